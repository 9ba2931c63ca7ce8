/*
 * Loads the image passed in through the launching intent into a PhotoEditorView and lets the user
 * draw, erase, add text, emoji and stickers, apply filters, and save the result. Tool taps arrive
 * in onToolClick, which either changes the editor mode directly or opens a picker fragment whose
 * listener applies the edit to mPhotoEditor and updates the tool label and the adapter's
 * selection. The filter tool slides the filter list in by changing constraints, and onBackPressed
 * slides it out again and restores the tool remembered in mLastTool. Saving writes through
 * MediaStore on Android Q and above, or to a plain file followed by a media scan on older
 * versions, and then opens ShareActivity.
 */
package com.ralroza.photocollage.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.ralroza.photocollage.R;
import com.ralroza.photocollage.asynctask.SaveOutputAsyncTask;
import com.ralroza.photocollage.bean.App;
import com.ralroza.photocollage.fragment.BrushFragment;
import com.ralroza.photocollage.fragment.EmojiFragment;
import com.ralroza.photocollage.fragment.StickerFragment;
import com.ralroza.photocollage.fragment.TextFragment2;
import com.ralroza.photocollage.model.ImageItem;
import com.ralroza.photocollage.provider.WtfFileProvider;
import com.ralroza.photocollage.widget.EditingToolsAdapter;
import com.ralroza.photocollage.widget.FilterViewAdapter;
import com.ralroza.photoeditor.OnPhotoEditorListener;
import com.ralroza.photoeditor.PhotoEditor;
import com.ralroza.photoeditor.PhotoEditorView;
import com.ralroza.photoeditor.SaveSettings;
import com.ralroza.photoeditor.TextStyleBuilder;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;

/**
 * Acts as the PhotoEditor callback target, the tool list's selection listener and the filter
 * list's listener, so all editing events meet in this one class.
 */
