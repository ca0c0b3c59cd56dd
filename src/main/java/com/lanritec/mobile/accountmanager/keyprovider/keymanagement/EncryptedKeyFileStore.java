/*
 * Keeps one already encrypted key per alias as a UTF-8 text file in files/keys of the app's
 * private storage. Each file name is the alias in URL-safe Base64 without padding, which never
 * holds a slash.
 */
package com.lanritec.mobile.accountmanager.keyprovider.keymanagement;

import android.content.Context;
import android.util.Base64;

import com.lanritec.mobile.utils.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

/**
 * The encrypted keys, one file each in the app's private storage.
 */
public class EncryptedKeyFileStore {

    private final File directory;

    @Inject
    public EncryptedKeyFileStore(Context context) {
        directory = new File(context.getFilesDir(), "keys");
    }

    private File file(String alias) {
        // For example, the alias "ab" becomes the file name "YWI".
        return new File(directory, Base64.encodeToString(alias.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
    }

    public boolean exists(String alias) {
        return file(alias).exists();
    }

    public String read(String alias) throws IOException {
        return new String(IOUtils.readFile(file(alias)), StandardCharsets.UTF_8);
    }

    public void write(String alias, String encrypted) throws IOException {
        // The directory is made on the first write; if it is missing and cannot be made, the write
        // throws.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        IOUtils.writeFile(encrypted.getBytes(StandardCharsets.UTF_8), file(alias));
    }

    public void delete(String alias) {
        // The result of delete is ignored, so deleting an unknown alias does nothing.
        file(alias).delete();
    }
}
