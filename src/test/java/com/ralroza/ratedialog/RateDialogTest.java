/*
 * Checks RateDialog under Robolectric on one activity. Choosing "later" still lets a new dialog
 * show. Choosing "rate" starts a view intent for the app's store page, and after that no new
 * dialog shows.
 */
package com.ralroza.ratedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ralroza.photocollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    /**
     * Asserts that the dialog shows, clicks the given button, then asserts that it has closed.
     */
    private static Dialog showAndClick(Activity activity, int button) {
        assertTrue(new RateDialog(activity).show());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Runs the main looper's queued work, so the click's effects are finished before isShowing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void laterAsksAgainAndRatingOpensStorePageAndStopsAsking() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        showAndClick(activity, R.id.rate_dialog_later);
        // Order matters: this show() must still succeed after "later".
        showAndClick(activity, R.id.rate_dialog_rate);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // A fresh RateDialog refuses, so the choice outlives the dialog object.
        assertFalse(new RateDialog(activity).show());
    }
}
