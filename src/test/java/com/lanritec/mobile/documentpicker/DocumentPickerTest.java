/*
 * Drives the page's DocumentPicker bridge call under Robolectric. Each test sends pick through the
 * page player; the plugin starts an activity for result, and the test answers it through the
 * shadow activity, then awaits the resolve or reject message for that callback id. Setup grants
 * camera, audio and storage permissions, starts the page, injects its API and opens an account
 * before any pick. Picking apps are fake package-manager entries, so intent resolution finds them.
 * All helpers read the one shared callback counter, so each one refers to the latest pick.
 */
package com.lanritec.mobile.documentpicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanritec.mobile.bridge.PagePlayer;
import com.lanritec.mobile.di.ContainerProvider;
import com.lanritec.mobile.documentpicker.audiorecord.AudioRecordActivity;
import com.lanritec.mobile.filesystem.FileSystemPathResolver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DocumentPickerTest {

    /**
     * The bytes every fake picked file holds. assertResolvedWithCopy compares the copy against
     * them, so the camera case must write them into the captured photo too.
     */
    private static final byte[] CONTENT = {7, 8, 9};

    private PagePlayer page;
    /**
     * Pre-incremented on each call, so the first pick uses 401. The awaiting helpers turn the
     * current value into the string the page answers under.
     */
    private long callbackId = 400;

    @Before
    public void startPage() throws Exception {
        // The device's storage: its public directories lie in its external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Granted before the page starts, so every test runs with these permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page = PagePlayer.start();
        page.apiInjected();
        page.openAccount("ann", "pw");
    }

    @After
    public void stopServer() {
        PagePlayer.stopServing();
    }

    /**
     * Registers activity org.example.<name>.Main with the given filter. The filter object is
     * changed in place.
     */
    private void install(String name, IntentFilter filter) {
        ComponentName app = new ComponentName("org.example." + name, "org.example." + name + ".Main");
        // Implicit intents started with startActivity carry CATEGORY_DEFAULT, and a filter without
        // it would not match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Installing the same name twice keeps one component and adds a second filter to it.
        shadowOf(page.activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(page.activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /**
     * An app that hands out images for a library pick.
     */
    private void installGallery() throws Exception {
        IntentFilter library = new IntentFilter(Intent.ACTION_GET_CONTENT);
        library.addCategory(Intent.CATEGORY_OPENABLE);
        library.addDataType("image/*");
        install("gallery", library);
    }

    /**
     * Returns the next activity the page started for result, or null if it started none. The
     * answer must be delivered with receiveResult on the returned intent.
     */
    private ShadowActivity.IntentForResult pick(String source, String type) throws Exception {
        page.call(++callbackId, "DocumentPicker", "pick", new JSONObject().put("source", source).put("type", type));
        return shadowOf(page.activity).getNextStartedActivityForResult();
    }

    /**
     * The copy's path resolves, and the copy holds what was picked.
     */
    private void assertResolvedWithCopy() throws Exception {
        // The resolve data is a path URI string. The resolver taken from the container maps it to
        // a native file, so the check reads the plugin's copy and not the picked original.
        String path = page.awaitMessage(String.valueOf(callbackId), "resolve").getString("data");
        File copy = new File(ContainerProvider.get(FileSystemPathResolver.class).getNativePath(Uri.parse(path)).getPath());
        assertArrayEquals(CONTENT, Files.readAllBytes(copy.toPath()));
    }

    private String rejected() throws Exception {
        // Returns only the error name from the reject data of the latest call.
        return page.awaitMessage(String.valueOf(callbackId), "reject").getJSONObject("data").getString("name");
    }

    private File picked(String name) throws Exception {
        // A cache file holding CONTENT; its file URI stands in the result the way a picking app's
        // answer would.
        File file = new File(page.activity.getCacheDir(), name);
        Files.write(file.toPath(), CONTENT);
        return file;
    }

    @Test
    public void aPickFromTheLibraryTheCameraOrTheRecorderResolvesWithTheCopysPath() throws Exception {
        installGallery();
        ShadowActivity.IntentForResult gallery = pick("library", "image");
        shadowOf(page.activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked("photo.png"))));
        assertResolvedWithCopy();

        // A capture pick needs both a reported camera feature and an app for IMAGE_CAPTURE, so
        // both are set before the pick.
        shadowOf(page.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        install("camera", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        ShadowActivity.IntentForResult camera = pick("capture", "image");
        // The pick itself creates the photo file in the Pictures directory, which setup placed
        // inside external storage. photos[0] is that file, and the test fills it as a camera app
        // would.
        File[] photos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        Files.write(photos[0].toPath(), CONTENT);
        // A null result intent: the camera's answer carries no data, so the plugin has to read the
        // photo from the file it prepared.
        shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertResolvedWithCopy();

        ShadowActivity.IntentForResult recorder = pick("capture", "audio");
        // Audio capture goes to the app's own recorder activity, named explicitly in the intent,
        // so no recorder app needs installing.
        assertEquals(AudioRecordActivity.class.getName(), recorder.intent.getComponent().getClassName());
        shadowOf(page.activity).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked("voice.3gp"))));
        assertResolvedWithCopy();
    }

    @Test
    public void imageAndVideoOptionsWithoutSaveToLibraryStillPick() throws Exception {
        installGallery();
        // imageParams and videoParams are given without saveToLibrary; the test only requires that
        // an activity is still started.
        page.call(++callbackId, "DocumentPicker", "pick", new JSONObject().put("source", "library").put("type", "image")
                .put("imageParams", new JSONObject().put("quality", 50)).put("videoParams", new JSONObject().put("maxDuration", 10)));
        assertNotNull(shadowOf(page.activity).getNextStartedActivityForResult());
    }

    @Test
    public void noCameraNoAppOrACancelRejects() throws Exception {
        // A camera app is installed, but the camera feature is never reported here, and the test
        // expects the no-camera rejection.
        install("camera", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        pick("capture", "image");
        assertEquals("DocumentPickerNoCameraError", rejected());

        // No library app is installed in this test; the expected rejection name for this pick is
        // DocumentPickerInUseError.
        pick("library", "video");
        assertEquals("DocumentPickerInUseError", rejected());

        ShadowActivity.IntentForResult recorder = pick("capture", "audio");
        // RESULT_CANCELED from the recorder must reject with the cancelled error, not resolve.
        shadowOf(page.activity).receiveResult(recorder.intent, Activity.RESULT_CANCELED, null);
        assertEquals("DocumentPickerCancelledError", rejected());
    }
}
