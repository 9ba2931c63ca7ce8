/*
 * Lets the user preview filters on one image and keep the result as a file. newInstance packs the
 * image into the arguments, and onCreateView inflates the layout and calls initData. initData
 * decodes and downscales the image, builds the full-size and thumbnail effect loaders, and
 * registers this fragment for centered-item events. Each centered item starts a FilterAsyncTask
 * that renders the effect off the main thread and stores the result in mOriginalBitmap and the
 * effects view. The done button either dismisses at once or runs SaveTask, which writes the view's
 * bitmap as a PNG in app storage and hands its path to the Callback.
 */
package com.ralroza.photocollage.fragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.bean.App;
import com.ralroza.photocollage.bean.Constant;
import com.ralroza.photocollage.filter.EffectsLoader;
import com.ralroza.photocollage.filter.EffectsView;
import com.ralroza.photocollage.filter.HomeFeatureLayout;
import com.ralroza.photocollage.model.ImageItem;
import com.ralroza.photocollage.utils.BitmapUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class FilterDialogFragment extends DialogFragment implements HomeFeatureLayout.onItemLocked {
    private EffectsView mEffectsView;
    private HomeFeatureLayout mHomeFeatureLayout;
    private Bitmap mOriginalBitmap;
    private EffectsLoader mEffectsLoader;
    private ImageItem mImageItem;
    /**
     * Set by onEffectLockedinCenter and never cleared, so once any effect has been centered the
     * done button always takes the save path.
     */
    private boolean isEffectApplied;
    /**
     * Result of the last save, written by SaveTask on its worker thread and read in its
     * onPostExecute.
     */
    private boolean isSave;
    private Callback mCallback;
    /**
     * Display size in pixels; it is the decode target in initData and is also handed to the
     * feature layout.
     */
    private Point mPoint;

    /**
     * The image travels as the Constant.KEY_IMAGE parcelable, and initData reads it back under
     * that same key.
     */
    public static FilterDialogFragment newInstance(ImageItem image) {
        FilterDialogFragment fragment = new FilterDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constant.KEY_IMAGE, image);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_layout, container, false);
        // With no effect applied there is nothing new to write, so done only closes the dialog.
        view.findViewById(R.id.ivDoneFilter).setOnClickListener(v -> {
            if (isEffectApplied) {
                SaveTask saveTask = new SaveTask(mEffectsView.getBitmap());
                saveTask.execute();
            } else {
                dismiss();
            }
        });
        mHomeFeatureLayout = view.findViewById(R.id.scrlView);
        mEffectsView = view.findViewById(R.id.filterview);
        initData();
        return view;
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mImageItem = bundle.getParcelable(Constant.KEY_IMAGE);
        }
        mPoint = getDisplaySize();
        // The display size is the decode target and both the uri and the path of the parcelled
        // item are passed. mImageItem must be present in the arguments, since it is dereferenced
        // here without a check.
        Bitmap bitmap = BitmapUtils.getBitmapFromUri(
                getActivity(), mPoint.x, mPoint.y, true, mImageItem.uri, mImageItem.path);
        // scale to a width of 512 keeping the aspect ratio
        double resized = 512.0 / bitmap.getWidth();
        // For a 1080x1920 decode, resized = 512 / 1080 ≈ 0.474 and the height becomes (int)(1920 ×
        // 0.474) = 910, so every effect works on a 512x910 image.
        bitmap = Bitmap.createScaledBitmap(bitmap, 512, (int) (bitmap.getHeight() * resized), true);
        mOriginalBitmap = bitmap;
        loadFilters();
        // The listener fires on every layout pass and re-sets whatever mOriginalBitmap holds.
        // Because FilterAsyncTask replaces that field, a relayout shows the filtered image rather
        // than the first decode.
        mEffectsView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            //set image bitmap to the effects view
            mEffectsView.setBitmap(mOriginalBitmap);
        });
        mHomeFeatureLayout.setOnItemLockedListener(this);
    }

    private Point getDisplaySize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    private void loadFilters() {
        //create effects loader for the full-size bitmap
        mEffectsLoader = new EffectsLoader(getActivity(), 0, mOriginalBitmap);
        //create thumbnail of original bitmap to display in effects home list
        Bitmap thumbImage = ThumbnailUtils.extractThumbnail(mOriginalBitmap, 100, 100);
        //loads all the list of effects from preset variable from app class
        ArrayList<String> rowListName = new ArrayList<>();
        for (String name : App.effects_names1) {
            rowListName.add(name);
        }
        //effects loader for the thumbnail previews
        EffectsLoader effectsLoader = new EffectsLoader(getActivity(), 0, thumbImage);
        //set list and parameters to the home effects layout
        mHomeFeatureLayout.setFeatureItems(getActivity(),
                effectsLoader, thumbImage, null, rowListName, mPoint, App.filtersList);
    }

    @Override
    public void onEffectLockedinCenter(int position) {
        // Set before the task runs, so pressing done while a filter is still rendering already
        // takes the save path.
        isEffectApplied = true;
        App.FILTERS filter = App.filtersList[position];
        FilterAsyncTask filterAsyncTask = new FilterAsyncTask();
        filterAsyncTask.execute(filter);
    }

    private class FilterAsyncTask extends AsyncTask<App.FILTERS, Void, Bitmap> {
        AlertDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            // The non-cancelable loading dialog blocks further input until onPostExecute dismisses
            // it.
            mProgressDialog = new MaterialAlertDialogBuilder(getActivity())
                    .setView(R.layout.dialog_loading)
                    .setCancelable(false)
                    .show();
        }

        @Override
        protected Bitmap doInBackground(App.FILTERS... filters) {
            return mEffectsLoader.effectsBitmap(filters[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mProgressDialog.dismiss();
            // A null result leaves the previous image and mOriginalBitmap untouched.
            if (bitmap != null) {
                //set to original bitmap
                mOriginalBitmap = bitmap;
                //set bitmap to effects view
                mEffectsView.setBitmap(mOriginalBitmap);
            }
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onResult(String filePath);
    }

    private class SaveTask extends AsyncTask<Void, Void, Void> {
        private Bitmap bitmap;
        private AlertDialog mProgressDialog;
        private String saveFilePath;

        public SaveTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = new MaterialAlertDialogBuilder(getActivity())
                    .setView(R.layout.dialog_loading)
                    .setCancelable(false)
                    .show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread; only the boolean comes back, through the shared isSave
            // field.
            isSave = saveImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mProgressDialog.dismiss();
            // On failure the dialog stays open and a toast is shown, so the user can press done
            // again.
            if (isSave) {
                if (mCallback != null) {
                    mCallback.onResult(saveFilePath);
                }
                dismiss();
            } else {
                Toast.makeText(getActivity(), "Saving failed", Toast.LENGTH_SHORT).show();
            }
        }

        public boolean saveImage() {
            // Transparent borders are trimmed before the image is written.
            bitmap = BitmapUtils.cropTransparentArea(bitmap);
            File filesDir = getActivity().getFilesDir();
            // The name is unique per millisecond, temp_ followed by the current time, with
            // Constant.FILE_EXTENSION added, in the app's private files directory.
            String fileName = "temp_" + Calendar.getInstance().getTimeInMillis();
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            File file = new File(filesDir, fileName + Constant.FILE_EXTENSION);
            try {
                // The path is taken before writing, so it is set even if the write then fails;
                // onPostExecute only passes it on when isSave is true.
                saveFilePath = file.getAbsolutePath();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value of 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                }
                isSave = true;
            } catch (Exception e) {
                e.printStackTrace();
                isSave = false;
            }
            // The task's bitmap is recycled after either outcome and must not be used again
            // afterwards.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            return isSave;
        }
    }
}
