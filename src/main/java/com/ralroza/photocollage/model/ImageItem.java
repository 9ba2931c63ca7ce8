package com.ralroza.photocollage.model;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.util.Objects;

/**
 * An image the app shows or has saved: its media-store uri (null for a plain file or a gallery
 * day header), its file path (the day label for a header) and its date in milliseconds.
 */
public class ImageItem implements Parcelable {
    public Uri uri;
    public String path;
    public long date;

    public ImageItem(Uri uri, String path) {
        this.uri = uri;
        this.path = path;
    }

    protected ImageItem(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        date = in.readLong();
    }

    /**
     * A gallery day header: GalleryImageLoadTask makes it with no uri and the day label as path.
     */
    public boolean isCategory() {
        return uri == null;
    }

    /**
     * Below Q: deletes the media-store row and the file. Returns whether anything was deleted.
     */
    public boolean delete(Context context) {
        int rows = 0;
        if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            rows = context.getContentResolver().delete(uri, null, null);
        } else if (path != null) {
            rows = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + " = ?", new String[]{path});
        }
        boolean fileDeleted = path != null && new File(path).delete();
        return rows > 0 || fileDeleted;
    }

    /**
     * From Q on: deletes the row. Returns the IntentSender the system asks the user with when the
     * app may not delete it itself, else null.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public IntentSender deleteQ(Context context) {
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (RecoverableSecurityException e) {
            return e.getUserAction().getActionIntent().getIntentSender();
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageItem)) return false;
        ImageItem other = (ImageItem) o;
        return Objects.equals(uri, other.uri) && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uri, path);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeLong(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
