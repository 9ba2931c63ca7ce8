package com.ralroza.photocollage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralroza.photocollage.R;
import com.ralroza.photoeditor.PhotoEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorDialogsTest {
    private AppCompatActivity activity;
    private final List<Object> reported = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView.ViewHolder item(DialogFragment dialog, int position) {
        RecyclerView list = dialog.requireView().findViewById(R.id.recycler_view);
        if (list == null) list = (RecyclerView) dialog.requireView();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position + " shown", holder);
        return holder;
    }

    private static void dragRight(SeekBar seekBar) { // as a user does, by a key step
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    @Test
    public void brushDialogShowsTheBrushAndReportsColourSizeAndOpacity() {
        BrushFragment brush = BrushFragment.show(activity, 30f, 60);
        brush.setPropertiesChangeListener(new BrushFragment.Properties() {
            @Override
            public void onColorChanged(int colorCode) {
                reported.add("colour " + Integer.toHexString(colorCode));
            }

            @Override
            public void onOpacityChanged(int opacity) {
                reported.add("opacity " + opacity);
            }

            @Override
            public void onBrushSizeChanged(int brushSize) {
                reported.add("size " + brushSize);
            }
        });
        idle();
        SeekBar size = brush.requireView().findViewById(R.id.sb_size);
        SeekBar opacity = brush.requireView().findViewById(R.id.sb_opacity);
        TextView sizeLabel = brush.requireView().findViewById(R.id.tv_brush_size_value);
        TextView opacityLabel = brush.requireView().findViewById(R.id.tv_brush_opacity_value);
        assertEquals(30, size.getProgress());
        assertEquals("30", sizeLabel.getText().toString());
        assertEquals("60%", opacityLabel.getText().toString());

        dragRight(size);
        dragRight(opacity);
        int newSize = size.getProgress(), newOpacity = opacity.getProgress();
        assertTrue(newSize > 30 && newOpacity > 60);
        assertEquals(String.valueOf(newSize), sizeLabel.getText().toString());
        assertEquals(newOpacity + "%", opacityLabel.getText().toString());
        item(brush, 4).itemView.findViewById(R.id.color_picker_view).performClick();
        idle();
        assertEquals(List.of("size " + newSize, "opacity " + newOpacity, "colour ffed0a3f"), reported);
        assertFalse(brush.isAdded()); // a colour closes it
    }

    @Test
    public void textDialogReportsTrimmedTextAndColourButNotEmptyText() {
        TextFragment2 text = TextFragment2.show(activity, "Hi", Color.RED);
        text.setOnTextEditorListener((inputText, colorCode) -> reported.add(inputText + " " + Integer.toHexString(colorCode)));
        idle();
        EditText input = text.requireView().findViewById(R.id.et_add_text);
        assertEquals("Hi", input.getText().toString());
        assertEquals(Color.RED, input.getCurrentTextColor());
        input.setText("  Hello  ");
        item(text, 1).itemView.findViewById(R.id.color_picker_view).performClick();
        assertEquals(0xFFAF593E, input.getCurrentTextColor());
        text.requireView().findViewById(R.id.tv_add_text_done).performClick();
        idle();
        assertEquals(List.of("Hello ffaf593e"), reported);
        assertFalse(text.isAdded());

        TextFragment2 empty = TextFragment2.show(activity);
        empty.setOnTextEditorListener((inputText, colorCode) -> reported.add(inputText));
        idle();
        ((EditText) empty.requireView().findViewById(R.id.et_add_text)).setText("   ");
        empty.requireView().findViewById(R.id.tv_add_text_done).performClick();
        idle();
        assertEquals(1, reported.size());
        assertFalse(empty.isAdded());
    }

    @Test
    public void emojiDialogListsTheEmojisAndReportsTheOneTapped() {
        EmojiFragment emoji = EmojiFragment.show(activity);
        emoji.setEmojiListener(reported::add);
        idle();
        List<String> emojis = PhotoEditor.getEmojis(activity);
        assertTrue(emojis.size() >= 30);
        assertEquals("\uD83D\uDE00", emojis.get(0));
        assertEquals(emojis.size(), ((RecyclerView) emoji.requireView()).getAdapter().getItemCount());
        RecyclerView.ViewHolder second = item(emoji, 1);
        assertEquals(emojis.get(1), ((TextView) second.itemView.findViewById(R.id.tv_emoji)).getText().toString());
        second.itemView.performClick();
        idle();
        assertEquals(List.of(emojis.get(1)), reported);
        assertFalse(emoji.isAdded());
    }

    @Test
    public void stickerDialogListsTheStickersAndReportsTheBitmapTapped() {
        StickerFragment sticker = StickerFragment.show(activity);
        sticker.setStickerListener(reported::add);
        idle();
        assertEquals(12, ((RecyclerView) sticker.requireView()).getAdapter().getItemCount());
        item(sticker, 2).itemView.performClick();
        idle();
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sticker_3);
        assertEquals(1, reported.size());
        assertTrue(expected.sameAs((Bitmap) reported.get(0)));
        assertFalse(sticker.isAdded());
    }
}
