package com.ralroza.photocollage.provider;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ralroza.photocollage.BuildConfig;
import com.ralroza.photocollage.R;
import com.ralroza.photocollage.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the app's images to other apps: a media-store image goes by its content uri, a plain file
 * through this provider (BuildConfig.FILES_AUTHORITY, paths in xml/provider_paths). Every intent
 * grants the receiver read access to the uri.
 */
public class WtfFileProvider extends FileProvider {
    private static final String IMAGE_TYPE = "image/*";

    /** The image's content uri, served by this provider when the image is only a file. */
    public static Uri getUriForImage(Context context, ImageItem image) {
        if (image.uri != null && ContentResolver.SCHEME_CONTENT.equals(image.uri.getScheme())) {
            return image.uri;
        }
        return getUriForFile(context, BuildConfig.FILES_AUTHORITY, new File(image.path));
    }

    /** Offers the image to "set as" apps (wallpaper, contact photo ...). */
    public static void attachImage(Context context, ImageItem image) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA)
                .setDataAndType(getUriForImage(context, image), IMAGE_TYPE)
                .putExtra("mimeType", IMAGE_TYPE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, context.getString(R.string.set_as)));
    }

    public static void shareImage(Context context, ImageItem image) {
        start(context, Intent.createChooser(sendIntent(context, image), context.getString(R.string.share_via)));
    }

    /** Shares straight to the app of the given package; tells the user when it is not installed. */
    public static void shareSocial(Context context, String packageName, ImageItem image) {
        start(context, sendIntent(context, image).setPackage(packageName));
    }

    public static void shareImageList(Context context, List<ImageItem> images) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ImageItem image : images) uris.add(getUriForImage(context, image));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType(IMAGE_TYPE)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, context.getString(R.string.share_via)));
    }

    private static Intent sendIntent(Context context, ImageItem image) {
        return new Intent(Intent.ACTION_SEND)
                .setType(IMAGE_TYPE)
                .putExtra(Intent.EXTRA_STREAM, getUriForImage(context, image))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }
}
