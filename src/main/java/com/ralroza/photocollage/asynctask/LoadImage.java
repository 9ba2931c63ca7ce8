/*
 * Loads bitmaps for the free-form collage view in the background, then adds each one on the main
 * thread as a bordered, white-framed, unclipped Image. Mode 1 loads every item in the list, mode 2
 * loads the single item, and any other mode loads nothing. Each bitmap comes through Glide from
 * the item's content Uri when it has one, and falls back to decoding the file path when Glide
 * fails or there is no Uri. Bitmaps are added in list order, so index i in onPostExecute matches
 * item i of mImageItems. A loading dialog stays up while this runs.
 */
package com.ralroza.photocollage.asynctask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.ralroza.photocollage.R;
import com.ralroza.photocollage.freedom.Image;
import com.ralroza.photocollage.freedom.StickerViewFreeCollage;
import com.ralroza.photocollage.model.ImageItem;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class LoadImage extends AsyncTask<Void, Void, List<Bitmap>> {
    private final Activity mContext;
    private final StickerViewFreeCollage mViewFreedom;
    private final List<ImageItem> mImageItems;
    private final ImageItem mImageItem;
    private final int mTypeLoad;
    private Image mImage;
    private AlertDialog mDialog;

    /**
     * imageItems is read only in mode 1 and imageItem only in mode 2; in mode 2 the image argument
     * is replaced by the newly built Image.
     */
    public LoadImage(Activity context, StickerViewFreeCollage viewGroup, Image image, List<ImageItem> imageItems, ImageItem imageItem, int typeLoad) {
        mContext = context;
        mViewFreedom = viewGroup;
        mImage = image;
        mImageItems = imageItems;
        mImageItem = imageItem;
        mTypeLoad = typeLoad;
    }

    @Override
    protected void onPreExecute() {
        mDialog = new MaterialAlertDialogBuilder(mContext).setView(R.layout.dialog_loading).setCancelable(false).show();
    }

    @Override
    protected List<Bitmap> doInBackground(Void... voids) {
        List<Bitmap> bitmapList = new ArrayList<>();
        if (mTypeLoad == 1) {
            for (int i = 0; i < mImageItems.size(); i++) {
                if (mImageItems.get(i).uri != null) {
                    try {
                        // submit().get() blocks this worker thread until Glide delivers the bitmap
                        // or fails.
                        Bitmap bitmapImage = Glide.with(mContext)
                                .asBitmap()
                                .load(mImageItems.get(i).uri)
                                .submit()
                                .get();
                        bitmapList.add(bitmapImage);
                    } catch (ExecutionException | InterruptedException e) {
                        // On failure one entry is still added per item, from BitmapFactory, which
                        // returns null if the file cannot be decoded, so the indexes stay aligned
                        // with mImageItems.
                        bitmapList.add(BitmapFactory.decodeFile(mImageItems.get(i).path));
                    }
                } else {
                    bitmapList.add(BitmapFactory.decodeFile(mImageItems.get(i).path));
                }

            }
        } else if (mTypeLoad == 2) {
            if (mImageItem.uri != null) {
                try {
                    Bitmap bitmapImage = Glide.with(mContext)
                            .asBitmap()
                            .load(mImageItem.uri)
                            .submit()
                            .get();
                    bitmapList.add(bitmapImage);
                } catch (ExecutionException | InterruptedException e) {
                    bitmapList.add(BitmapFactory.decodeFile(mImageItem.path));
                }
            } else {
                bitmapList.add(BitmapFactory.decodeFile(mImageItem.path));
            }
        }
        return bitmapList;
    }

    @Override
    protected void onPostExecute(List<Bitmap> bitmapList) {
        // The dialog is dismissed before the Images are added, so the dialog is gone while the
        // view is reloaded.
        mDialog.dismiss();
        for (int i = 0; i < bitmapList.size(); i++) {
            Bitmap bitmap = bitmapList.get(i);
            // Each bitmap is added on its own: init, loadImages and invalidate run once per image,
            // not once per batch.
            if (mTypeLoad == 1) {
                Image image = new Image(bitmap, mContext.getResources());
                image.setImageItem(mImageItems.get(i));
                image.setBorder(true);
                image.setBorderColor(Color.WHITE);
                image.setClipping(false);
                mViewFreedom.init(image);
                mViewFreedom.loadImages(mContext, null);
                mViewFreedom.invalidate();
            } else if (mTypeLoad == 2) {
                // Mode 2 keeps the new Image in mImage, replacing the one passed to the
                // constructor.
                mImage = new Image(bitmap, mContext.getResources());
                mImage.setImageItem(mImageItem);
                mImage.setBorderColor(Color.WHITE);
                mImage.setBorder(true);
                mImage.setClipping(false);
                mViewFreedom.init(mImage);
                mViewFreedom.loadImages(mContext, null);
                mViewFreedom.invalidate();
            }
        }
    }
}
