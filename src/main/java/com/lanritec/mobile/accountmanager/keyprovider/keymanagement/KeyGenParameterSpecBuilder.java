/*
 * Describes the key store's pair from API 23 on: the alias names the entry, and the key may
 * encrypt and decrypt. PKCS#1 padding is listed because the key store allows only the paddings
 * named here, and Encryptor and Decryptor use that one.
 */
package com.lanritec.mobile.accountmanager.keyprovider.keymanagement;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.spec.AlgorithmParameterSpec;

/**
 * The key pair's description from Android 6.0 on.
 */
@TargetApi(Build.VERSION_CODES.M)
public class KeyGenParameterSpecBuilder implements AlgorithmParameterSpecBuilder {

    @Override
    public AlgorithmParameterSpec build(Context context, String alias) {
        // Key size and other settings stay at the key store's defaults.
        return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build();
    }
}
