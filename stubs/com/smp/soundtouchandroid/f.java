package com.smp.soundtouchandroid;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import java.io.IOException;

/**
 * Stand-in for the player class of the SoundTouch Android library, which no registry serves. It
 * holds only the members that SoundTouchController calls and hands the playback to Android's
 * MediaPlayer, whose PlaybackParams give the speed and the pitch.
 */
public class f implements Runnable {

    private final MediaPlayer player = new MediaPlayer();
    private float tempo;
    private float pitch;
    private float rate = 1.0f;
    private volatile boolean finished;
    private boolean released;

    public f(int id, String path, float tempo, float pitch) throws IOException {
        this.tempo = tempo;
        this.pitch = pitch;
        player.setDataSource(path);
        player.prepare();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finished = true;
            }
        });
    }

    /**
     * MediaPlayer decodes on threads of its own, so the thread that runs this has nothing to do.
     */
    @Override
    public void run() {
    }

    /**
     * Tempo change in percent: -50 plays at half speed, 50 at one and a half.
     */
    public void b(float tempo) {
        this.tempo = tempo;
        apply();
    }

    /**
     * Pitch change in semitones.
     */
    public void a(float pitch) {
        this.pitch = pitch;
        apply();
    }

    /**
     * Playback rate, which changes tempo and pitch together.
     */
    public void c(float rate) {
        this.rate = rate;
        apply();
    }

    public void m() {
        player.start();
        apply();
    }

    /**
     * Length of the track in milliseconds.
     */
    public long f() {
        return player.getDuration();
    }

    /**
     * True once the track has played to its end.
     */
    public boolean l() {
        return finished;
    }

    public void o() {
        player.stop();
        player.release();
        released = true;
    }

    /**
     * Only while playing: on a stopped or finished player, a speed other than zero would start
     * playback. m() applies what was set before it. After o(), the released player is left alone.
     */
    private void apply() {
        if (!released && player.isPlaying()) {
            player.setPlaybackParams(new PlaybackParams()
                    .setSpeed(rate * (1 + tempo / 100f))
                    .setPitch(rate * (float) Math.pow(2, pitch / 12.0)));
        }
    }
}
