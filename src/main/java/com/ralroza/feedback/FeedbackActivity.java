/*
 * Collects a feedback message and hands it to an e-mail app. onCreate wires the send button to
 * send, which trims the text and refuses an empty message with an error on the field. Otherwise it
 * builds a mailto SENDTO intent addressed to the feedback address, with the app name in the
 * subject. The screen closes once an e-mail app takes the intent, stays open with a short toast
 * when none is installed, and closes from the action bar's up arrow.
 */
package com.ralroza.feedback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ralroza.photocollage.R;

/**
 * Lets the user write feedback and sends it through the user's e-mail app. An empty message is
 * refused.
 */
public class FeedbackActivity extends AppCompatActivity {
    private EditText mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        setTitle(R.string.feedback_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mMessage = findViewById(R.id.feedback_message);
        findViewById(R.id.feedback_send).setOnClickListener(v -> send());
    }

    private void send() {
        // Trimming means a message of only spaces or newlines counts as empty, so "  \n" gets the
        // error instead of being sent.
        String message = mMessage.getText().toString().trim();
        if (message.isEmpty()) {
            mMessage.setError(getString(R.string.feedback_empty));
            return;
        }
        // mailto: keeps the choice to e-mail apps only.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_email)})
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject, getString(R.string.app_name)))
                .putExtra(Intent.EXTRA_TEXT, message);
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.feedback_no_email_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