public class EditorActivity extends BaseActivity implements OnPhotoEditorListener,
        EditingToolsAdapter.OnItemSelected, FilterViewAdapter.FilterListener {
    /**
     * Key under which start() stores the ImageItem; onCreate reads it back with
     * getParcelableExtra.
     */
    private static final String EXTRA_IMAGE_ITEM = "extra_image_item";
    // Tool positions used by EditingToolsAdapter
    private static final int TOOL_BRUSH = 0;
    private static final int TOOL_TEXT = 1;
    private static final int TOOL_ERASER = 2;
    private static final int TOOL_FILTER = 3;
    private static final int TOOL_EMOJI = 4;
    private static final int TOOL_STICKER = 5;
    /**
     * Set by the first back press and cleared by a delayed runnable after 2000 ms; only a second
     * press inside that window leaves the screen.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private TextView mTvCurrentTool;
    private PhotoEditor mPhotoEditor;
    private RecyclerView mRvFilters;
    private EditingToolsAdapter mEditingToolsAdapter;
    private ConstraintLayout mRootView;
    /**
     * Checked first in onBackPressed, so while the filter list is showing, back closes the list
     * instead of counting toward the double-tap exit.
     */
    private boolean isFilterVisible;
    /**
     * The tool that was selected when the filter panel opened; it stays null until the filter tool
     * is first chosen, and in that case back only hides the panel.
     */
    private EditingToolsAdapter.ToolModel mLastTool;

    public static void start(Context context, ImageItem imageItem) {
        Intent starter = new Intent(context, EditorActivity.class);
        starter.putExtra(EXTRA_IMAGE_ITEM, imageItem);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        PhotoEditorView photoEditorView = findViewById(R.id.photo_editor_view);
        mTvCurrentTool = findViewById(R.id.tv_current_tool);
        RecyclerView rvTools = findViewById(R.id.rv_constraint_tools);
        mRvFilters = findViewById(R.id.rv_filter_view);
        mRootView = findViewById(R.id.root_view);

        // These lambdas read mPhotoEditor only when a button is clicked, which happens after the
        // editor is built below, so wiring them first is harmless.
        findViewById(R.id.btn_undo).setOnClickListener(v -> mPhotoEditor.undo());
        findViewById(R.id.btn_redo).setOnClickListener(v -> mPhotoEditor.redo());
        findViewById(R.id.btn_save).setOnClickListener(v -> saveImage());
        // Routing the on-screen back button through onBackPressed makes it follow the same
        // filter-close and double-tap rules as the system back key.
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());

        mEditingToolsAdapter = new EditingToolsAdapter(this);
        rvTools.setAdapter(mEditingToolsAdapter);

        FilterViewAdapter filterViewAdapter = new FilterViewAdapter(this);
        mRvFilters.setAdapter(filterViewAdapter);

        // Text can be scaled with a pinch, and brush drawing is switched on before any tool is
        // chosen, so touches draw from the start.
        mPhotoEditor = new PhotoEditor.Builder(this, photoEditorView)
                .setPinchTextScalable(true)
                .build();
        mPhotoEditor.setOnPhotoEditorListener(this);
        mPhotoEditor.setBrushDrawingMode(true);

        // If resolving or loading the URI throws, the stack trace is printed and the editor stays
        // open without a source image.
        ImageItem imageItem = getIntent().getParcelableExtra(EXTRA_IMAGE_ITEM);
        try {
            photoEditorView.getSource().setImageURI(WtfFileProvider.getUriForImage(this, imageItem));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The add, remove and view-change callbacks have to be implemented, but this screen does
     * nothing with them.
     */
    @Override
    public void onAddViewListener(int viewType, int numberOfAddedViews) {
    }

    @Override
    public void onRemoveViewListener(int viewType, int numberOfAddedViews) {
    }

    @Override
    public void onStartViewChangeListener(int viewType) {
    }

    @Override
    public void onStopViewChangeListener(int viewType) {
    }

    /**
     * Reopens the text fragment filled with the tapped view's current text and colour; if the user
     * confirms an empty string, the existing view is left unchanged.
     */
    @Override
    public void onEditTextChangeListener(final View rootView, String text, int colorCode) {
        TextFragment2 textFragment = TextFragment2.show(this, text, colorCode);
        textFragment.setOnTextEditorListener((inputText, newColorCode) -> {
            if (!TextUtils.isEmpty(inputText)) {
                // Drawing mode is turned off so that later touches move the text view instead of
                // painting over it.
                mPhotoEditor.setBrushDrawingMode(false);
                mPhotoEditor.editText(rootView, inputText, new TextStyleBuilder().withTextColor(newColorCode));
                mTvCurrentTool.setText(R.string.label_text);
                mEditingToolsAdapter.setSelectedTool(TOOL_TEXT);
            }
        });
    }

    /**
     * Shows a loading dialog that cannot be cancelled, and every success and failure path below
     * dismisses it.
     */
    private void saveImage() {
        final AlertDialog progressDialog = new MaterialAlertDialogBuilder(this)
                .setView(R.layout.dialog_loading)
                .setCancelable(false)
                .show();
        String imageName = SaveOutputAsyncTask.getCurrentImageName();
        // On Q and above, a MediaStore row is inserted with IS_PENDING set to 1 so the image stays
        // hidden until it is written; success clears the flag and failure deletes the row.
        if (App.isAboveQ()) {
            final ContentValues imageDetails = new ContentValues();
            final ImageItem imageItem = new ImageItem(null, App.getSaveDir(this) + "/" + imageName);
            final ContentResolver resolver = getContentResolver();
            imageDetails.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName);
            // Takes the text after the last dot, so "photo.png" gives "png" and the MIME type
            // "image/png"; a name with no dot yields the whole name as the extension.
            String ext = imageName.substring(imageName.lastIndexOf(".") + 1);
            imageDetails.put(MediaStore.MediaColumns.MIME_TYPE,
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
            imageDetails.put(MediaStore.MediaColumns.RELATIVE_PATH, App.getRelativePath(this));
            imageDetails.put(MediaStore.MediaColumns.IS_PENDING, 1);
            imageItem.uri = resolver.insert(MediaStore.Images.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL_PRIMARY), imageDetails);
            // Both branches save with the same settings, clearing added views and keeping
            // transparency.
            mPhotoEditor.saveAsFile(imageItem.uri, new SaveSettings.Builder()
                            .setClearViewsEnabled(true)
                            .setTransparencyEnabled(true)
                            .build(),
                    new PhotoEditor.OnSaveListener() {
                        @Override
                        public void onSuccess(@NonNull Uri uri) {
                            progressDialog.dismiss();
                            // The values are cleared so that the update changes only the
                            // IS_PENDING column.
                            imageDetails.clear();
                            imageDetails.put(MediaStore.MediaColumns.IS_PENDING, 0);
                            resolver.update(imageItem.uri, imageDetails, null, null);
                            // ShareActivity starts from the ad callback whether or not an ad was
                            // actually shown, because isShown is ignored.
                            showInterstitialAds(isShown -> ShareActivity.start(EditorActivity.this, imageItem));
                        }

                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            progressDialog.dismiss();
                            resolver.delete(imageItem.uri, null, null);
                        }
                    });
        } else {
            // Before Q, the image is written straight to a file in the save directory, and any
            // file with the same name is deleted first.
            File file = new File(App.getSaveDir(this), imageName);
            if (file.exists()) file.delete();
            final ImageItem imageItem = new ImageItem(Uri.fromFile(file), file.getPath());
            mPhotoEditor.saveAsFile(imageItem.uri, new SaveSettings.Builder()
                            .setClearViewsEnabled(true)
                            .setTransparencyEnabled(true)
                            .build(),
                    new PhotoEditor.OnSaveListener() {
                        @Override
                        public void onSuccess(@NonNull Uri uri) {
                            // The scan registers the new file with the media store; the dialog
                            // stays up until the scan finishes, and the content URI it returns
                            // replaces the file URI before sharing.
                            MediaScannerConnection.scanFile(EditorActivity.this,
                                    new String[]{imageItem.path}, null, (path, scannedUri) -> {
                                        progressDialog.dismiss();
                                        imageItem.uri = scannedUri;
                                        showInterstitialAds(isShown -> ShareActivity.start(EditorActivity.this, imageItem));
                                    });
                        }

                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            progressDialog.dismiss();
                            // A partly written file is removed when saving fails.
                            file.delete();
                        }
                    });
        }
    }

    /**
     * The filter id from the adapter is handed unchanged to the editor.
     */
    @Override
    public void onFilterSelected(int id) {
        mPhotoEditor.setFilterEffect(id);
    }

    /**
     * Matches the tapped position against the TOOL_ constants; any other id falls through the
     * switch and does nothing.
     */
    @Override
    public void onToolClick(int id) {
        switch (id) {
            case TOOL_BRUSH:
                // Drawing mode is switched on at once, and the fragment opens with the current
                // brush size and opacity; each property change also reselects the brush in case
                // another tool was highlighted meanwhile.
                mPhotoEditor.setBrushDrawingMode(true);
                mTvCurrentTool.setText(R.string.label_brush);
                BrushFragment brushFragment = BrushFragment.show(this,
                        mPhotoEditor.getBrushSize(),
                        mPhotoEditor.getBrushOpacity());
                brushFragment.setPropertiesChangeListener(new BrushFragment.Properties() {
                    @Override
                    public void onColorChanged(int colorCode) {
                        mPhotoEditor.setBrushColor(colorCode);
                        mTvCurrentTool.setText(R.string.label_brush);
                        mEditingToolsAdapter.setSelectedTool(TOOL_BRUSH);
                    }

                    @Override
                    public void onOpacityChanged(int opacity) {
                        mPhotoEditor.setOpacity(opacity);
                        mTvCurrentTool.setText(R.string.label_brush);
                        mEditingToolsAdapter.setSelectedTool(TOOL_BRUSH);
                    }

                    @Override
                    public void onBrushSizeChanged(int brushSize) {
                        mPhotoEditor.setBrushSize(brushSize);
                        mTvCurrentTool.setText(R.string.label_brush);
                        mEditingToolsAdapter.setSelectedTool(TOOL_BRUSH);
                    }
                });
                mEditingToolsAdapter.setSelectedTool(TOOL_BRUSH);
                break;
            case TOOL_TEXT:
                // Drawing mode is turned off only after non-empty text is confirmed, so cancelling
                // or entering nothing keeps the current tool active.
                TextFragment2 textFragment2 = TextFragment2.show(this);
                textFragment2.setOnTextEditorListener((inputText, colorCode) -> {
                    if (!TextUtils.isEmpty(inputText)) {
                        mPhotoEditor.setBrushDrawingMode(false);
                        mPhotoEditor.addText(inputText, new TextStyleBuilder().withTextColor(colorCode));
                        mTvCurrentTool.setText(R.string.label_text);
                        mEditingToolsAdapter.setSelectedTool(TOOL_TEXT);
                    }
                });
                break;
            case TOOL_ERASER:
                // Only the eraser is switched on here, and the drawing-mode flag is not touched.
                mPhotoEditor.brushEraser();
                mTvCurrentTool.setText(R.string.label_eraser);
                mEditingToolsAdapter.setSelectedTool(TOOL_ERASER);
                break;
            case TOOL_FILTER:
                // The previous tool is remembered before the panel opens, and the adapter's
                // selection is not moved to the filter tool, so back can restore both the label
                // and the mode.
                mLastTool = mEditingToolsAdapter.getSelectedTool();
                mTvCurrentTool.setText(R.string.label_filter);
                showFilter(true);
                break;
            case TOOL_EMOJI:
                // Placing an emoji ends drawing mode so that the new emoji can be dragged.
                EmojiFragment emojiFragment = EmojiFragment.show(this);
                emojiFragment.setEmojiListener(emojiUnicode -> {
                    mPhotoEditor.setBrushDrawingMode(false);
                    mPhotoEditor.addEmoji(emojiUnicode);
                    mTvCurrentTool.setText(R.string.label_emoji);
                    mEditingToolsAdapter.setSelectedTool(TOOL_EMOJI);
                });
                break;
            case TOOL_STICKER:
                // Placing a sticker ends drawing mode in the same way before the bitmap is added.
                StickerFragment stickerFragment = StickerFragment.show(this);
                stickerFragment.setStickerListener(sticker -> {
                    mPhotoEditor.setBrushDrawingMode(false);
                    mPhotoEditor.addImage(sticker);
                    mTvCurrentTool.setText(R.string.label_sticker);
                    mEditingToolsAdapter.setSelectedTool(TOOL_STICKER);
                    mEditingToolsAdapter.setSelectedTool(TOOL_STICKER);
                });
                break;
        }
    }

    /**
     * Rebuilds the constraints from the live layout. When visible, both start and end are pinned
     * to the parent so the list spans the width; when hidden, its start is pinned to the parent's
     * end with no end constraint, which places it just past the right edge.
     */
    private void showFilter(boolean isVisible) {
        isFilterVisible = isVisible;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mRootView);

        if (isVisible) {
            constraintSet.clear(mRvFilters.getId(), ConstraintSet.START);
            constraintSet.connect(mRvFilters.getId(), ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(mRvFilters.getId(), ConstraintSet.END,
                    ConstraintSet.PARENT_ID, ConstraintSet.END);
        } else {
            constraintSet.connect(mRvFilters.getId(), ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.clear(mRvFilters.getId(), ConstraintSet.END);
        }

        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(350);
        changeBounds.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        // The delayed transition has to begin before applyTo, or the constraint change would jump
        // instead of animating over 350 ms with a slight overshoot.
        TransitionManager.beginDelayedTransition(mRootView, changeBounds);

        constraintSet.applyTo(mRootView);
    }

    /**
     * There are three cases: an open filter panel is closed first; otherwise a press within two
     * seconds of the previous one exits; otherwise the exit window starts.
     */
    @Override
    public void onBackPressed() {
        if (isFilterVisible) {
            showFilter(false);
            if (mLastTool != null) {
                mTvCurrentTool.setText(mLastTool.name);
                mEditingToolsAdapter.setSelectedTool(mLastTool.type);
                // The brush and the eraser keep drawing mode. Any other restored tool turns it off.
                if (mLastTool.type != TOOL_BRUSH && mLastTool.type != TOOL_ERASER) {
                    mPhotoEditor.setBrushDrawingMode(false);
                }
            }
        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            // For example, a second press 1.5 s later exits, while a press 2.5 s later finds the
            // flag reset and starts the window again.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.msg_double_tap_to_back, Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    doubleBackToExitPressedOnce = false, 2000);
        }
    }
}
