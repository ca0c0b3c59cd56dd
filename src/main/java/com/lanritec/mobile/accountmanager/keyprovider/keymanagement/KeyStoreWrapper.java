/*
 * Holds the app's single RSA key pair under one alias in the AndroidKeyStore. Each call reloads
 * the key store, so it sees a pair the system has removed since the last call.
 * getOrCreatePublicKey makes the pair on first use from the injected generator and spec builder,
 * while hasKeyPair and getPrivateKey only read it.
 */
package com.lanritec.mobile.accountmanager.keyprovider.keymanagement;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * The app's RSA key pair in the AndroidKeyStore, which protects the stored keys.
 */
@Singleton
public class KeyStoreWrapper {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String ALIAS = "containerKeyPair";

    private final Context context;
    /**
     * Providers put off making the generator and spec builder until a pair must be made.
     */
    private final Provider<KeyPairGenerator> keyPairGenerator;
    private final Provider<AlgorithmParameterSpecBuilder> specBuilder;

    @Inject
    public KeyStoreWrapper(Context context, Provider<KeyPairGenerator> keyPairGenerator,
            Provider<AlgorithmParameterSpecBuilder> specBuilder) {
        this.context = context;
        this.keyPairGenerator = keyPairGenerator;
        this.specBuilder = specBuilder;
    }

    private KeyStore load() throws GeneralSecurityException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            // The AndroidKeyStore is loaded with null because it has no file or password to read.
            keyStore.load(null);
            return keyStore;
        } catch (java.io.IOException e) {
            // IOException is wrapped so callers handle one exception type.
            throw new GeneralSecurityException(e);
        }
    }

    public boolean hasKeyPair() throws GeneralSecurityException {
        return load().containsAlias(ALIAS);
    }

    /**
     * Generates the key pair first when there is none.
     */
    public PublicKey getOrCreatePublicKey() throws GeneralSecurityException {
        KeyStore keyStore = load();
        if (!keyStore.containsAlias(ALIAS)) {
            KeyPairGenerator generator = keyPairGenerator.get();
            // A null generator is taken to mean the key store cannot make keys.
            if (generator == null) {
                throw new GeneralSecurityException(KEY_STORE + " is not available");
            }
            // Because the spec carries ALIAS, the new pair is stored in the key store under that
            // alias; its public key is then returned at once, with no reload.
            generator.initialize(specBuilder.get().build(context, ALIAS));
            return generator.generateKeyPair().getPublic();
        }
        // An existing pair's public key is read from the certificate the key store keeps with it.
        return keyStore.getCertificate(ALIAS).getPublicKey();
    }

    public PrivateKey getPrivateKey() throws GeneralSecurityException {
        // No password is given for AndroidKeyStore entries; getKey gives null while no pair
        // exists, and the cast lets null through.
        return (PrivateKey) load().getKey(ALIAS, null);
    }
}
