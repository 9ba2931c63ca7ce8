package com.ralroza.ratedialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.ralroza.photocollage.R;

/**
 * Asks the user to rate the app on its store page. It shows while the "show_rate" preference is
 * true (the default); rating or declining sets it false for good, "Later" keeps asking.
 */
public class RateDialog {
    public static final String PREF_SHOW_RATE = "show_rate";

    private final Activity mActivity;

    public RateDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * Opens this app's store page: the store app if one handles market:, else the web page.
     */
    public static void rateApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (Exception e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * @return true when the dialog showed; false once the user has rated or declined
     */
    public boolean show() {
        if (!PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean(PREF_SHOW_RATE, true)) {
            return false;
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.rate_dialog_layout, null);
        AlertDialog dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        view.findViewById(R.id.rate_dialog_rate).setOnClickListener(v -> {
            stopShowing();
            dialog.dismiss();
            rateApp(mActivity);
        });
        view.findViewById(R.id.rate_dialog_never).setOnClickListener(v -> {
            stopShowing();
            dialog.dismiss();
        });
        view.findViewById(R.id.rate_dialog_later).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return true;
    }

    private void stopShowing() {
        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean(PREF_SHOW_RATE, false).apply();
    }
}
