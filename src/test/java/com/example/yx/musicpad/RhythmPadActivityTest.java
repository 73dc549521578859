/*
 * Exercises RhythmPadActivity's pads through the SoundPool reached at
 * padPlayer.drumHelper.soundPool. A tap loops a sound, dims the pad and labels it, while a tap on
 * another pad of the same row stops the first one. setUp binds the record service, builds the pad,
 * and waits for mProgressBar to hide before any tap. Other tests check that the tuning dialog
 * stores tempo and volume for later plays, and that a touch on a button's word reaches the button.
 */
package com.example.yx.musicpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.yx.musicpad.ui.RhythmPadActivity;
import com.example.yx.musicpad.utils.PreferenceStore;
import com.example.yx.musicpad.utils.ScoreDialog2;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class RhythmPadActivityTest {

    private RhythmPadActivity pad;
    private ShadowSoundPool drums;

    @Before
    public void setUp() {
        Host.bindRecordService();
        pad = Robolectric.buildActivity(RhythmPadActivity.class).setup().get();
        Host.waitUntil(() -> pad.findViewById(R.id.mProgressBar).getVisibility() == View.GONE);
        drums = shadowOf((SoundPool) Host.field(pad, "padPlayer", "drumHelper", "soundPool"));
    }

    private TextView tap(int id) {
        TextView view = pad.findViewById(id);
        view.performClick();
        return view;
    }

    @Test
    public void aTapLoopsThePadAndStopsTheOtherOfItsRow() {
        TextView drum1 = tap(R.id.drum1);
        // A loop of -1 is SoundPool's endless loop. The drum1 pad plays the drum0 resource.
        assertEquals(-1, drums.getResourcePlaybacks(R.raw.drum0).get(0).loop);
        assertEquals("Drum", drum1.getText().toString());
        assertEquals(0.5f, drum1.getAlpha(), 0);

        TextView drum2 = tap(R.id.drum2);
        assertTrue(drums.wasResourcePlayed(R.raw.drum1));
        // Tapping drum2 in the same row stops drum1, clearing its label and setting its alpha back
        // to 1.
        assertEquals("", drum1.getText().toString());
        assertEquals(1f, drum1.getAlpha(), 0);
        // bass1 is in another row, so dimming it leaves drum2 playing.
        assertEquals(0.5f, tap(R.id.bass1).getAlpha(), 0);
        assertEquals(0.5f, drum2.getAlpha(), 0);

        // A second tap on a playing pad stops it.
        tap(R.id.drum2);
        assertEquals("", drum2.getText().toString());
        assertEquals(1f, drum2.getAlpha(), 0);
    }

    @Test
    public void tuningDialogSavesTempoAndVolumeAndAppliesThem() {
        TextView drum1 = tap(R.id.drum1);
        pad.findViewById(R.id.tiaojie).performClick();
        // Opening the dialog stops every pad.
        assertEquals(1f, drum1.getAlpha(), 0);

        ScoreDialog2 dialog = (ScoreDialog2) ShadowDialog.getLatestDialog();
        SeekBar tempo = dialog.findViewById(R.id.paishu);
        SeekBar volume = dialog.findViewById(R.id.yinshu);
        // The bars start at tempo 100 and volume 50, and moving them saves to PreferenceStore at
        // once, with no confirm step.
        assertEquals(100, tempo.getProgress());
        assertEquals(50, volume.getProgress());
        tempo.setProgress(150);
        volume.setProgress(80);
        assertEquals(150f, PreferenceStore.getJiPai(pad), 0);
        assertEquals(80f, PreferenceStore.getVolume(pad), 0);

        dialog.dismiss();
        tap(R.id.drum1);
        ShadowSoundPool.Playback played = drums.getResourcePlaybacks(R.raw.drum0).get(1);
        // The replay after tuning is playback index 1. Tempo 150 gives a rate of 2.0, and volume
        // 80 gives a left volume of 0.8.
        assertEquals(2.0f, played.rate, 0.001f);
        assertEquals(0.8f, played.leftVolume, 0.001f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapOnAButtonsWordReachesTheButtonAndPadWordsKeepToOneLine() {
        TextView synth = tap(R.id.synth1);
        // Native graphics gives a real text layout; after 100 ms the label's first line must end
        // at the full length of "Synth", so the word does not wrap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Synth".length(), synth.getLayout().getLineEnd(0));

        View back = pad.findViewById(R.id.black);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // The touch lands at the centre of the black view in window coordinates. Dispatching down
        // then up through the decor view must make the activity finish.
        float x = at[0] + back.getWidth() / 2f;
        float y = at[1] + back.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            pad.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        Host.waitUntil(pad::isFinishing);
    }
}
