/*
 * Reverses Encryptor: it decodes the Base64 text, decrypts it with the RSA private key and reads
 * the bytes as UTF-8.
 */
package com.lanritec.mobile.accountmanager.keyprovider.keymanagement;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

import javax.crypto.Cipher;
import javax.inject.Inject;

public class Decryptor {

    @Inject
    public Decryptor() {
    }

    public String decrypt(String encrypted, PrivateKey key) throws GeneralSecurityException {
        // Encryptor's constant keeps both sides on one padding scheme.
        Cipher cipher = Cipher.getInstance(Encryptor.TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
