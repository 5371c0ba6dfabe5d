/*
 * Creates the file with a random UUID on the first call and reads it back on every call.
 * synchronized makes concurrent first calls wait, so only one of them creates the file. An
 * IOException is rethrown unchecked.
 */
package com.dortevio.upen.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The id of this installation: made once, kept in the file INSTALLATION in the app's files dir.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";

    public static synchronized String writeInstallationFile(Context context) {
        File file = new File(context.getFilesDir(), INSTALLATION);
        try {
            if (!file.exists()) {
                FileOutputStream out = new FileOutputStream(file);
                out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                out.close();
            }
            // The buffer is sized to the whole file, so readFully returns exactly the text that
            // was written.
            byte[] bytes = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(bytes);
            in.close();
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
