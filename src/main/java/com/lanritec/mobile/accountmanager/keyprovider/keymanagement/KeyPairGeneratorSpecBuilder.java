/*
 * Describes the key store's pair before API 23, where a self-signed certificate goes with it: its
 * subject is CN=<alias>, its serial number 1, and it is valid from now for 30 years.
 */
package com.lanritec.mobile.accountmanager.keyprovider.keymanagement;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

/**
 * The key pair's description before Android 6.0.
 */
@SuppressWarnings("deprecation")
public class KeyPairGeneratorSpecBuilder implements AlgorithmParameterSpecBuilder {

    @Override
    public AlgorithmParameterSpec build(Context context, String alias) {
        // Two Calendar instances keep start at the present moment while end is moved forward.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // A pair made now expires at this same instant 30 years on.
        end.add(Calendar.YEAR, 30);
        return new KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(new X500Principal("CN=" + alias))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
    }
}
