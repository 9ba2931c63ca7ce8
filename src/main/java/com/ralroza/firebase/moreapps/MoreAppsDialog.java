package com.ralroza.firebase.moreapps;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralroza.firebase.FragileFirebase;
import com.ralroza.firebase.model.MoreApp;
import com.ralroza.photocollage.R;

import java.util.List;
import java.util.Random;

/**
 * Exit dialog listing the maker's other apps (FragileFirebase.getMoreApps). Tapping one opens its
 * store page; Exit finishes the activity. Shown only while the ads config allows more apps.
 */
public class MoreAppsDialog {
    /** Styles are the number of columns: 1 is a list, 2 and 3 are grids. */
    public static final int STYLE_COUNT = 3;

    private final Activity mActivity;
    private boolean mRandomStyle = true;
    private int mStyle = 1;
    private int mButtonBackgroundRes;
    private AlertDialog mDialog;

    public MoreAppsDialog(Activity activity) {
        mActivity = activity;
    }

    /** @param randomStyle true = pick a style at random on every show */
    public void setRandomStyle(boolean randomStyle) {
        mRandomStyle = randomStyle;
    }

    public void setButtonBackgroundRes(int resId) {
        mButtonBackgroundRes = resId;
    }

    /** @param style 1 to STYLE_COUNT; other values keep the current style */
    public void setStyle(int style) {
        if (style >= 1 && style <= STYLE_COUNT) mStyle = style;
    }

    /**
     * @return true when the dialog showed; false when the ads config turns more apps off, the
     * list is empty or the activity is finishing
     */
    public boolean show() {
        if (mActivity.isFinishing() || !FragileFirebase.getAdsConfig(mActivity).isShowMoreApps()) {
            return false;
        }
        List<MoreApp> apps = FragileFirebase.getMoreApps(mActivity);
        if (apps.isEmpty()) return false;

        int style = mRandomStyle ? 1 + new Random().nextInt(STYLE_COUNT) : mStyle;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.more_apps_dialog, null);
        RecyclerView list = view.findViewById(R.id.more_apps_list);
        list.setLayoutManager(new GridLayoutManager(mActivity, style));
        list.setAdapter(new Adapter(apps));
        View exit = view.findViewById(R.id.more_apps_exit);
        View cancel = view.findViewById(R.id.more_apps_cancel);
        if (mButtonBackgroundRes != 0) {
            exit.setBackgroundResource(mButtonBackgroundRes);
            cancel.setBackgroundResource(mButtonBackgroundRes);
        }
        destroyAds();
        mDialog = new AlertDialog.Builder(mActivity).setView(view).create();
        exit.setOnClickListener(v -> {
            mDialog.dismiss();
            mActivity.finish();
        });
        cancel.setOnClickListener(v -> mDialog.dismiss());
        mDialog.show();
        return true;
    }

    /**
     * Closes the dialog with whatever it holds. A native ad (FragileFirebase.ADMOB_NATIVE_AD_UNIT)
     * would be released here; with no ad network in this build none ever fills.
     */
    public void destroyAds() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        mDialog = null;
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
        private final List<MoreApp> mApps;

        Adapter(List<MoreApp> apps) {
            mApps = apps;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.more_apps_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            MoreApp app = mApps.get(position);
            holder.name.setText(app.getAppName());
            holder.icon.setImageResource(R.drawable.more_apps_icon);
            // Icons come from the web: fetched only when there is a connection.
            if (FragileFirebase.isOnline(mActivity)) {
                Glide.with(mActivity).load(app.getIconUrl()).placeholder(R.drawable.more_apps_icon).into(holder.icon);
            }
            holder.itemView.setOnClickListener(v -> FragileFirebase.showAppFromMarket(mActivity, app.getPackageName()));
        }

        @Override
        public int getItemCount() {
            return mApps.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView name;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.more_apps_icon);
                name = itemView.findViewById(R.id.more_apps_name);
            }
        }
    }
}
