/*
 * Builds a client identifier of the form PMC#package#device. For example, package com.example.app
 * and device id serial:ABC123 give PMC#com.example.app#ABC123.
 */
package com.lanritec.mobile.authentication.pega.oauth2.client;

import android.content.Context;

import com.lanritec.mobile.container.DeviceIdResolver;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PegaOAuth2IdGenerator {
    private final Context context;

    @Inject
    public PegaOAuth2IdGenerator(Context context) {
        this.context = context;
    }

    public String createId() {
        String packageName = context.getPackageName();
        String deviceId = DeviceIdResolver.resolveDeviceId(context);
        // A leading androidid: or serial: prefix is stripped. When the resolver returns the fixed
        // value compared here, a random UUID is used instead, so each such call returns a
        // different id.
        String deviceOrUUID = !deviceId.equals("adhoc:1234") ?
                deviceId.replaceAll("^(androidid|serial):", "") :
                UUID.randomUUID().toString();
        return String.format("PMC#%s#%s", packageName, deviceOrUUID);
    }
}
