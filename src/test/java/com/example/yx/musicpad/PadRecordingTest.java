/*
 * Checks audio and screen recording on each of the three pad activities, running the same flow for
 * every class in PADS. For audio, the luying tap starts RecordingService; the test builds that
 * service from the captured start intent, creates the file its recorder would write, then stops it
 * and answers the rename dialog. For screen capture, the luping tap asks for consent; the test
 * returns a granted result, and the bound RecordService records to a video path that is renamed
 * after stopping. Two more tests cover a refused permission, a declined capture, and closing a pad
 * whose service cannot bind.
 */
package com.example.yx.musicpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.example.yx.musicpad.ui.MixingPadActivity;
import com.example.yx.musicpad.ui.MusicPadActivity;
import com.example.yx.musicpad.ui.RecordService;
import com.example.yx.musicpad.ui.RecordingService;
import com.example.yx.musicpad.ui.RhythmPadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Audio and screen recording, each on the three pad screens. */
@RunWith(RobolectricTestRunner.class)
public class PadRecordingTest {

    private static final List<Class<? extends Activity>> PADS =
            Arrays.asList(RhythmPadActivity.class, MusicPadActivity.class, MixingPadActivity.class);

    @Before
    public void setUp() {
        Host.mediaOfLength(60000);
        Host.deviceReady();
    }

    /**
     * Reads a MediaRecorder from the named field of a service and returns its shadow for state
     * checks.
     */
    private static ShadowMediaRecorder recorder(Object owner, String field) {
        return shadowOf((MediaRecorder) Host.field(owner, field));
    }

    @Test
    public void audioIsRecordedAndTheNewFileRenamed() throws Exception {
        for (Class<? extends Activity> screen : PADS) {
            // A fresh binding is made on each pass, before the pad is built.
            Host.bindRecordService();
            Activity pad = Robolectric.buildActivity(screen).setup().get();
            pad.findViewById(R.id.luying).performClick();
            // Other services may start too, so the started-service queue is drained until
            // RecordingService's start intent turns up.
            Intent start = shadowOf(Host.app()).getNextStartedService();
            while (!start.getComponent().getClassName().equals(RecordingService.class.getName())) {
                start = shadowOf(Host.app()).getNextStartedService();
            }
            ServiceController<RecordingService> service =
                    Robolectric.buildService(RecordingService.class, start).create().startCommand(0, 1);
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder(service.get(), "recorder").getState());
            // The device's recorder writes the file.
            File recorded = new File(RecordingService.getOutputPath());
            // createNewFile passes only if nothing is at the output path. Later passes pass
            // because the previous file was renamed away.
            assertTrue(recorded.createNewFile());

            pad.findViewById(R.id.luying).performClick();
            // A second tap must stop the same service. Destroying it then leads to the rename
            // dialog that Host.rename answers.
            assertEquals(start.getComponent(), shadowOf(Host.app()).getNextStoppedService().getComponent());
            service.destroy();
            // Naming the file after the pad class gives each pass its own file name.
            Host.rename(screen.getSimpleName());
            assertFalse(recorded.exists());
            assertTrue(new File(recorded.getParentFile(), screen.getSimpleName() + ".m4a").exists());
        }
    }

    @Test
    public void screenIsRecordedThroughTheProjectionAndTheVideoRenamed() throws Exception {
        for (Class<? extends Activity> screen : PADS) {
            RecordService service = Host.bindRecordService();
            Activity pad = Robolectric.buildActivity(screen).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            pad.findViewById(R.id.luping).performClick();
            ShadowActivity.IntentForResult capture = shadowOf(pad).getNextStartedActivityForResult();

            // The user grants the capture: the system hands back a projection.
            Bundle granted = new Bundle();
            granted.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder());
            shadowOf(pad).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtras(granted));
            // A granted result must start RecordService with its mediaRecorder recording.
            assertTrue(service.isRunning());
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder(service, "mediaRecorder").getState());
            File video = new File(service.getVideoPath());
            assertTrue(video.createNewFile());

            pad.findViewById(R.id.luping).performClick();
            // A second tap stops the service before the rename.
            assertFalse(service.isRunning());
            Host.rename(screen.getSimpleName());
            assertTrue(new File(video.getParentFile(), screen.getSimpleName() + ".mp4").exists());
        }
    }

    @Test
    public void screenRecordingWaitsForPermissionAndConsent() {
        RecordService service = Host.bindRecordService();
        // With RECORD_AUDIO denied, the first tap requests the permission with code 101 instead of
        // asking for capture.
        shadowOf(Host.app()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        Activity pad = Robolectric.buildActivity(MixingPadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView button = pad.findViewById(R.id.luping);
        button.performClick();
        assertEquals(101, shadowOf(pad).getLastRequestedPermission().requestCode);

        // Once permission is granted again, the same tap opens the system capture-consent screen.
        Host.deviceReady();
        button.performClick();
        ShadowActivity.IntentForResult capture = shadowOf(pad).getNextStartedActivityForResult();
        assertTrue(capture.intent.getComponent().getClassName().endsWith("MediaProjectionPermissionActivity"));
        // A declined capture records nothing and gives the button back its idle look.
        shadowOf(pad).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertFalse(service.isRunning());
        assertEquals(1f, button.getAlpha(), 0);
        assertEquals(R.drawable.ic_dajidian_luping, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPadClosedBeforeItsRecorderConnectsCloses() {
        // Making RecordService unbindable means the pad never gets its connection; destroying the
        // pad must still complete.
        shadowOf(Host.app()).declareComponentUnbindable(new ComponentName(Host.app(), RecordService.class));
        assertTrue(Robolectric.buildActivity(MixingPadActivity.class).setup().destroy().get().isDestroyed());
    }
}
