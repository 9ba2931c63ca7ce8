/*
 * Decodes one image file off the main thread, wraps it as a bordered, unclipped Image in the given
 * border color, and adds it to the free-form collage view. A loading dialog that cannot be
 * cancelled is shown first and dismissed in onPostExecute. The decoded image reaches the main
 * thread through the image field, not the task's Bitmap result, which doInBackground returns as
 * null.
 */
package com.ralroza.photocollage.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.freedom.Image;
import com.ralroza.photocollage.freedom.StickerViewFreeCollage;
import com.ralroza.photocollage.model.ImageItem;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class FilterAsyncTask extends AsyncTask<String, Integer, Bitmap> {
    private final Context mContext;
    private final StickerViewFreeCollage mViewFreedom;
    private final int colorBorder;
    private AlertDialog mDialog;
    private Image image;

    public FilterAsyncTask(Context context, StickerViewFreeCollage viewFreedom, int colorBorder) {
        mContext = context;
        mViewFreedom = viewFreedom;
        this.colorBorder = colorBorder;
    }

    @Override
    protected void onPreExecute() {
        mDialog = new MaterialAlertDialogBuilder(mContext).setView(R.layout.dialog_loading).setCancelable(false).show();
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        // Only the first path argument is read, so execute must be given at least one path.
        Bitmap bitmap = BitmapFactory.decodeFile(strings[0]);
        image = new Image(bitmap, mContext.getResources());
        // The ImageItem has no content Uri, only the file path.
        image.setImageItem(new ImageItem(null, strings[0]));
        image.setBorderColor(colorBorder);
        image.setBorder(true);
        image.setClipping(false);
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the main thread after the background work, closing the dialog and adding the
        // image to the view there.
        mDialog.dismiss();
        mViewFreedom.init(image);
        mViewFreedom.loadImages(mContext, null);
        mViewFreedom.invalidate();
    }
}
