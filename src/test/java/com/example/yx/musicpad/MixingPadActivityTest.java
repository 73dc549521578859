/*
 * Robolectric tests of the mixing pad. setUp makes every media source a 2-second track, binds the
 * real RecordService, waits until the loading bar is gone, and marks twelve raw sounds as loaded
 * in the pad manager's SoundPool. The tests tap views by id, then check the shadow pool's
 * playbacks, the resource ids of view backgrounds, and the manager's private MediaPlayer.
 */
package com.example.yx.musicpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.SeekBar;

import com.example.yx.musicpad.ui.MixingPadActivity;
import com.example.yx.musicpad.utils.ScoreDialog2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MixingPadActivityTest {

    private ActivityController<MixingPadActivity> screen;
    private MixingPadActivity pad;
    private ShadowSoundPool pool;

    @Before
    public void setUp() {
        Host.mediaOfLength(2000);
        Host.bindRecordService();
        screen = Robolectric.buildActivity(MixingPadActivity.class).setup();
        pad = screen.get();
        Host.waitUntil(() -> pad.findViewById(R.id.mProgressBar).getVisibility() == View.GONE);
        // Host.field walks from the activity to padManager and then to soundPool; the playbacks
        // checked later are recorded on this shadow.
        pool = shadowOf((SoundPool) Host.field(pad, "padManager", "soundPool"));
        for (int sound : new int[]{R.raw.sound10, R.raw.sound11, R.raw.sound12, R.raw.sound4, R.raw.sound2, R.raw.sound3,
                R.raw.sound13, R.raw.sound17, R.raw.sound14, R.raw.melodic0, R.raw.melodic1, R.raw.melodic2}) {
            pool.notifyResourceLoaded(sound, true);
        }
    }

    private View tap(int id) {
        View view = pad.findViewById(id);
        view.performClick();
        return view;
    }

    private int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Polls through Host.waitUntil, which fails after ten seconds, until the count-th playback of
     * the resource exists, then returns it; count starts at 1.
     */
    private ShadowSoundPool.Playback waitForPlay(int rawId, int count) {
        Host.waitUntil(() -> pool.getResourcePlaybacks(rawId).size() == count);
        return pool.getResourcePlaybacks(rawId).get(count - 1);
    }

    @Test
    public void firstThreePadsLoopOnAndOffAndTheOthersPlayOnce() {
        View pad1 = tap(R.id.pad1);
        // A loop value of -1 makes SoundPool repeat the sound without end; the later check for 0
        // means it plays once.
        assertEquals(-1, waitForPlay(R.raw.sound10, 1).loop);
        assertEquals(R.drawable.yuanxing, background(pad1));
        assertNotNull(pad1.getAnimation());

        // A second tap on a looping pad turns it off and restores its idle background.
        tap(R.id.pad1);
        assertEquals(R.drawable.ic_djd_anniu_yellow, background(pad1));

        tap(R.id.pad12);
        assertEquals(0, waitForPlay(R.raw.melodic2, 1).loop);
    }

    @Test
    public void oneBackingPackLoopsAtATime() {
        View pack1 = tap(R.id.pack1);
        MediaPlayer first = Host.field(pad, "padManager", "voicePlayer");
        assertTrue(first.isPlaying());
        assertEquals(R.drawable.ic_music_001, background(pack1));

        // Starting a second pack releases the first player, which leaves it in the END state, and
        // gives the first pack its idle drawable again.
        View pack2 = tap(R.id.pack2);
        MediaPlayer second = Host.field(pad, "padManager", "voicePlayer");
        assertTrue(second.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.drawable.ic_music_01, background(pack1));
        assertEquals(R.drawable.ic_music_002, background(pack2));

        // Tapping the playing pack again stops it and shows its idle drawable.
        tap(R.id.pack2);
        assertFalse(second.isPlaying());
        assertEquals(R.drawable.ic_music_02, background(pack2));
    }

    @Test
    public void aPackWhoseClipCannotBeOpenedPlaysNothing() {
        // With no media info for any source, the pack cannot open its clip, so voicePlayer stays
        // null; destroying the screen then checks that teardown copes with no player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        tap(R.id.pack1);
        assertNull(Host.field(pad, "padManager", "voicePlayer"));
        screen.destroy();
    }

    @Test
    public void tuningSlidersSetTheRateAndVolumeOfThePads() {
        // The dialog's sliders are set in code, which still reaches the listeners. Tempo 0 and
        // volume 30 give the next pad a rate of 0.5 and a volume of 30/100 = 0.3.
        tap(R.id.tiaojie);
        ScoreDialog2 dialog = (ScoreDialog2) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.paishu)).setProgress(0);
        ((SeekBar) dialog.findViewById(R.id.yinshu)).setProgress(30);
        dialog.dismiss();

        tap(R.id.pad4);
        ShadowSoundPool.Playback played = waitForPlay(R.raw.sound4, 1);
        assertEquals(0.5f, played.rate, 0.001f);
        assertEquals(0.3f, played.leftVolume, 0.001f);
    }
}
