/*
 * Plays short effects and repeating voice clips. The Context constructor loads twelve raw clips
 * into one SoundPool; playSound and stopSound take an index from 0 to 11 in load order. streamMap
 * keeps each index's latest stream, so replaying an index first stops its previous stream. A
 * separate MediaPlayer plays one of four voice clips by index 0 to 3 and restarts the same clip
 * each time it completes, until stopVoice or release.
 */
package com.example.yx.musicpad.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.example.yx.musicpad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SoundEffectPlayer {
    //音量
    private float volume = 0.5f;
    //语速
    private float playbackRate = 1;
    //存放加载好的音效id
    private ArrayList<Integer> soundIds;
    //存放配音的音效id
    private ArrayList<Integer> voiceIds;
    private SoundPool soundPool;
    //记录某个音轨的streamId
    private Map<Integer, Integer> streamMap = new HashMap<>();
    //上一次播放的音效id
    private int lastStreamId;
    private boolean loopEnabled;
    //按钮id
    private int buttonId;
    //音效配音id
    private int voiceIndex;

    private int noStreamId = -1;
    private Context context;
    private Context voiceContext;
    private boolean soundsLoaded;
    private int loadedCount;
    private MediaPlayer voicePlayer;

    /**
     * Leaves the pool, lists and voice player null; only the Context constructor prepares
     * playback.
     */
    public SoundEffectPlayer() {
    }

    /**
     * Only later playSound calls use this rate; streams already running keep theirs.
     */
    public void setPlaybackRate(float speed) {
        playbackRate = speed;
    }

    public int getButtonId() {
        return buttonId;
    }

    public void setButtonId(int id) {
        buttonId = id;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public void setLoopEnabled(boolean enabled) {
        loopEnabled = enabled;
    }

    /**
     * Only later playSound calls use this volume; the default of 0.5 gives half volume on both
     * channels.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public boolean getSoundsLoaded() {
        return soundsLoaded;
    }

    @SuppressLint("NewApi")
    public SoundEffectPlayer(Context context) {
        soundIds = new ArrayList<>();
        voiceIds = new ArrayList<>();
        soundsLoaded = false;
        this.context = context;
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        // Allows twelve streams, matching the twelve clips loaded below.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(12)
                .setAudioAttributes(attrs)
                .build();

        //监听音效是否加载完毕
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            //加载完毕回调的方法
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                //sampleId为音效id
                //status为状态(返回值为0表示成功)
                System.out.println("Sound " + sampleId + " loading operation returned " + status);
                // Counts every completion callback whatever its status, so it turns true once all
                // twelve samples have finished.
                soundsLoaded = ++loadedCount == soundIds.size();
            }
        });
        //装载音效
        soundIds.add(soundPool.load(context, R.raw.sound10, 1));
        // Load order fixes the indices: 0 to 2 are the first group, 3 to 8 synth and 9 to 11
        // melodic, so playSound(4, ...) plays sound2.
        soundIds.add(soundPool.load(context, R.raw.sound11, 1));
        soundIds.add(soundPool.load(context, R.raw.sound12, 1));
        //合成音
        soundIds.add(soundPool.load(context, R.raw.sound4, 1));
        soundIds.add(soundPool.load(context, R.raw.sound2, 1));
        soundIds.add(soundPool.load(context, R.raw.sound3, 1));
        soundIds.add(soundPool.load(context, R.raw.sound13, 1));
        soundIds.add(soundPool.load(context, R.raw.sound17, 1));
        soundIds.add(soundPool.load(context, R.raw.sound14, 1));
        //melodic
        soundIds.add(soundPool.load(context, R.raw.melodic0, 1));
        soundIds.add(soundPool.load(context, R.raw.melodic1, 1));
        soundIds.add(soundPool.load(context, R.raw.melodic2, 1));

        //音效配音
        voiceIds.add(R.raw.peiyue1);
        // These are resource ids, not pool sample ids; playVoice opens them with MediaPlayer, so
        // voice indices run from 0 to 3.
        voiceIds.add(R.raw.peiyue2);
        voiceIds.add(R.raw.peiyue3);
        voiceIds.add(R.raw.peiyue4);
        // A first player exists before any playVoice call, so stopVoice and release have a player
        // to act on.
        voicePlayer = MediaPlayer.create(context, R.raw.melodic2);
    }


    //播放音效
    public void playSound(final int index, final boolean loop) {
        // Each call spawns a thread, so playSound returns before the stream starts, and streamMap
        // and lastStreamId update afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stops this index's previous stream so the same effect never overlaps itself.
                if (streamMap.get(index) != null) {
                    soundPool.stop(streamMap.get(index));
                }
                // A loop count of -1 repeats until stopped and 0 plays once; with the defaults,
                // playSound(0, true) plays clip 0 at volume 0.5 and rate 1, repeating.
                lastStreamId = soundPool.play(soundIds.get(index), volume, volume, 1, loop ? -1 : 0, playbackRate);
                streamMap.put(index, lastStreamId);
            }
        }).start();
    }


    //停止音效
    public void stopSound(int index) {
        // An index that was never played has no map entry and is ignored; after a stop the entry
        // stays in the map.
        if (streamMap.get(index) != null) {
            soundPool.stop(streamMap.get(index));
        }
    }


    /**
     * soundPool is set to null so a second release skips the pool.
     */
    public void release() {
        if (voicePlayer != null) {
            if (voicePlayer.isPlaying()) {
                voicePlayer.stop();
            }
            voicePlayer.release();
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    //播放配音
    public void playVoice(int index, Context context) {
        // Index and context are stored for the completion listener, which replays the same clip.
        this.voiceIndex = index;
        this.voiceContext = context;
        try {
            // The previous voice player is freed before a new one replaces it.
            if (voicePlayer != null) voicePlayer.release();
            // Null when the clip can't be opened; then nothing plays.
            voicePlayer = MediaPlayer.create(context, voiceIds.get(index));
            voicePlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On completion, playVoice runs again with the stored index, so the clip repeats;
        // MediaPlayer.stop() does not fire completion, which ends the cycle.
        if (voicePlayer != null) voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playVoice(voiceIndex, voiceContext);
            }
        });
    }

    /**
     * Stops without freeing; the next playVoice or release frees the player.
     */
    public void stopVoice() {
        if (voicePlayer != null)
            voicePlayer.stop();
    }
}
