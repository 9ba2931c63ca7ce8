/*
 * Lets the user pick photos from the device's MediaStore in two steps: first an album from a
 * sorted list, then images from that album's grid. The chooser key in the launching intent sets
 * the mode. Collage and free modes gather picks into a bottom strip with a selected/remaining
 * counter, and the start button hands the strip's path list to the next screen. Editor mode hides
 * that strip and opens the editor on the first tapped image. isAlbumList tracks which of the two
 * RecyclerViews is showing, and back returns from the grid to the album list.
 */
package com.ralroza.photocollage.activity;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.bean.Constant;
import com.ralroza.photocollage.model.Album;
import com.ralroza.photocollage.model.ImageItem;
import com.ralroza.photocollage.widget.AlbumDetailAdapter;
import com.ralroza.photocollage.widget.ListAlbumAdapter;
import com.ralroza.photocollage.widget.SubListAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class PhotoSelectActivity extends BaseActivity implements ListAlbumAdapter.CallbackAlbum, SubListAdapter.OnDeletePhoto, AlbumDetailAdapter.CallbackPhoto {

    /**
     * Mode keys read from Constant.KEY_CHOOSER; with any other value the counter text stays unset
     * and taps on photos or start do nothing.
     */
    public static final int KEY_COLLAGE = 123;
    public static final int KEY_FREE = 456;
    public static final int KEY_EDITOR = 789;

    private RecyclerView rvListAlbum;
    private RecyclerView rvDetail;
    private RecyclerView rvImage;
    private TextView tvTitle;
    private TextView tvCount;
    private ListAlbumAdapter mListAlbumAdapter;
    private AlbumDetailAdapter mAlbumDetailAdapter;
    private SubListAdapter mSubAdapter;
    /**
     * True while the album list is shown, false once an album's grid is open.
     */
    private boolean isAlbumList = true;
    private int keyChooser;
    private final Gson mGson = new Gson();
    /**
     * One more than the number of picked photos: it starts at 1, so the counter shows mCount - 1
     * and the next pick's 1-based number is mCount.
     */
    private int mCount;
    /**
     * mMaxCount and mMaxCollage are the remaining slots in free and collage mode, 9 and 6 at
     * start; each pick lowers and each deletion raises the one for the current mode.
     */
    private int mMaxCount;
    private int mMaxCollage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);

        rvListAlbum = findViewById(R.id.rv_list_album);
        rvDetail = findViewById(R.id.rv_detail);
        rvImage = findViewById(R.id.rv_images);
        tvTitle = findViewById(R.id.tv_title);
        tvCount = findViewById(R.id.tv_number_of_photos);
        View clBottom = findViewById(R.id.cl_bottom);

        mListAlbumAdapter = new ListAlbumAdapter(this);
        mListAlbumAdapter.setCallbackAlbum(this);
        rvListAlbum.setAdapter(mListAlbumAdapter);
        rvListAlbum.setHasFixedSize(true);

        mAlbumDetailAdapter = new AlbumDetailAdapter(this);
        mAlbumDetailAdapter.setCallbackPhoto(this);
        rvDetail.setAdapter(mAlbumDetailAdapter);
        rvDetail.setHasFixedSize(true);

        mSubAdapter = new SubListAdapter(this);
        mSubAdapter.setOnDeletePhoto(this);
        rvImage.setAdapter(mSubAdapter);
        rvImage.setHasFixedSize(true);

        mCount = 1;
        mMaxCount = 9;
        mMaxCollage = 6;

        // Same behaviour as onBackPressed: leave the album grid for the list, or close the screen
        // when the list is already showing.
        findViewById(R.id.btn_back).setOnClickListener(view -> {
            if (isAlbumList)
                finish();
            else {
                isAlbumList = true;
                tvTitle.setText(R.string.album);
                rvDetail.setVisibility(View.GONE);
                rvListAlbum.setVisibility(View.VISIBLE);
            }
        });

        // Free mode accepts any non-empty selection; collage mode needs 2 to 6 photos, so a single
        // pick shows the toast instead. Editor mode hides the bottom bar, and this branch does
        // nothing there.
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            if (keyChooser == KEY_FREE) {
                if (mSubAdapter.getItemCount() != 0) {
                    FreeCollageActivity.start(this, mSubAdapter.getListPath());
                    finish();
                } else {
                    Toast.makeText(this, R.string.msg_require_choose_image, Toast.LENGTH_SHORT).show();
                }
            } else if (keyChooser == KEY_COLLAGE) {
                if (mSubAdapter.getItemCount() >= 2 && mSubAdapter.getItemCount() <= 6) {
                    CollageActivity.start(this, mSubAdapter.getListPath());
                    finish();
                } else {
                    Toast.makeText(this, R.string.msg_require_choose_image_collage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A missing extra falls back to free mode. The click listeners above read keyChooser only
        // when tapped, so they see this value.
        keyChooser = getIntent().getIntExtra(Constant.KEY_CHOOSER, KEY_FREE);
        loadAlbum();

        switch (keyChooser) {
            case KEY_COLLAGE:
                // mCount is 1 here, so the counter starts as 0 selected against the full limit.
                tvCount.setText(getResources().getString(R.string.txt_selected, mCount - 1, mMaxCollage));
                break;

            case KEY_FREE:
                tvCount.setText(getResources().getString(R.string.txt_selected, mCount - 1, mMaxCount));
                break;

            case KEY_EDITOR:
                clBottom.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isAlbumList)
            super.onBackPressed();
        else {
            isAlbumList = true;
            tvTitle.setText(R.string.album);
            rvDetail.setVisibility(View.GONE);
            rvListAlbum.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initRVSub(int count, int maxCount) {
        tvCount.setText(getResources().getString(R.string.txt_selected, count, maxCount));
        if (mSubAdapter.getItemCount() > 0)
            rvImage.scrollToPosition(mSubAdapter.getItemCount() - 1);
    }

    /**
     * Builds the album list in one pass over all external images. Each row is one image with its
     * bucket id and name, and only the first row seen for each distinct bucket name becomes an
     * Album, carrying that image's content Uri. A null name is shown as an empty string, but the
     * set keys on the raw value, so all unnamed rows share one entry.
     */
    private void loadAlbum() {
        final List<Album> listAlbum = new ArrayList<>();
        final HashSet<String> albumSet = new HashSet<>();

        final String[] projection = {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID};

        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    final int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    final int nameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    final int bucketIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                    while (cursor.moveToNext()) {
                        String albumName = cursor.getString(nameIndex);
                        Album album = new Album(cursor.getString(bucketIndex),
                                albumName == null ? "" : albumName,
                                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        cursor.getLong(idIndex)));
                        if (albumSet.add(albumName)) {
                            listAlbum.add(album);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failed query is only logged; whatever albums were gathered are still sorted and
            // shown.
            e.printStackTrace();
        }

        if (listAlbum.size() > 0) {
            // Case-insensitive order, so "beach" sorts before "Birthday" because e comes before i,
            // whatever the capitals.
            Collections.sort(listAlbum, (t0, t1) -> t0.albumName.compareToIgnoreCase(t1.albumName));
        }
        mListAlbumAdapter.setListAlbum(listAlbum);
    }

    /**
     * Switches to the grid view, loads the chosen bucket's images and shows the album name as the
     * title; both back handlers undo this switch.
     */
    @Override
    public void onSelectedAlbum(@NonNull Album album) {
        isAlbumList = false;
        rvListAlbum.setVisibility(View.GONE);
        rvDetail.setVisibility(View.VISIBLE);
        loadAlbumImages(album.albumId);
        tvTitle.setText(album.albumName);
    }

    /**
     * Queries images whose BUCKET_ID matches the given id, bound as a selection argument, newest
     * DATE_TAKEN first. Each row becomes an ImageItem of its content Uri and file path.
     */
    private void loadAlbumImages(String bucketID) {
        final List<ImageItem> listAll = new ArrayList<>();

        final String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

        final String whereClause = MediaStore.Images.ImageColumns.BUCKET_ID + " LIKE ?";
        final String[] selectionArgs = {bucketID};

        final String sortingBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause, selectionArgs, sortingBy)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    final int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    final int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    while (cursor.moveToNext()) {
                        ImageItem imageItem = new ImageItem(
                                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idIndex)),
                                cursor.getString(dataIndex));
                        listAll.add(imageItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or failed query empties the grid, so no earlier album's photos stay.
        mAlbumDetailAdapter.setListImage(listAll);
    }

    /**
     * Called by the strip with the removed position; the counters change before the item is
     * removed. Example in free mode with 3 picks: mCount 4 and mMaxCount 6 become 3 and 7, so the
     * counter reads 2 selected and 7 left.
     */
    @Override
    public void onDeletedPhoto(int position) {
        if (keyChooser == KEY_FREE) {
            mCount--;
            mMaxCount++;
            tvCount.setText(getResources().getString(R.string.txt_selected, mCount - 1, mMaxCount));
            mSubAdapter.removeImage(position);
        } else if (keyChooser == KEY_COLLAGE) {
            mCount--;
            mMaxCollage++;
            tvCount.setText(getResources().getString(R.string.txt_selected, mCount - 1, mMaxCollage));
            mSubAdapter.removeImage(position);
        }
    }

    /**
     * In collage mode a pick is accepted while mCount is at most 6, so up to 6 photos: with 6
     * picked, mCount is 7 and the toast shows. Free mode stops the same way at 9. The remaining
     * count drops, the item is added, the counter shows mCount as the new total, and only then is
     * mCount raised.
     */
    @Override
    public void onSelectedPhoto(ImageItem item) {
        switch (keyChooser) {
            case KEY_COLLAGE:
                if (mCount <= 6) {
                    mMaxCollage--;
                    mSubAdapter.add(item);
                    initRVSub(mCount, mMaxCollage);
                    mCount++;
                } else {
                    Toast.makeText(this, R.string.notify_select_image, Toast.LENGTH_SHORT).show();
                }
                break;

            case KEY_FREE:
                if (mCount <= 9) {
                    mMaxCount--;
                    mSubAdapter.add(item);
                    initRVSub(mCount, mMaxCount);
                    mCount++;
                } else {
                    Toast.makeText(this, R.string.txt_number_of_images, Toast.LENGTH_SHORT).show();
                }
                break;

            case KEY_EDITOR:
                // Editor mode works on a single image and closes this picker.
                EditorActivity.start(this, item);
                finish();
                break;
        }
    }

    /**
     * The key must be one of the KEY_ constants to get a counter and a working start button.
     */
    public static void start(Context context, int key) {
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra(Constant.KEY_CHOOSER, key);
        context.startActivity(intent);
    }
}
