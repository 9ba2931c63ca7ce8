/*
 * Queries MediaStore for images, newest-modified first, and keeps only those under the app's
 * relative path. The result is a flat list in which a date-header item is added before an image
 * whenever an equal header is not already in the list. On Q and above (App.isAboveQ) the query
 * uses the "external" volume and adds RELATIVE_PATH to the projection. Only the application
 * context is held, and weakly. The list reaches the Callback on the main thread, with a null
 * result replaced by an empty list.
 */
package com.ralroza.photocollage.asynctask;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import com.ralroza.photocollage.bean.App;
import com.ralroza.photocollage.model.ImageItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Description: 加载相册里的图片
 */
public class GalleryImageLoadTask extends AsyncTask<Void, Void, List<ImageItem>> {
    private final WeakReference<Context> mContextReference;
    private final Callback mCallback;

    public GalleryImageLoadTask(Context context, Callback callback) {
        // The application context is stored instead of the caller's, so an Activity passed in is
        // not retained; get() can still return null.
        mContextReference = new WeakReference<>(context.getApplicationContext());
        mCallback = callback;
    }

    @Override
    protected List<ImageItem> doInBackground(Void... v) {
        List<ImageItem> items = new ArrayList<>();
        List<ImageItem> allPath = new ArrayList<>();
        Uri uri;
        String[] projection;
        if (App.isAboveQ()) {
            uri = MediaStore.Images.Media.getContentUri("external");
            projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.RELATIVE_PATH,
                    MediaStore.Images.Media.DATE_MODIFIED
            };
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_MODIFIED
            };
        }
        final String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        final Context context = mContextReference.get();
        // Any exception from the query or from reading rows is caught and printed, and whatever
        // rows were collected are still grouped and returned; a null cursor yields an empty list.
        try (Cursor cursor = mContextReference.get().getContentResolver().query(uri,
                projection, null, null, sortOrder)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    int columnIndexID = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int columnIndexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // Below Q there is no RELATIVE_PATH column, so this falls back to DATA, and
                    // the second match test then compares the full path with the relative path.
                    int relativePathData = columnIndexData;
                    if (App.isAboveQ()) {
                        relativePathData = cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH);
                    }
                    int columnIndexDateModified = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                    while (cursor.moveToNext()) {
                        // Cancelling stops the scan early, but the rows read so far are still
                        // grouped and returned.
                        if (isCancelled()) break;
                        final String path = cursor.getString(columnIndexData);
                        final long id = cursor.getLong(columnIndexID);
                        // A row is kept when its absolute path contains the app's relative path,
                        // or when its RELATIVE_PATH equals it exactly.
                        if (path.contains(App.getRelativePath(context)) ||
                                App.getRelativePath(context).equals(cursor.getString(relativePathData))) {
                            final long date;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // DATE_MODIFIED is stored in seconds, so it is multiplied by 1000
                                // (1,000,000 s becomes 1,000,000,000 ms); the zone round trip
                                // returns the same instant.
                                date = Instant.ofEpochMilli(cursor.getLong(columnIndexDateModified) * 1000)
                                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                            } else {
                                // Below O the file's own last-modified time in milliseconds is
                                // used instead.
                                File file = new File(path);
                                date = file.lastModified();
                            }
                            // The content Uri is the queried collection Uri with the row id
                            // appended, so id 42 ends in "/42".
                            ImageItem item = new ImageItem(ContentUris.withAppendedId(uri, id), path);
                            item.date = date;
                            allPath.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (ImageItem item : allPath) {
            if (isCancelled()) break;
            // A header is an ImageItem with no Uri, whose path field holds the formatted date
            // label.
            ImageItem category = new ImageItem(null, getCategory(item));
            if (!items.contains(category)) items.add(category);
            items.add(item);
        }
        return items;
    }

    /**
     * Turns an item's timestamp into a day label that includes the year only when the year differs
     * from the current one. With a context, DateUtils gives a locale-aware label. Without one,
     * SimpleDateFormat uses "dd MMMM" or "dd MMMM yyyy" in the default locale.
     */
    private String getCategory(ImageItem item) {
        long date = item.date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Both calendars use the default time zone, so the year test matches the year shown in the
        // label.
        boolean isCurrentYear = (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR));
        Context context = mContextReference.get();
        if (context != null) {
            return DateUtils.formatDateTime(context, date, isCurrentYear ?
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR : DateUtils.FORMAT_SHOW_DATE);
        } else {
            String fm = isCurrentYear ? "dd MMMM" : "dd MMMM yyyy";
            DateFormat formatter = new SimpleDateFormat(fm, Locale.getDefault());
            return formatter.format(date);
        }
    }

    @Override
    protected void onPostExecute(List<ImageItem> imagePaths) {
        if (mCallback != null) {
            mCallback.onCompleted(imagePaths == null ? Collections.emptyList() : imagePaths);
        }
    }

    /**
     * Receives the grouped list on the main thread once loading ends.
     */
    public interface Callback {
        void onCompleted(List<ImageItem> imagePaths);
    }
}
