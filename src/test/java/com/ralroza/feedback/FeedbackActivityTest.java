package com.ralroza.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ralroza.photocollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Test
    public void emptyIsRefusedThenTextIsSentByEmail() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText message = activity.findViewById(R.id.feedback_message);

        message.setText("   ");
        activity.findViewById(R.id.feedback_send).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(message.getError());
        assertFalse(activity.isFinishing());

        message.setText("Great app ");
        activity.findViewById(R.id.feedback_send).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{activity.getString(R.string.feedback_email)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Great app", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }
}
