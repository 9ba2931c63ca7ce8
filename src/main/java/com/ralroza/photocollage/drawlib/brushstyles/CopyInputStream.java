package com.ralroza.photocollage.drawlib.brushstyles;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} object wrapper that allows a stream to be copied
 * without altering the contents. This is done by reading data from the
 * {@link InputStream} object and storing a copy of it internally.
 */
class CopyInputStream {
    /** The logging tag used by this class with android.util.Log. */
    private static final String TAG = SvgToPath.TAG;
    /** Original input stream to be read. */
    private final InputStream _is;
    /** Copy of contents read from the input stream. */
    private ByteArrayOutputStream _copy;

    /**
     * Wrap the provided input stream.
     */
    public CopyInputStream(final InputStream is) {
        // The whole stream is read eagerly here. On IOException the failure is only logged, and
        // the bytes read so far are kept.
        _is = is;
        try {
            copy();
        } catch (final IOException e) {
            Log.w(TAG, "IOException in CopyInputStream " + e.toString());
        }
    }

    /** Copy the contents of the file. */
    private void copy() throws IOException {
        // Created before any read, so _copy is never null after construction, even if reading
        // fails.
        _copy = new ByteArrayOutputStream();

        final byte[] buffer = new byte[256];
        // Reads until end of stream; the wrapped stream is not closed here.
        for (int read; -1 != (read = _is.read(buffer)); ) {
            _copy.write(buffer, 0, read);
        }

        _copy.flush();
    }

    /** @return A copy of the stream's contents. */
    public ByteArrayInputStream getCopy() {
        // Each call returns a new stream over the same bytes, so the contents can be read any
        // number of times.
        return new ByteArrayInputStream(_copy.toByteArray());
    }
}
