/*
 * Closes a stream when it is non-null and swallows any Throwable from close, so callers can use it
 * in cleanup code without a try block.
 */
package com.ralroza.photocollage.drawlib.brushstyles;

import java.io.InputStream;

public class IoUtil {

    public static final void closeQuitely(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Throwable ignore) {
            }
        }

    }
}
