/*
 * Produces device identifier strings tagged with their source, such as "androidid:", "imei:",
 * "meid:" or "serial:". The static resolveDeviceId validates ANDROID_ID through isValid and its
 * helpers and needs no permission. The instance resolveDeviceId picks a source by algorithm name
 * and always answers through a Callback, sometimes after asking PermissionRequestor for
 * READ_PHONE_STATE. Unknown algorithms and denied permissions yield null.
 */
package com.lanritec.mobile.container;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanritec.mobile.permission.PermissionRequestor;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@SuppressLint({ "HardwareIds", "MissingPermission" })
@Singleton
public class DeviceIdResolver
{
    // The result may be null when no identifier could be obtained.
    public interface Callback
    {
        void onResult(String deviceId);
    }

    private PermissionRequestor permissionRequestor;

    private Context context;

    @Inject
    public DeviceIdResolver(Context context, PermissionRequestor permissionRequestor)
    {
        this.permissionRequestor = permissionRequestor;
        this.context = context;
    }

    private static String getAndroidId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String getImeiOrMeid(Context context)
    {
        String deviceId = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A value is returned only when a telephony service exists, reports a phone type, and
        // gives an id that does not start with "0000"; otherwise null.
        if (tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE
                && tm.getDeviceId() != null && !tm.getDeviceId().startsWith("0000"))
        {
            deviceId = tm.getDeviceId();
            // GSM phones get the "imei:" prefix and every other phone type, for example CDMA, gets
            // "meid:".
            deviceId = tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM ? "imei:" + deviceId : "meid:" + deviceId;
        }
        return deviceId;
    }

    // True when each character code is exactly one above the previous, e.g. "1234" or "abc";
    // "1243" fails at the fourth character. A one-character string has nothing to compare and
    // counts as a sequence.
    private static boolean isASequence(String deviceId)
    {
        if (deviceId == null || deviceId.length() == 0)
            return false;
        int cur = (int) deviceId.charAt(0);
        for (int i = 1; i < deviceId.length(); i++)
        {
            int next = (int) deviceId.charAt(i);
            if (next != ++cur)
                return false;
        }
        return true;
    }

    private static boolean isNullOrEmptyOrInvalid(String deviceId)
    {
        // This one specific value is rejected alongside null and empty.
        return deviceId == null || deviceId.isEmpty() || deviceId.equals("9774d56d682e549c");
    }

    private static boolean isOnlyOnesOrOnlyZeros(String deviceId)
    {
        return onlyOnes(deviceId) || onlyZeroes(deviceId);
    }

    private static boolean isValid(String deviceId)
    {
        // An id passes only if it is not null, empty or the rejected constant, is not all '1' or
        // all '0', and is not an ascending sequence.
        return !isNullOrEmptyOrInvalid(deviceId) && !isOnlyOnesOrOnlyZeros(deviceId) && !isASequence(deviceId);
    }

    private static boolean onlyOnes(String deviceId)
    {
        return sameCharacters(deviceId, '1');
    }

    private static boolean onlyZeroes(String deviceId)
    {
        return sameCharacters(deviceId, '0');
    }

    public static String resolveDeviceId(Context context)
    {
        String androidId = getAndroidId(context);
        // Any failing id is replaced by the fixed string "adhoc:1234"; for example an ANDROID_ID
        // of "0000" fails onlyZeroes and yields that fallback.
        return DeviceIdResolver.isValid(androidId) ? "androidid:" + androidId : "adhoc:1234";
    }

    private static boolean sameCharacters(String id, char c)
    {
        // An empty string returns true here, but isValid rejects empty ids before this is reached.
        for (int i = 0; i < id.length(); i++)
        {
            if (id.charAt(i) != c)
            {
                return false;
            }
        }
        return true;
    }

    private void getSerial(final boolean fallbackToAndroidId, final Callback callback)
    {
        // From Android O the serial needs READ_PHONE_STATE granted at runtime; older versions read
        // the Build.SERIAL field directly with no permission request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            permissionRequestor.requestPermissions(new PermissionRequestor.ResultHandler()
            {

                @Override
                @TargetApi(Build.VERSION_CODES.O)
                public void onPermissionsGranted()
                {
                    String serial = "serial" + ":" + Build.getSerial();
                    serial = serial == null && fallbackToAndroidId ? "androidid:"
                            + getAndroidId(context) : serial;
                    callback.onResult(serial);
                }

                @Override
                public void onPermissionsDenied(List<PermissionRequestor.DeniedPermission> deniedPermissions)
                {
                    // A denied permission reports null rather than falling back to ANDROID_ID.
                    callback.onResult(null);
                }

            }, Manifest.permission.READ_PHONE_STATE);
        }
        else
        {
            callback.onResult("serial" + ":" + Build.SERIAL);
        }
    }

    // Public callers get no ANDROID_ID fallback; the package-private overload lets same-package
    // code enable it.
    public void resolveDeviceId(String algorithm, Callback callback)
    {
        resolveDeviceId(algorithm, false, callback);
    }

    void resolveDeviceId(String algorithm, final boolean fallbackToAndroidId, final Callback callback)
    {
        // Names are matched exactly and case-sensitively, so callers must pass lowercase; any
        // other name answers null at once.
        if ("serial".equals(algorithm))
        {
            getSerial(fallbackToAndroidId, callback);
        }
        else if ("androidid".equals(algorithm))
        {
            // Unlike the static resolver, this path does not validate ANDROID_ID and needs no
            // permission.
            callback.onResult("androidid:" + getAndroidId(context));
        }
        else if ("imei".equals(algorithm))
        {
            permissionRequestor.requestPermissions(new PermissionRequestor.ResultHandler()
            {

                @Override
                public void onPermissionsGranted()
                {
                    String imei = getImeiOrMeid(context);
                    // With the fallback enabled, a missing IMEI or MEID is replaced by the
                    // ANDROID_ID string.
                    imei = imei == null && fallbackToAndroidId ? "androidid:" + getAndroidId(context) : imei;
                    callback.onResult(imei);
                }

                @Override
                public void onPermissionsDenied(List<PermissionRequestor.DeniedPermission> deniedPermissions)
                {
                    callback.onResult(null);
                }
            }, Manifest.permission.READ_PHONE_STATE);
        }
        else
        {
            callback.onResult(null);
        }
    }
}
