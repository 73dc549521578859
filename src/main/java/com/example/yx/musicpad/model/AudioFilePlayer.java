/*
 * Plays one audio file from a path on the music stream at full volume, building a fresh
 * MediaPlayer on every play() call and freeing the previous one, so only one file sounds at a
 * time; stop() halts it and release() frees it and nulls the reference.
 */
package com.example.yx.musicpad.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioFilePlayer {
    private MediaPlayer player = new MediaPlayer();
    private Context context;

    public void play(String path, Context context) {
        this.context = context;
        try {
            // Frees the last player before a new one is made, so repeated play() calls do not pile
            // up players.
            player.release();
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(path);
            // Preparation runs in the background and playback begins only in the onPrepared
            // callback below, so play() returns before any sound starts.
            player.prepareAsync();

            player.setVolume(1, 1);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
    }

    public void stop() {
        if (player != null)
            player.stop();
    }

    /**
     * Stops the player if it is playing, then frees it; once player is null, stop() does nothing.
     */
    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    /**
     * The context argument is not kept; play() stores the one it receives.
     */
    public AudioFilePlayer(Context context) {
    }
}
