package com.lanritec.mobile.accountmanager.keyprovider.keymanagement;

import android.content.Context;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Describes the RSA key pair that KeyStoreWrapper has the AndroidKeyStore generate.
 */
public interface AlgorithmParameterSpecBuilder {
    /**
     * The alias is the one the key pair is generated under and later looked up by.
     */
    AlgorithmParameterSpec build(Context context, String alias);
}
