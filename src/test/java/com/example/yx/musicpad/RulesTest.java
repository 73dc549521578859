/*
 * Unit checks on helpers the screens rely on: time formatting, preference defaults, the audio file
 * scan, SoundPoolHelper's stream limit, VerticalSeekBar's touch mapping, RingtoneSetter and
 * RenameHelper. Each test builds its own inputs and reads results directly or through Robolectric
 * shadows.
 */
package com.example.yx.musicpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.example.yx.musicpad.model.ItemVO;
import com.example.yx.musicpad.ui.RingtoneSetter;
import com.example.yx.musicpad.utils.MusicScanTask;
import com.example.yx.musicpad.utils.PreferenceStore;
import com.example.yx.musicpad.utils.RenameHelper;
import com.example.yx.musicpad.utils.SoundPoolHelper;
import com.example.yx.musicpad.utils.TimeFormatter;
import com.example.yx.musicpad.utils.VerticalSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void durationsShowAsPaddedMinutesAndSeconds() {
        // 125300 ms holds 125 whole seconds, shown as 02:05. The fraction is dropped, so 999 ms
        // shows 00:00, and minutes are not capped, so 6000000 ms shows 100:00.
        assertEquals("02:05", TimeFormatter.formatDuration(125300));
        assertEquals("00:05", TimeFormatter.formatDuration(5000));
        assertEquals("00:00", TimeFormatter.formatDuration(999));
        assertEquals("100:00", TimeFormatter.formatDuration(6000000));
    }

    @Test
    public void preferencesStartAtTheirDefaults() {
        assertEquals(100f, PreferenceStore.getJiPai(Host.app()), 0);
        assertEquals(50f, PreferenceStore.getVolume(Host.app()), 0);
        // Scored is false until something sets it.
        assertFalse(PreferenceStore.isScored(Host.app()));
    }

    @Test
    public void audioScanGoesByTheLastDotAndEntersEveryFolder() throws Exception {
        File root = new File(Host.app().getFilesDir(), "scan");
        // Only the text after the last dot counts, in any case (b.AAC), so d.x.mp3 is found. A
        // folder with a dot in its name (f.d) is still entered.
        for (String name : new String[]{"a.mp3", "b.AAC", "c.wav", "d.x.mp3", "sub/e.m4a", "f.d/g.mp3"}) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        List<String> found = new ArrayList<>();
        // execute().get() blocks until the scan returns its items. The first argument is null
        // here.
        for (ItemVO item : new MusicScanTask(null, new RelativeLayout(Host.app()), root).execute().get()) {
            found.add(item.getName());
        }
        Collections.sort(found);
        // Names are sorted first because the scan order is not set.
        assertEquals(List.of("a.mp3", "b.AAC", "c.wav", "d.x.mp3", "e.m4a", "g.mp3"), found);
    }

    @Test
    public void soundPoolHelperLoadsNoMoreSoundsThanItHasStreams() {
        // With one stream, only the first loaded sound is kept, so playing "second" plays nothing
        // while "first" plays drum0.
        SoundPoolHelper helper = new SoundPoolHelper(1, AudioManager.STREAM_MUSIC)
                .loadSound(Host.app(), "first", R.raw.drum0)
                .loadSound(Host.app(), "second", R.raw.drum1);
        helper.play("second", false);
        helper.play("first", false);
        SoundPool pool = Host.field(helper, "soundPool");
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.drum1));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.drum0));
    }

    @Test
    public void verticalSeekBarMapsTheTouchHeightToProgress() {
        VerticalSeekBar bar = new VerticalSeekBar(Host.app());
        bar.setMax(100);
        bar.layout(0, 0, 40, 200);
        int top = bar.getPaddingTop();
        int available = 200 - top - bar.getPaddingBottom();
        // Each pair is a touch height and the expected progress; the top maps to the max and the
        // bottom to 0. A quarter of the way down gives 75, just above the top padding clamps to
        // 100, and 201 past the bottom gives 0.
        int[][] touches = {{top + available / 4, 75}, {top - 1, 100}, {201, 0}};
        for (int[] touch : touches) {
            bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, touch[0], 0));
            assertEquals(touch[1], bar.getProgress());
        }

        // A bar from a layout, in a scrolling container: a move within the touch slop is no drag.
        VerticalSeekBar inList = new VerticalSeekBar(Host.app(), null);
        inList.setMax(100);
        inList.layout(0, 0, 40, 200);
        inList.setProgress(50);
        // In a scrolling container, the one-pixel move from 100 to 101 stays within the touch
        // slop, so progress stays 50.
        inList.setInScrollingContainer(true);
        inList.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0));
        inList.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 101, 0));
        assertEquals(50, inList.getProgress());
    }

    @Test
    public void ringtoneTypeDecidesWhichDefaultSoundIsSet() throws Exception {
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        File file = Host.storageFile("SoundRecorder/tone.m4a");
        // The default ringtone is noted first, so the test can show that setting a notification
        // sound leaves it unchanged.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(Host.app(), RingtoneManager.TYPE_RINGTONE);

        RingtoneSetter.insertAndSetRingtone(Host.app(), RingtoneManager.TYPE_NOTIFICATION, file.getPath(), "tone");
        assertEquals("设置通知铃声成功！", ShadowToast.getTextOfLatestToast());
        // The inserted row records the file's absolute path. Its record id 1 becomes the last
        // segment of the new default notification Uri.
        assertEquals(file.getAbsolutePath(), LegacyMediaStore.inserted.get(0).getAsString(MediaStore.MediaColumns.DATA));
        Uri record = RingtoneManager.getActualDefaultRingtoneUri(Host.app(), RingtoneManager.TYPE_NOTIFICATION);
        assertEquals("1", record.getLastPathSegment());
        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(Host.app(), RingtoneManager.TYPE_RINGTONE));

        // Without the right to change settings, their screen opens and no success is told.
        shadowOf(Host.app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), Host.app().getPackageName(), AppOpsManager.MODE_ERRORED);
        RingtoneSetter.insertAndSetRingtone(Host.app(), RingtoneManager.TYPE_ALARM, file.getPath(), "tone");
        // With WRITE_SETTINGS refused, the settings screen opens and the toast count stays at the
        // one shown earlier.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(Host.app()).getNextStartedActivity().getAction());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void anEmptyNameLeavesTheFileAlone() throws Exception {
        // A plain Activity is enough to host the rename dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getFilesDir(), "take.m4a");
        file.createNewFile();
        RenameHelper.showRenameDialog(activity, file.getPath());
        // An empty name must leave the file in place, with no other file created beside it.
        Host.rename("");
        assertTrue(file.exists());
        assertEquals(1, file.getParentFile().list().length);
    }
}
