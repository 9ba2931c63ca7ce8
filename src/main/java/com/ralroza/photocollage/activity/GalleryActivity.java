/*
 * Shows the device's images in a four-column grid, where category rows span the full width, and
 * lets the user open a slideshow or select images to share or delete. Loading runs in a
 * GalleryImageLoadTask whose onCompleted callback fills the adapter, and a content observer
 * restarts the load whenever the media store changes. A long click starts an action mode that
 * turns clicks into selection toggles, and ending that mode clears the selection. Deletion takes
 * one of three paths by platform level: a single batch system request on R and above, a queue of
 * per-image requests on Q, or direct deletes below Q.
 */
package com.ralroza.photocollage.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.asynctask.GalleryImageLoadTask;
import com.ralroza.photocollage.bean.App;
import com.ralroza.photocollage.model.ImageItem;
import com.ralroza.photocollage.provider.WtfFileProvider;
import com.ralroza.photocollage.widget.GalleryImageAdapter;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity implements
        GalleryImageAdapter.OnItemClickListener,
        GalleryImageAdapter.OnItemLongClickListener,
        ActionMode.Callback,
        GalleryImageLoadTask.Callback {

    /**
     * Images still waiting for deletion on the Q path; the head item is the one whose request is
     * in progress.
     */
    private final List<ImageItem> mDeleteImageQ = new ArrayList<>();

    private View mGroupEmpty;
    private RecyclerView mRecyclerView;
    private GalleryImageAdapter mPhotoAdapter;
    private CircularProgressIndicator mProgressBar;

    private AsyncTask mPhotoLoadTask;
    private ActionMode mActionMode;
    private MenuItem mSelectAllMenuItem;

    private ActivityResultLauncher<IntentSenderRequest> deleteRLauncher;
    private ActivityResultLauncher<IntentSenderRequest> deleteQLauncher;

    /**
     * Reloads the whole gallery on any change under the observed images URI, including
     * descendants, so deletions made here also show up through this reload.
     */
    private final ContentObserver mImageObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            startLoadPhoto();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        mProgressBar = findViewById(R.id.progress_bar);
        mRecyclerView = findViewById(R.id.recycler_view);
        mGroupEmpty = findViewById(R.id.tv_empty);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        mPhotoAdapter = new GalleryImageAdapter(this);
        mPhotoAdapter.setOnItemClickListener(this);
        mPhotoAdapter.setOnItemLongClickListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Category headers take all four columns and images take one, giving a row of four
                // thumbnails between headers.
                return mPhotoAdapter.isCategory(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mPhotoAdapter);
        mRecyclerView.setHasFixedSize(true);

        // Register delete R
        deleteRLauncher = registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                result -> {
                    // Runs once the user has answered the batch delete request; on RESULT_OK the
                    // selection mode ends and showInterstitialAds is called, and on any other
                    // result nothing happens.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (mActionMode != null) mActionMode.finish();
                        showInterstitialAds(null);
                    }
                });

        // Register delete Q
        deleteQLauncher = registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // On RESULT_OK the queue is not popped, so deleteMediaQ retries the same
                        // head image now that the user has confirmed it; an empty queue just ends
                        // the action mode.
                        if (!mDeleteImageQ.isEmpty()) {
                            deleteMediaQ();
                        } else if (mActionMode != null) {
                            mActionMode.finish();
                        }
                    } else if (!mDeleteImageQ.isEmpty()) {
                        // A refused or cancelled confirmation skips only that image and goes on
                        // with the rest.
                        mDeleteImageQ.remove(0);
                        deleteMediaQ();
                    }
                });

        // The observer is registered before the first load so changes made during loading also
        // trigger a reload.
        getContentResolver().registerContentObserver(
                App.isAboveQ() ? MediaStore.Images.Media.getContentUri("external") :
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, mImageObserver);

        startLoadPhoto();
    }

    @Override
    protected void onDestroy() {
        // Launchers, observer and any running load are released before super.onDestroy so no
        // callback reaches a destroyed activity.
        deleteRLauncher.unregister();
        deleteQLauncher.unregister();
        getContentResolver().unregisterContentObserver(mImageObserver);
        stopLoadPhoto();
        super.onDestroy();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mPhotoAdapter.setActionMode(true);
        mode.getMenuInflater().inflate(R.menu.gallery_action_mode, menu);
        mSelectAllMenuItem = menu.findItem(R.id.action_select_all);
        // The label reflects the state at creation, for example "Deselect all" when every item is
        // already selected.
        mSelectAllMenuItem.setTitle(mPhotoAdapter.isAllItemsSelected() ?
                R.string.deselect_all : R.string.select_all);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                if (!mPhotoAdapter.getSelectedItems().isEmpty()) {
                    WtfFileProvider.shareImageList(this, mPhotoAdapter.getSelectedItems());
                    mode.finish();
                }
                return true;
            case R.id.action_select_all:
                // Toggles between selecting and clearing everything, then refreshes the count
                // title and this item's label.
                mPhotoAdapter.updateSelectAll();
                updateActionMode();
                return true;
            case R.id.action_delete:
                if (!mPhotoAdapter.getSelectedItems().isEmpty()) {
                    confirmDeleteImage(mPhotoAdapter.getSelectedItems());
                }
                return true;
        }
        return false;
    }

    /**
     * Asks for confirmation for one image; on Q and above it goes through the queue as a one-item
     * list, below Q it deletes directly and ends selection mode.
     */
    private void confirmDeleteImage(ImageItem item) {
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.confirm)
                .setMessage(R.string.msg_confirm_delete)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (App.isAboveQ()) {
                        mDeleteImageQ.clear();
                        mDeleteImageQ.add(item);
                        deleteMediaQ();
                    } else {
                        item.delete(this);
                        if (mActionMode != null) mActionMode.finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void confirmDeleteImage(List<ImageItem> imageList) {
        // A single selected image goes through the single-item confirmation.
        if (imageList.size() == 1) {
            confirmDeleteImage(imageList.get(0));
        } else {
            // On R and above no dialog of our own is shown, because the system delete request asks
            // the user itself.
            if (App.isAboveR()) {
                deleteMediaR(imageList);
            } else {
                new MaterialAlertDialogBuilder(this)
                        .setTitle(R.string.confirm)
                        .setMessage(R.string.msg_confirm_delete)
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                            if (App.isAboveQ()) {
                                mDeleteImageQ.clear();
                                mDeleteImageQ.addAll(imageList);
                                deleteMediaQ();
                                // Selection mode ends right after the first queued request is
                                // started, while the rest of the queue continues through
                                // deleteQLauncher.
                                if (mActionMode != null) mActionMode.finish();
                            } else {
                                for (ImageItem item : imageList) {
                                    item.delete(this);
                                }
                                if (mActionMode != null) mActionMode.finish();
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
            }
        }
    }

    /**
     * Collects the content URIs of all images into one system delete request so the user confirms
     * them together; the result arrives in deleteRLauncher.
     */
    private void deleteMediaR(List<ImageItem> imageList) {
        List<Uri> uriList = new ArrayList<>();
        for (ImageItem item : imageList) {
            uriList.add(item.uri);
        }
        PendingIntent deletePendingIntent = MediaStore.createDeleteRequest(getContentResolver(), uriList);
        IntentSenderRequest request = new IntentSenderRequest
                .Builder(deletePendingIntent.getIntentSender())
                .setFlags(0, 0)
                .build();
        deleteRLauncher.launch(request);
    }

    /**
     * Works through mDeleteImageQ one image at a time. A non-null IntentSender from deleteQ means
     * the user must confirm, and the chain resumes in deleteQLauncher; a null one moves straight
     * to the next image. For three images where none need confirmation, it recurses three times
     * and then ends selection mode.
     */
    private void deleteMediaQ() {
        if (mDeleteImageQ.isEmpty()) return;
        IntentSender intentSender = mDeleteImageQ.get(0).deleteQ(this);
        if (intentSender != null) {
            IntentSenderRequest request = new IntentSenderRequest
                    .Builder(intentSender)
                    .setFlags(0, 0)
                    .build();
            deleteQLauncher.launch(request);
        } else {
            mDeleteImageQ.remove(0);
            if (mDeleteImageQ.isEmpty()) {
                if (mActionMode != null) mActionMode.finish();
            } else {
                deleteMediaQ();
            }
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clears the references first so later calls to updateActionMode and the delete paths see
        // that no mode is active.
        mActionMode = null;
        mSelectAllMenuItem = null;

        mPhotoAdapter.setActionMode(false);
        mPhotoAdapter.setSelectAll(false);
    }

    @Override
    public void onCompleted(List<ImageItem> imageList) {
        mPhotoAdapter.setItems(imageList);
        // Clearing the finished task here keeps stopLoadPhoto from cancelling a task that has
        // already delivered its result.
        mPhotoLoadTask = null;
        updateView();
    }

    private void updateView() {
        mProgressBar.hide();
        // Either the empty message or the grid is visible after loading, never both.
        if (mPhotoAdapter.isEmpty()) {
            mGroupEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mGroupEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void startLoadPhoto() {
        // Any earlier load is cancelled first, so only one load is running at a time; both views
        // stay hidden behind the progress indicator until onCompleted.
        stopLoadPhoto();
        mGroupEmpty.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mProgressBar.show();
        mPhotoLoadTask = new GalleryImageLoadTask(this, this).execute();
    }

    private void stopLoadPhoto() {
        if (mPhotoLoadTask != null) {
            if (!mPhotoLoadTask.isCancelled()) {
                mPhotoLoadTask.cancel(true);
            }
            mPhotoLoadTask = null;
        }
    }

    @Override
    public void onItemClick(ImageItem item) {
        if (mActionMode == null) {
            ArrayList<ImageItem> photoList = mPhotoAdapter.getItems();
            // Outside selection mode a click opens the slideshow over the full adapter list,
            // starting at the clicked image's index.
            SlideshowActivity.start(this, photoList, photoList.indexOf(item));
        } else {
            updateCheckState(item);
        }
    }

    @Override
    public boolean onItemLongClick(ImageItem item) {
        if (mActionMode == null) {
            // The first long click starts selection mode and also selects the pressed item.
            mActionMode = startSupportActionMode(this);
        }
        updateCheckState(item);
        return true;
    }

    private void updateCheckState(ImageItem item) {
        mPhotoAdapter.updateCheckState(item);
        updateActionMode();
    }

    private void updateActionMode() {
        if (mActionMode != null) {
            // The title is the number of selected items, for example "3" after three images are
            // checked.
            mActionMode.setTitle(String.valueOf(mPhotoAdapter.getSelectedItems().size()));
            if (mSelectAllMenuItem != null) {
                mSelectAllMenuItem.setTitle(mPhotoAdapter.isAllItemsSelected() ?
                        R.string.deselect_all : R.string.select_all);
            }
        }
    }
}
