/*
 * Plays an item list through a SoundTouch player object that runs on its own thread, applying the
 * stored tempo and pitch at start and again whenever they change. play() first releases any
 * previous player, then opens the path of the list's first item, marks that item playing and
 * reports position 0 to the listener. A Handler then polls once a second until touchPlayer.l()
 * returns true or stop() is called. release() reports every item still marked playing as stopped.
 */
package com.example.yx.musicpad.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.smp.soundtouchandroid.f;

import java.io.IOException;
import java.util.List;

public class SoundTouchController {

    /**
     * Null before play, after a failed open and after release; setTempo and setPitch check it
     * before use.
     */
    private f touchPlayer;
    private Context context;

    //速度 《- - - - - - - - 1.0- - - - - - - - - -》
    private float tempo = 1.0f;
    private float pitch = 1.0f;
    private float rate = 1.0f;

    private List<ItemVO> items;
    private PlaybackListener listener;

    public SoundTouchController(Context context) {
        this.context = context;
    }

    public void play(final int current, final List<ItemVO> items, final PlaybackListener listener) {
        this.items = items;
        this.listener = listener;

        // Runs after items and listener are replaced, so the stop reports go to the new list's
        // flagged items.
        release();
        try {
            touchPlayer = new f(0, items.get(0).getPath(), tempo, pitch);
        } catch (IOException e) {
            // A file that can't be opened plays nothing; the screen stays stopped.
            e.printStackTrace();
            return;
        }
        if (touchPlayer != null) {
            touchPlayer.b(tempo);
        }
        if (touchPlayer != null) {
            touchPlayer.a(pitch);
        }
        touchPlayer.c(rate);
        // The player object is a Runnable and is started on its own thread before m() is called on
        // it.
        Thread thread = new Thread(touchPlayer);
        thread.start();
        touchPlayer.m();

        items.get(0).setPlaying(true);
        listener.onItemStarted(0);

        Log.d("TAG", "play:+++++" + touchPlayer.f());

        // Message 0 starts the polling loop in progressHandler.
        Message message = new Message();
        message.what = 0;
        progressHandler.sendMessage(message);
    }

    public void stop() {
        Message message = new Message();
        message.what = 1;
        progressHandler.sendMessage(message);

        release();
    }

    // 0: poll once a second until playback ends; 1: stop polling
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    // Drops any pending poll so that only one stays scheduled.
                    progressHandler.removeMessages( 0);
                    // When l() is true, message 1 is queued at once, ahead of the delayed poll
                    // sent next, and removes that poll, so polling ends.
                    if(touchPlayer != null && touchPlayer.l()){
                        listener.onItemStopped(0);

                        Message message = new Message();
                        message.what = 1;
                        progressHandler.sendMessage(message);
                    }
                    progressHandler.sendEmptyMessageDelayed( 0 ,1000);
                    break;
                case 1:
                    progressHandler.removeMessages( 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stored for the next play and applied at once if a player exists.
     */
    public void setTempo(float tempo) {
        this.tempo = tempo;
        if (touchPlayer != null) {
            touchPlayer.b(tempo);
        }
    }

    /**
     * Stored for the next play and applied at once if a player exists.
     */
    public void setPitch(float pitch) {
        Log.e("AA", "onStopTrackingTouch  pitch" + pitch + "%");
        this.pitch = pitch;
        if (touchPlayer != null) {
            touchPlayer.a(this.pitch);
        }
    }

    public void release() {
        try {
            if (touchPlayer != null)
                touchPlayer.o();

            // Each item still flagged as playing gets onItemStopped with its index; the flags
            // themselves are not cleared.
            for(int i = 0; i < items.size(); i++){
                if(items.get(i).isPlaying()){
                    listener.onItemStopped(i);
                }
            }

            touchPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
