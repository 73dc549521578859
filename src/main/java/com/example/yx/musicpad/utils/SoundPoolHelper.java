/*
 * Wraps a SoundPool so sounds are loaded and played by string key. loadSound maps each key to a
 * SoundPool sound id. play starts that sound with the current volume, rate and priority and stores
 * its stream id under the same key, which stop then uses. Over the object's life loadSound accepts
 * at most maxStreams sounds, and later calls are ignored.
 */
package com.example.yx.musicpad.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class SoundPoolHelper {
    private SoundPool soundPool;
    /**
     * Key to the sound id returned by SoundPool.load.
     */
    private Map<String, Integer> soundIds;

    /**
     * Key to the stream id of that key's latest play; a second play of the same key replaces the
     * entry, so stop then reaches only the newest stream.
     */
    private Map<String, Integer> streamIds;

    private int priority = 2;
    private int maxStreams;
    private float volume = 0.5f;
    private float rate = 1.0f;

    public SoundPoolHelper(int maxStreams, int streamType){
        // The same maxStreams caps both the simultaneous streams in SoundPool and, through the
        // counter, the number of sounds loadSound accepts; the default constructor allows one.
        soundPool = new SoundPool(maxStreams, streamType, 1);
        this.maxStreams = maxStreams;
        soundIds = new HashMap<>();
        streamIds = new HashMap<>();
    }

    public SoundPoolHelper(){
        this(1, AudioManager.STREAM_MUSIC);
    }

    public SoundPoolHelper setPriority(int priority){
        this.priority = priority;
        return this;
    }

    public SoundPoolHelper loadSound(Context context, @NonNull String audioKey, @RawRes int rawResId){
        if(maxStreams != 0){
            // Each load uses up one slot; with maxStreams 2, a third key is not loaded and play
            // for it does nothing.
            maxStreams--;
            soundIds.put(audioKey, soundPool.load(context, rawResId, 1));
        }
        return this;
    }

    public void play(@NonNull String audioKey, boolean isLoop){
        if(soundIds.containsKey(audioKey)){
            // A loop value of -1 repeats until stopped and 0 plays once; the same volume goes to
            // the left and right channels.
            int streamId = soundPool.play(soundIds.get(audioKey), volume, volume, priority, isLoop ? -1 : 0, rate);
            streamIds.put(audioKey, streamId);
        }

    }

    public void stop(@NonNull String audioKey){
        if(soundIds.containsKey(audioKey)){
            if(soundPool != null){
                if(streamIds.get(audioKey) != null){
                    soundPool.stop(streamIds.get(audioKey));
                    // Removing the entry makes a repeated stop do nothing.
                    streamIds.remove(audioKey);
                }
            }
        }
    }

    public void release(){
        if(soundPool != null){
            soundPool.release();
        }
    }

    /**
     * Applies only to later play calls, not to streams already playing; setRate works the same
     * way.
     */
    public void setVolume(float volume){
        this.volume = volume;
    }

    public void setRate(float rate){
        this.rate = rate;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RING_TYPE{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE{}
}
