package com.ralroza.photocollage.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageItemTest {
    private final Uri uri = Uri.parse("content://media/external/images/media/7");

    /** GalleryImageLoadTask adds a day header only when no equal header is in the list yet. */
    @Test
    public void headersWithTheSameLabelAreEqualAndImagesAreNot() {
        List<ImageItem> items = new ArrayList<>();
        items.add(new ImageItem(null, "12 March"));
        items.add(new ImageItem(uri, "/sdcard/Pictures/12 March"));
        assertTrue(items.contains(new ImageItem(null, "12 March")));
        assertFalse(items.contains(new ImageItem(null, "13 March")));
        assertEquals(new ImageItem(null, "12 March").hashCode(), items.get(0).hashCode());
        assertNotEquals(items.get(0), items.get(1));
    }

    @Test
    public void parcelRoundTripKeepsUriPathAndDate() {
        ImageItem item = new ImageItem(uri, "/sdcard/Pictures/a.png");
        item.date = 1600000000000L;
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ImageItem copy = ImageItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(item, copy);
        assertEquals(uri, copy.uri);
        assertEquals(1600000000000L, copy.date);
    }
}
