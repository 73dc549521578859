/*
 * Robolectric tests of the music pad. Each test makes every media source a minute-long track under
 * strict MediaPlayer state rules, binds the real RecordService and opens MusicPadActivity, which
 * starts the default track. The tests read the controller's private fields to check playback,
 * tempo and pitch, and drive the track picker, RecordingActivity, through to its result.
 */
package com.example.yx.musicpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yx.musicpad.model.ItemVO;
import com.example.yx.musicpad.ui.MusicPadActivity;
import com.example.yx.musicpad.ui.RecordingActivity;
import com.example.yx.musicpad.utils.VerticalSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPadActivityTest {

    private MusicPadActivity pad;

    @Before
    public void setUp() {
        Host.mediaOfLength(60000);
        Host.strictMediaPlayers();
        Host.bindRecordService();
        pad = Robolectric.buildActivity(MusicPadActivity.class).setup().get();
    }

    /**
     * The controller's touchPlayer wraps the MediaPlayer; a null touchPlayer means nothing is
     * playing, and this chain then throws.
     */
    private MediaPlayer player() {
        return Host.field(pad, "player", "touchPlayer", "player");
    }

    private int playIcon() {
        return shadowOf(((ImageView) pad.findViewById(R.id.play_view)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads one of the controller's float fields by name, such as tempo or pitch.
     */
    private float controller(String value) {
        return Host.field(pad, "player", value);
    }

    @Test
    public void defaultTrackPlaysAndTheDiscStopsAndStartsIt() {
        MediaPlayer opening = player();
        assertTrue(opening.isPlaying());
        // The default track is copied into app storage before it plays; a non-empty file shows
        // that the copy ran.
        assertTrue(new File(pad.getFilesDir(), "default_music.wav").length() > 0);
        assertEquals(R.drawable.ic_dajidian_hunyin_zanting, playIcon());

        // Tapping the disc drops touchPlayer and shows the play icon; tapping it again builds a
        // new playing player and shows the pause icon.
        pad.findViewById(R.id.yuanpan).performClick();
        assertNull(Host.field(pad, "player", "touchPlayer"));
        assertEquals(R.drawable.ic_dajidian_hunyin_bofang, playIcon());

        pad.findViewById(R.id.yuanpan).performClick();
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.ic_dajidian_hunyin_zanting, playIcon());
    }

    @Test
    public void slidersAndPresetsSetTempoAndPitch() {
        ((VerticalSeekBar) pad.findViewById(R.id.shu_seekbar)).setProgress(0);
        ((VerticalSeekBar) pad.findViewById(R.id.shen_seekbar)).setProgress(100);
        // Setting the tempo slider to 0 gives a tempo of -50, and setting the pitch slider to 100
        // gives a pitch of 12.
        assertEquals(-50f, controller("tempo"), 0);
        assertEquals(12f, controller("pitch"), 0);

        // Preset 5 sets tempo 50 and pitch 5, dims its own button to half alpha, leaves the others
        // fully opaque and keeps the track playing.
        pad.findViewById(R.id.textbutton5).performClick();
        assertEquals(50f, controller("tempo"), 0);
        assertEquals(5f, controller("pitch"), 0);
        assertEquals(0.5f, pad.findViewById(R.id.relative5).getAlpha(), 0);
        assertEquals(1f, pad.findViewById(R.id.relative1).getAlpha(), 0);
        assertTrue(player().isPlaying());
    }

    @Test
    public void aPickedTrackPlaysWithItsName() throws Exception {
        // Storage is mounted and one wav file is placed under Music, so the picker's scan should
        // list exactly one row.
        Host.deviceReady();
        File song = Host.storageFile("Music/loop.wav");
        pad.findViewById(R.id.yinyue).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pad).getNextStartedActivityForResult();
        // Opening the picker stops the current track.
        assertNull(Host.field(pad, "player", "touchPlayer"));

        // The picker is built from the intent that the pad started; once its scan shows the one
        // row, the select button sets a result and finishes.
        RecordingActivity list = Robolectric.buildActivity(RecordingActivity.class, pick.intent).setup().get();
        Host.waitUntil(() -> ((ViewGroup) list.findViewById(R.id.r_view)).getChildCount() == 1);
        list.findViewById(R.id.xuanzhe).performClick();
        assertTrue(list.isFinishing());

        // Handing that result back to the pad shows the track's file name, plays it and puts its
        // path first in itemList.
        shadowOf(pad).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("loop.wav", ((TextView) pad.findViewById(R.id.nanme_text)).getText().toString());
        assertTrue(player().isPlaying());
        assertEquals(song.getAbsolutePath(), Host.<List<ItemVO>>field(pad, "itemList").get(0).getPath());
    }

    @Test
    public void aPickedTrackThatCannotBeOpenedLeavesThePadStopped() {
        ItemVO broken = new ItemVO();
        broken.setName("broken.wav");
        broken.setPath("/broken.wav");
        // Setting this path as a data source throws an IOException; the result carries the item
        // under the key SETE_MUSC, and the pad stays stopped with its play icon.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new IOException("unreadable"));
        pad.findViewById(R.id.yinyue).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pad).getNextStartedActivityForResult();
        shadowOf(pad).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("SETE_MUSC", broken));
        assertNull(Host.field(pad, "player", "touchPlayer"));
        assertEquals(R.drawable.ic_dajidian_hunyin_bofang, playIcon());
    }

    @Test
    public void pickerShowsItsTipWhenThereIsNoAudio() {
        // With storage ready but no audio files, the scan ends with an empty list and the tip
        // becomes visible.
        Host.deviceReady();
        RecordingActivity list = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        View tip = list.findViewById(R.id.production_tips);
        Host.waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.r_view)).getChildCount());
    }
}
