/*
 * Keeps an activity result that arrived with no handler by writing it to SharedPreferences, and
 * hands it back later. registerRequest records, for each request code, the account that started
 * the request and the path where a camera should write its photo. preserveActivityResult turns the
 * result into stored flags, strings and extras under keys scoped by account and request code, and
 * copies any photo into the cache directory. getPreservedActivityResult rebuilds the Intent and
 * copies the photo to the new request's output path; removeActivityResult and unregisterRequest
 * delete the entries. A result is only preserved after registerRequest has stored its account, and
 * it is looked up under the account that is current at lookup time.
 */
package com.lanritec.mobile.activity.runner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.accountmanager.AccountManagerService;
import com.lanritec.mobile.utils.io.StreamToFileCopier;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ActivityResultRestorer {

    private static final String LOG_TAG = "ActivityResultRestorer";
    /**
     * requestCodePrefs maps "<code>" to an account id and "<code>_output" to a camera path.
     * activityResultPrefs holds "<account>_<code>_<suffix>" entries, with extras stored as
     * "<account>_<code>_extra_<extraKey>". For example, request code 7 with no current account
     * gives "_default_7_ispresent".
     */
    private static final String PREFS_REQUEST_CODE = "request_code_prefs";
    private static final String PREFS_ACTIVITY_RESULT = "stored_activity_results";
    /**
     * Used as the account id when AccountManagerService reports no current account, so stored
     * results still get a key prefix.
     */
    private static final String KEY_DEFAULT_ACCOUNT = "_default";
    private static final String SUFFIX_OUTPUT = "output";
    private static final String SUFFIX_TYPE = "type";
    private static final String SUFFIX_DATA = "data";
    private static final String SUFFIX_EXTRA = "extra";
    private static final String SUFFIX_ACTION = "action";
    private static final String SUFFIX_ISNULL = "isnull";
    private static final String SUFFIX_ISPRESENT = "ispresent";
    private static final String ACTION_ACTIVITY_RESULT = "activityResult";

    private final Activity activity;
    private final SharedPreferences activityResultPrefs;
    private final SharedPreferences requestCodePrefs;
    private final AccountManagerService accountManagerService;

    @Inject
    public ActivityResultRestorer(Activity activity, AccountManagerService accountManagerService) {
        requestCodePrefs = activity.getSharedPreferences(PREFS_REQUEST_CODE, Context.MODE_PRIVATE);
        activityResultPrefs = activity.getSharedPreferences(PREFS_ACTIVITY_RESULT, Context.MODE_PRIVATE);
        this.accountManagerService = accountManagerService;
        this.activity = activity;
    }

    /**
     * With async true, the copy is handed to the asynchronous copier and this method returns
     * before it ends; the outcome is only logged. With false, the copy finishes before the method
     * returns. Exceptions during setup, such as a missing source file, are logged and swallowed.
     */
    private void copyFile(File srcFile, File destFile, boolean async) {
        try {
            FileInputStream inputStream = new FileInputStream(srcFile);
            if (async) {
                StreamToFileCopier.StreamToFileCopierListener listener = new StreamToFileCopier.StreamToFileCopierListener() {

                    @Override
                    public void onSuccess() {
                        ALog.d(LOG_TAG, "File copied successfully");
                    }

                    @Override
                    public void onFailure(String message) {
                        ALog.e(LOG_TAG, "Failed to copy file: " + message);
                    }
                };
                StreamToFileCopier.getAsyncFileCopier(listener).copyAsync(inputStream, destFile);
            } else {
                StreamToFileCopier copier = StreamToFileCopier.getSyncFileCopier(null, -1L);
                copier.copy(inputStream, destFile);
                ALog.d(LOG_TAG, "File copied successfully");
            }
        } catch (Exception e) {
            ALog.e(LOG_TAG, "Failed to copy file", e);
        }
    }

    /**
     * The copy is named "activityResult" plus the current milliseconds plus the original
     * extension, so "/x/photo.jpg" becomes "<cache>/activityResult<millis>.jpg". The new path is
     * returned at once, even though the asynchronous copy may still be running.
     */
    private String copyFileToPrivateStorage(String oldPath) {
        int lastDotIndex = oldPath.lastIndexOf('.');
        // lastIndexOf returns -1 when the path has no dot, which leaves the extension empty.
        String extension = lastDotIndex > -1 ? oldPath.substring(lastDotIndex) : "";
        String newName = ACTION_ACTIVITY_RESULT + System.currentTimeMillis() + extension;
        File src = new File(oldPath);

        File newFile = new File(activity.getCacheDir(), newName);
        copyFile(src, newFile, true);
        return newFile.getPath();
    }

    /**
     * Stored results are keyed by this id, which keeps them apart per account; a null id maps to
     * "_default".
     */
    private String getAccountId() {
        String accountId = accountManagerService.getCurrentAccountIdentifier();
        return accountId == null ? KEY_DEFAULT_ACCOUNT : accountId;
    }

    /**
     * Reads the camera output Uri from EXTRA_OUTPUT. If the intent has none, it takes the first
     * EXTRA_OUTPUT found among the EXTRA_INITIAL_INTENTS, as a chooser intent carries them. A null
     * intent, or no match, gives null.
     */
    private Uri getExtraOutputUri(Intent cameraIntent) {
        if (cameraIntent == null) {
            return null;
        }
        Uri outputUri = (Uri) cameraIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        if (outputUri == null) {
            // fall back to the output extra of the initial intents
            Parcelable[] initialIntents = cameraIntent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
            if (initialIntents != null) {
                for (Parcelable initialIntentParcelable : initialIntents) {
                    // Each element is cast to Intent, so the initial-intents array must hold only
                    // Intents.
                    Intent initialIntent = (Intent) initialIntentParcelable;
                    outputUri = (Uri) initialIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                    if (outputUri != null) {
                        break;
                    }
                }
            }
        }
        return outputUri;
    }

    /**
     * The getKey overloads join their parts with "_": getKey(7) is "7", getKey(7, "output") is
     * "7_output", getKey("acc", 7, "isnull") is "acc_7_isnull", and the four-argument form appends
     * "_name".
     */
    private String getKey(int requestCode) {
        return String.valueOf(requestCode);
    }

    private String getKey(int requestCode, String suffix) {
        return requestCode + "_" + suffix;
    }

    private String getKey(String accountId, int requestCode, String suffix) {
        return accountId + "_" + requestCode + "_" + suffix;
    }

    private String getKey(String accountId, int requestCode, String suffix, String extra) {
        return accountId + "_" + requestCode + "_" + suffix + "_" + extra;
    }

    /**
     * Marks the result as present, then stores either a null marker or the intent's fields. If
     * registerRequest saved a camera path, it copies that file into the cache and records the
     * copy's path. The result is applied before the registration is cleared from requestCodePrefs,
     * so preserveActivityResult ignores this code until it is registered again.
     */
    private void preserveDataIntent(int requestCode, String accountId, Intent intent) {
        SharedPreferences.Editor prefsEditor = activityResultPrefs.edit();
        prefsEditor.putBoolean(getKey(accountId, requestCode, SUFFIX_ISPRESENT), true);
        if (intent == null) {
            prefsEditor.putBoolean(getKey(accountId, requestCode, SUFFIX_ISNULL), true);
        } else {
            preserveDataIntent(prefsEditor, requestCode, accountId, intent);
        }
        // The camera path is read under the request-code-only key, because registerRequest stored
        // it without an account.
        String cameraPath = requestCodePrefs.getString(getKey(requestCode, SUFFIX_OUTPUT), null);
        if (cameraPath != null) {
            String restoredPath = copyFileToPrivateStorage(cameraPath);
            prefsEditor.putString(getKey(accountId, requestCode, SUFFIX_OUTPUT), restoredPath);
        }
        prefsEditor.apply();
        prefsEditor = requestCodePrefs.edit();
        prefsEditor.remove(getKey(requestCode));
        prefsEditor.remove(getKey(requestCode, SUFFIX_OUTPUT));
        prefsEditor.apply();
    }

    /**
     * Stores the data string, type and action, then the extras. Only Integer, String, Boolean,
     * Float and Long extras are written; values of other types are skipped and will be missing
     * after restore. Each type gets its own put method so that restoreExtras can recover the type.
     */
    private void preserveDataIntent(SharedPreferences.Editor prefsEditor, int requestCode, String accountId, Intent intent) {
        prefsEditor.putBoolean(getKey(accountId, requestCode, SUFFIX_ISNULL), false);
        prefsEditor.putString(getKey(accountId, requestCode, SUFFIX_DATA), intent.getDataString());
        prefsEditor.putString(getKey(accountId, requestCode, SUFFIX_TYPE), intent.getType());
        prefsEditor.putString(getKey(accountId, requestCode, SUFFIX_ACTION), intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object extra = extras.get(key);
                String k = getKey(accountId, requestCode, SUFFIX_EXTRA, key);
                if (extra instanceof Integer) {
                    prefsEditor.putInt(k, (Integer) extra);
                } else if (extra instanceof String) {
                    prefsEditor.putString(k, extra.toString());
                } else if (extra instanceof Boolean) {
                    prefsEditor.putBoolean(k, (Boolean) extra);
                } else if (extra instanceof Float) {
                    prefsEditor.putFloat(k, (Float) extra);
                } else if (extra instanceof Long) {
                    prefsEditor.putLong(k, (Long) extra);
                }
            }
        }
    }

    /**
     * Removes every entry whose key starts with the given prefix, using a separate editor that is
     * applied here. If the file is empty, the method returns before writing anything.
     */
    private void removePrefs(SharedPreferences prefs, String key) {
        SharedPreferences.Editor editor = prefs.edit();
        Map<String, ?> allEntries = prefs.getAll();
        if (allEntries == null || allEntries.size() == 0) {
            return;
        }
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            if (entry.getKey().startsWith(key)) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    /**
     * Builds a fresh Intent from the stored data and type. setDataAndType is used when both are
     * present, because setData and setType each clear the other.
     */
    private Intent restoreDataIntent(int requestCode, String accountId) {
        Intent intent = new Intent();
        String data = activityResultPrefs.getString(getKey(accountId, requestCode, SUFFIX_DATA), null);
        String type = activityResultPrefs.getString(getKey(accountId, requestCode, SUFFIX_TYPE), null);
        if (data != null && type != null) {
            intent.setDataAndType(Uri.parse(data), type);
        } else if (data != null) {
            intent.setData(Uri.parse(data));
        } else if (type != null) {
            intent.setType(type);
        }
        return intent;
    }

    /**
     * Scans all entries for the extras prefix and strips the prefix plus the joining "_". For
     * example, "acc_7_extra" is 11 characters, so "acc_7_extra_name" yields the extra key "name".
     * Each value is put back with the Java type it was stored with.
     */
    private Intent restoreExtras(Intent intent, int requestCode, String accountId) {
        Map<String, ?> allEntries = activityResultPrefs.getAll();
        String extra = getKey(accountId, requestCode, SUFFIX_EXTRA);
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            if (entry.getKey().startsWith(extra)) {
                Object value = entry.getValue();
                String key = entry.getKey().substring(extra.length() + 1);
                if (value instanceof Integer) {
                    intent.putExtra(key, (Integer)value);
                } else if (value instanceof String) {
                    intent.putExtra(key, value.toString());
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean)value);
                } else if (value instanceof Float) {
                    intent.putExtra(key, (Float)value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (Long)value);
                }
            }
        }
        return intent;
    }

    /**
     * Before rebuilding, it synchronously copies the cached photo into the file that the new
     * request's EXTRA_OUTPUT points to, so the caller finds the image where it now expects it. The
     * ISNULL flag defaults to true, so a missing flag and a stored null intent both return null.
     */
    private Intent restoreIntent(String accountId, int requestCode, Intent newIntent) {
        Intent restoredIntent = null;
        String oldCameraPath = activityResultPrefs.getString(getKey(accountId, requestCode, SUFFIX_OUTPUT), null);
        Uri newCameraUri = getExtraOutputUri(newIntent);
        if (oldCameraPath != null && newCameraUri != null) {
            File src = new File(oldCameraPath);
            File dest = new File(newCameraUri.getPath());
            copyFile(src, dest, false);
        }
        if (!activityResultPrefs.getBoolean(getKey(accountId, requestCode, SUFFIX_ISNULL),true)) {
            restoredIntent = restoreDataIntent(requestCode, accountId);
            String action = activityResultPrefs.getString(getKey(accountId, requestCode, SUFFIX_ACTION), null);
            if (action != null) {
                restoredIntent.setAction(action);
            }
            restoredIntent = restoreExtras(restoredIntent, requestCode, accountId);
        }
        return restoredIntent;
    }

    /**
     * Returns null both when nothing is stored for the current account and code and when the
     * stored result was a null intent; hasPreservedActivityResult tells these apart. The stored
     * entries are not deleted here.
     */
    public Intent getPreservedActivityResult(int requestCode, Intent newIntent) {
        String accountId = getAccountId();
        if (!activityResultPrefs.getBoolean(getKey(accountId, requestCode, SUFFIX_ISPRESENT), false)) {
            return null;
        }
        Intent intent = restoreIntent(accountId, requestCode, newIntent);
        return intent;
    }

    public boolean hasPreservedActivityResult(int requestCode) {
        String accountId = getAccountId();
        return activityResultPrefs.getBoolean(getKey(accountId, requestCode, SUFFIX_ISPRESENT), false);
    }

    public boolean preserveActivityResult(int requestCode, Intent newIntent) {
        // The account is taken from the registration rather than from the current account, so the
        // result is stored for the account that started the request.
        String accountId = requestCodePrefs.getString(getKey(requestCode), null); // If accountId is null - it's not ours activity result
        if (accountId != null) {
            preserveDataIntent(requestCode, accountId, newIntent);
            return true;
        }
        return false;
    }

    /**
     * Call this before starting the activity, because preserveActivityResult only accepts codes
     * registered here. It records the current account under "<code>" and, when the intent carries
     * an output Uri, that Uri's path under "<code>_output".
     */
    public void registerRequest(int requestCode, Intent intent) {
        String accountId = getAccountId();
        SharedPreferences.Editor prefsEditor = requestCodePrefs.edit();
        prefsEditor.putString(getKey(requestCode), accountId);
        Uri outputUri = getExtraOutputUri(intent);
        if (outputUri != null) {
            prefsEditor.putString(getKey(requestCode, SUFFIX_OUTPUT), outputUri.getPath());
        }
        prefsEditor.apply();
    }

    /**
     * Deletes the present and null flags, the output path and all extras for the current account
     * and code, then deletes the cached photo file if it exists. removePrefs applies its own edits
     * separately from this editor.
     */
    public void removeActivityResult(int requestCode) {
        String accountId = getAccountId();
        SharedPreferences.Editor prefsEditor = activityResultPrefs.edit();
        prefsEditor.remove(getKey(accountId, requestCode, SUFFIX_ISPRESENT));
        prefsEditor.remove(getKey(accountId, requestCode, SUFFIX_ISNULL));
        String keyOutput = getKey(accountId, requestCode, SUFFIX_OUTPUT);
        // The path is read before the editor is applied, so the file can still be located and
        // deleted afterwards.
        String outputPath = activityResultPrefs.getString(keyOutput, null);
        removePrefs(activityResultPrefs, getKey(accountId, requestCode, SUFFIX_EXTRA));
        prefsEditor.remove(keyOutput);
        prefsEditor.apply();
        if (outputPath != null) {
            File imageFile = new File(outputPath);
            if (imageFile.exists()) {
                imageFile.delete();
            }
        }
    }

    /**
     * Clears the registration, so a later result for this code that has no handler is not
     * preserved.
     */
    public void unregisterRequest(int requestCode) {
        SharedPreferences.Editor prefsEditor = requestCodePrefs.edit();
        prefsEditor.remove(getKey(requestCode));
        prefsEditor.remove(getKey(requestCode, SUFFIX_OUTPUT ));
        prefsEditor.apply();
    }
}
