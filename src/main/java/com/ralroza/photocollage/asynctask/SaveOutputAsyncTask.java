/*
 * Saves a bitmap as a PNG in the app's save location and reports the result as an ImageItem
 * through a Callback. The bitmap's transparent margins are cropped first. On Q and above it is
 * written through MediaStore under the app's relative path and stays pending until the write ends.
 * Below Q it is written straight to a file, then scanned with MediaScannerConnection to get a
 * content Uri before the callback runs. The loading dialog recycles the held bitmap when it is
 * dismissed, so nothing may use the bitmap after that.
 */
package com.ralroza.photocollage.asynctask;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.bean.App;
import com.ralroza.photocollage.bean.Constant;
import com.ralroza.photocollage.model.ImageItem;
import com.ralroza.photocollage.utils.BitmapUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SaveOutputAsyncTask extends AsyncTask<Void, Void, ImageItem> {
    private final FragmentActivity mContext;
    private final Callback mCallback;
    private AlertDialog mProgressDialog;
    private Bitmap mBitmap;

    /**
     * Whatever bitmap mBitmap holds when the dialog closes is recycled, so callers should not draw
     * that bitmap afterwards.
     */
    public SaveOutputAsyncTask(FragmentActivity context, Bitmap bitmap, Callback callback) {
        mContext = context;
        mBitmap = bitmap;
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = new MaterialAlertDialogBuilder(mContext).setView(R.layout.dialog_loading)
                .setCancelable(false).setOnDismissListener(dialog -> {
                    if (mBitmap != null) {
                        mBitmap.recycle();
                        mBitmap = null;
                    }
                }).show();
    }

    @Override
    protected ImageItem doInBackground(Void... voids) {
        // mBitmap now holds the cropped bitmap, and that is the one compressed and later recycled
        // by the dismiss listener.
        mBitmap = BitmapUtils.cropTransparentArea(mBitmap);
        String imageName = getCurrentImageName();
        if (App.isAboveQ()) {
            ImageItem imageItem = new ImageItem(null, App.getSaveDir(mContext) + "/" + imageName);
            ContentResolver resolver = mContext.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName);
            // The extension after the last dot picks the MIME type, so a name ending in ".png"
            // maps "png" to "image/png".
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(imageName.substring(imageName.lastIndexOf(".") + 1)));
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, App.getRelativePath(mContext));
            // IS_PENDING 1 keeps the new entry hidden from other apps until it is set back to 0
            // after the write.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = resolver.insert(
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
            try {
                // compressImage closes this stream, whether or not the write succeeds.
                OutputStream stream = resolver.openOutputStream(uri);
                compressImage(stream);
                contentValues.clear();
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, contentValues, null, null);
                // The item already has its Uri here, so onPostExecute skips the media scan.
                imageItem.uri = uri;
                return imageItem;
            } catch (IOException e) {
                // Clean up unsuccessful entry
                resolver.delete(uri, null, null);
                return null;
            }
        } else {
            File imageFile = new File(App.getSaveDir(mContext), imageName);
            // Names have one-second resolution, so a save within the same second replaces the
            // earlier file.
            if (imageFile.exists()) imageFile.delete();
            try {
                FileOutputStream stream = new FileOutputStream(imageFile);
                compressImage(stream);
                // No Uri is set on this path, so onPostExecute scans the file to get one.
                return new ImageItem(null, imageFile.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private void compressImage(OutputStream stream) throws IOException {
        // PNG is lossless, so the quality value 90 has no effect.
        // The stream is closed here whether or not writing succeeds.
        try {
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.flush();
        } finally {
            stream.close();
        }
    }

    /**
     * Builds the name from the current local time: fourteen digits (year through second) followed
     * by Constant.FILE_EXTENSION.
     */
    public static String getCurrentImageName() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                .format(Calendar.getInstance().getTimeInMillis()) + Constant.FILE_EXTENSION;
    }

    @Override
    protected void onPostExecute(ImageItem image) {
        // On failure the callback is never called; only the dialog is closed.
        if (image == null) {
            // Saving failed
            if (mProgressDialog != null) mProgressDialog.dismiss();
            return;
        }
        if (image.uri == null) {
            // The dialog stays up and the callback waits until the scan completes and its Uri is
            // stored on the item.
            MediaScannerConnection.scanFile(mContext, new String[]{image.path}, null,
                    (path, uri) -> {
                        image.uri = uri;
                        if (mProgressDialog != null) mProgressDialog.dismiss();
                        if (mCallback != null) mCallback.onResult(image);
                    });
        } else {
            if (mProgressDialog != null) mProgressDialog.dismiss();
            if (mCallback != null) mCallback.onResult(image);
        }
    }

    /**
     * Called with the saved item once it has a content Uri.
     */
    public interface Callback {
        void onResult(ImageItem image);
    }
}
