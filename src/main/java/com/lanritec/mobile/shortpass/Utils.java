/*
 * Helpers shared by the controller and provider for app id checks, provider lookup, URI building,
 * token generation and the caller signature check. A provider's authority is the app id plus
 * "_shortpassprovider", and its URIs end in /ping or /data.
 */
package com.lanritec.mobile.shortpass;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.List;

/**
 * This is a utility class of the ShortPass. Its methods are internal to the library and should
 * not be used by other classes or methods.
 */
class Utils {
    private Utils(){}

    protected static void validateAppId(String targetAppId) throws ShortPassException {
        // The app id must start with a letter and contain at least one dot segment:
        // "com.example_app" passes, while "app" and "1com.x" fail with type 6.
        if (!targetAppId.matches("^[a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z0-9_]+)+$")) {
            throw new ShortPassException ("The provided appId is incorrect.", 6);
        }
    }

    protected static void validateContentProvider(final Context context, String targetAppId) throws ShortPassException {
        final String targetAuthority = getContentProviderAuthority(targetAppId);
        boolean hasTargetProvider = false;
        // Scans every provider visible to this app for an exact authority match; a match that
        // grants URI permissions throws type 3, and no match throws type 4.
        List<ProviderInfo> providerInfoList = context.getPackageManager().queryContentProviders(null, 0, PackageManager.GET_META_DATA);
        for (ProviderInfo providerInfo : providerInfoList) {
            if (targetAuthority.equals(providerInfo.authority)) {
                if (providerInfo.grantUriPermissions) {
                    throw new ShortPassException("The provider should not have uri permissions.",
                            3);
                }
                hasTargetProvider = true;
                break;
            }
        }
        if (!hasTargetProvider) {
            throw new ShortPassException("Could not find content provider with given authority.",
                    4);
        }
    }

    protected static Uri getContentProviderPingUri(String targetAppId) {
        return getContentProviderUri(targetAppId, "/ping");
    }

    protected static Uri getContentProviderDataUri(String targetAppId) {
        return getContentProviderUri(targetAppId, "/data");
    }

    /**
     * Returns content URI of the content provider for a given appId and path
     * @return content URI of the content provider
     */
    private static Uri getContentProviderUri(String targetAppId, String tablePath) {
        String contentProviderAuthority = getContentProviderAuthority(targetAppId);
        return Uri.parse("content://" + contentProviderAuthority + tablePath);
    }

    protected static String getContentProviderAuthority(String targetAppId) {
        return targetAppId + "_shortpassprovider";
    }

    /**
     * Returns the token for the source app to validate its identity.
     * @return authValidationToken
     */
    protected static String generateToken() {

        SecureRandom random = new SecureRandom();

        // 32 random bytes, Base64-encoded without line breaks, give a 44-character token.
        byte tokenBytes[] = new byte[32];
        random.nextBytes(tokenBytes);
        return Base64.encodeToString(tokenBytes, Base64.NO_WRAP);
    }

    protected static void validateSignature(Context viewerContext) {
        // During a binder call the calling uid is the client app's. Only SIGNATURE_MATCH returns;
        // every other result of comparing the two uids' packages throws a SecurityException.
        int viewerUID = Binder.getCallingUid();
        int hostUID = Process.myUid();

        PackageManager pm = viewerContext.getPackageManager();
        switch (pm.checkSignatures(viewerUID, hostUID)){
            case PackageManager.SIGNATURE_MATCH:
                return;
            case PackageManager.SIGNATURE_SECOND_NOT_SIGNED:
            case PackageManager.SIGNATURE_FIRST_NOT_SIGNED:
            case PackageManager.SIGNATURE_NEITHER_SIGNED:
                throw new SecurityException("There was a problem with app signatures - either or both apps not signed");
            case PackageManager.SIGNATURE_UNKNOWN_PACKAGE:
                throw new SecurityException("Cannot verify packages");
            case PackageManager.SIGNATURE_NO_MATCH:
                throw new SecurityException("Apps signed with different certificates");
            default:
                throw new SecurityException("Unknown error");
        }
    }
}
