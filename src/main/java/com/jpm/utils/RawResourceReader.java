/*
 * Reads a whole asset as UTF-8 text. A read failure becomes an IllegalStateException, and the
 * stream is closed either way.
 */
package com.jpm.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawResourceReader {

    public static String readTextFileFromAssets(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are in keeps intact any character split across two
            // 4096-byte reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("Can't read asset " + path, e);
        }
    }
}
