package com.example.yx.musicpad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.example.yx.musicpad.ui.RecordService;
import com.example.yx.musicpad.utils.SaveDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests: what the device, the system and the user's storage give the app.
 */
final class Host {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Every media source is a playable track of the given length. */
    static void mediaOfLength(int durationMs) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * MediaPlayers held to a device's state rules: a call in the wrong state puts one in error,
     * and a call on a released one throws.
     */
    static void strictMediaPlayers() {
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    /** Storage mounted and the permissions that the pads ask for granted. */
    static void deviceReady() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** bindService hands over the real RecordService's binder; returns that service. */
    static RecordService bindRecordService() {
        RecordService service = Robolectric.buildService(RecordService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), RecordService.class), service.onBind(null));
        return service;
    }

    static File storageFile(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /** Runs the main looper until the app's background work makes the condition true. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A private field reached through a chain of objects, such as activity.player.touchPlayer. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object object, String... names) {
        for (String name : names) {
            object = ReflectionHelpers.getField(object, name);
        }
        return (T) object;
    }

    /** Types a name into the open SaveDialog and confirms it. */
    static void rename(String name) {
        SaveDialog dialog = (SaveDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mingzi)).setText(name);
        dialog.findViewById(R.id.queding).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
