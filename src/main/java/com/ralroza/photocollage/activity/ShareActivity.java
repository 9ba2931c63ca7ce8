/*
 * Shows a finished image passed in the intent at full size and offers ways on from it. The user
 * can go back, or open home or the gallery in a cleared task. The image can also go to
 * WtfFileProvider to be set as wallpaper, shared generally, or shared to a specific app by package
 * name.
 */
package com.ralroza.photocollage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.ralroza.photocollage.R;
import com.ralroza.photocollage.bean.Constant;
import com.ralroza.photocollage.model.ImageItem;
import com.ralroza.photocollage.provider.WtfFileProvider;

public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        ImageView ivImage = findViewById(R.id.iv_image);
        // Expects the ImageItem put by start; the same instance feeds the preview and every share
        // action.
        ImageItem image = getIntent().getParcelableExtra(Constant.KEY_IMAGE);
        // SIZE_ORIGINAL loads the image at its own pixel size rather than the view's.
        Glide.with(this)
                .load(image.uri)
                .placeholder(R.drawable.effect_0_thumb)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(ivImage);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        // The clear flags drop the current back stack so Home starts fresh; CLEAR_TASK takes
        // effect only with NEW_TASK.
        findViewById(R.id.iv_home).setOnClickListener(v ->
                startActivity(new Intent(this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK)));

        // Same flags as Home, so the gallery also opens in a fresh task.
        findViewById(R.id.tv_gallery).setOnClickListener(v ->
                startActivity(new Intent(this, GalleryActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK)));

        findViewById(R.id.tv_wallpaper).setOnClickListener(v -> WtfFileProvider.attachImage(this, image));
        findViewById(R.id.tv_other).setOnClickListener(v -> WtfFileProvider.shareImage(this, image));
        // Each social button passes the target app's package name along with the image.
        findViewById(R.id.tv_facebook).setOnClickListener(v -> WtfFileProvider.shareSocial(this, "com.facebook.katana", image));
        findViewById(R.id.tv_instagram).setOnClickListener(v -> WtfFileProvider.shareSocial(this, "com.instagram.android", image));
        findViewById(R.id.tv_messenger).setOnClickListener(v -> WtfFileProvider.shareSocial(this, "com.facebook.orca", image));
    }

    /**
     * Pairs with onCreate, which reads the image back from Constant.KEY_IMAGE.
     */
    public static void start(@NonNull Context context, @NonNull ImageItem image) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(Constant.KEY_IMAGE, image);
        context.startActivity(intent);
    }
}
