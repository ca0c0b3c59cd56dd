/*
 * Encrypts a string's UTF-8 bytes with the RSA public key in one doFinal call and returns Base64
 * without line breaks, the form Decryptor takes.
 */
package com.lanritec.mobile.accountmanager.keyprovider.keymanagement;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.inject.Inject;

public class Encryptor {

    /**
     * With PKCS#1 padding, input longer than the key's modulus size minus 11 bytes makes doFinal
     * throw.
     */
    static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    @Inject
    public Encryptor() {
    }

    public String encrypt(String plainText, PublicKey key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
