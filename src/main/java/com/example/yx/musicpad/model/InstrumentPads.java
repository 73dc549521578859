/*
 * Models pads for four sound banks (drum, bass, loop and synth), each a SoundPoolHelper holding
 * six raw clips under keys such as drum0 to drum5, together with per-pad state: view id, active
 * flag and sound key. One instance built with a Context owns the banks, and togglePad is called on
 * it with the list of pad instances, a view id and a type name that selects a bank through
 * helpersByName. The pad matching the id is flipped on or off, and every other active pad is
 * switched off. Volume and rate changes go to all four banks, and stopAll releases them.
 */
package com.example.yx.musicpad.model;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.TextView;

import com.example.yx.musicpad.R;
import com.example.yx.musicpad.utils.SoundPoolHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 对每种音色的效果进行抽象模型
* 类型：鼓 贝斯 Loops 合成音
* */
public class InstrumentPads {
    //Default是否启用模式
    private boolean enabled = true;
    //是否为activated状态
    private boolean active;
    //当前音色的key
    private String currentSoundKey;
    //当前pad的id
    private int padId;

    //drum
    private SoundPoolHelper drumHelper;
    private SoundPoolHelper bassHelper;
    private SoundPoolHelper loopHelper;
    private SoundPoolHelper synthHelper;

    //map用户存放不同音色效果
    private Map<String, SoundPoolHelper> helpersByName = new HashMap<>();

    /**
     * Leaves every bank null and the name map empty, so such an instance carries only pad state;
     * togglePad, setVolume, setRate and stopAll need an instance built with a Context.
     */
    public InstrumentPads() {

    }

    public String getCurrentSoundKey() {
        return currentSoundKey;
    }

    public void setCurrentSoundKey(String currentSoundKey) {
        this.currentSoundKey = currentSoundKey;
    }

    public int getPadId() {
        return padId;
    }

    public void setPadId(int padId) {
        this.padId = padId;
    }


    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Builds four banks, each allowing six simultaneous streams on the music stream at priority 4,
     * and loads six raw clips into each; togglePad later plays and stops pads by these keys.
     */
    public InstrumentPads(Context context) {
        //maxStream:最多同时播放数
        //类型：int
        //streamType:指定AudioManager设置的音频流类型。
        // STREAM_VOICE_CALL，STREAM_SYSTEM，STREAM_RING，STREAM_MUSIC，STREAM_ALARM，STREAM_NOTIFICATION。
        // 在 AudioManager类中查找音频流类型的常数。
        //类型：int
        drumHelper = new SoundPoolHelper(6, AudioManager.STREAM_MUSIC)
                .setPriority(4)
                .loadSound(context, "drum0", R.raw.drum0)
                    .loadSound(context, "drum1", R.raw.drum1)
                    .loadSound(context, "drum2", R.raw.drum2)
                    .loadSound(context, "drum3", R.raw.drum3)
                    .loadSound(context, "drum4", R.raw.drum4)
                    .loadSound(context, "drum5", R.raw.drum5);
        // The map key is the type string togglePad receives, so type "drum" selects drumHelper.
        helpersByName.put("drum", drumHelper);
        //bass
        bassHelper = new SoundPoolHelper(6, AudioManager.STREAM_MUSIC)
                .setPriority(4)
                .loadSound(context, "bass0", R.raw.bass0)
                .loadSound(context, "bass1", R.raw.bass1)
                .loadSound(context, "bass2", R.raw.bass2)
                .loadSound(context, "bass3", R.raw.bass3)
                .loadSound(context, "bass4", R.raw.bass4)
                .loadSound(context, "bass5", R.raw.bass5);
        helpersByName.put("bass", bassHelper);
        //loop
        loopHelper = new SoundPoolHelper(6, AudioManager.STREAM_MUSIC)
                .setPriority(4)
                .loadSound(context, "loop0", R.raw.loop0)
                .loadSound(context, "loop1", R.raw.loop1)
                .loadSound(context, "loop2", R.raw.loop2)
                .loadSound(context, "loop3", R.raw.loop3)
                .loadSound(context, "loop4", R.raw.loop4)
                .loadSound(context, "loop5", R.raw.loop5);
        helpersByName.put("loop", loopHelper);
        //synth
        synthHelper = new SoundPoolHelper(6, AudioManager.STREAM_MUSIC)
                .setPriority(4)
                .loadSound(context, "synth0", R.raw.synth0)
                .loadSound(context, "synth1", R.raw.synth1)
                .loadSound(context, "synth2", R.raw.synth2)
                .loadSound(context, "synth3", R.raw.synth3)
                .loadSound(context, "synth4", R.raw.synth4)
                .loadSound(context, "synth5", R.raw.synth5);
        helpersByName.put("synth", synthHelper);
    }

    //用户单击pad通过Activity的Id来找到对应的pad,并且
    //对同一类型的pad进行设置，调用的时候记得传入当前页面
    public void togglePad(List<InstrumentPads> pads, int id, Activity activity, String type, String label) {
        // One pass over the list: the pad whose id matches is flipped and every other active pad
        // is switched off, so after the call at most one pad in the list is active.
        for (int i = 0; i < pads.size(); i++) {
            if (pads.get(i).getPadId() == id) {
                // An already active pad is turned off: its label is cleared, its sound stopped and
                // full opacity restored.
                if (pads.get(i).isActive()) {
                    //pad被按下
                    ((TextView) activity.findViewById(pads.get(i).getPadId())).setText("");
                    //pad不被选中
                    helpersByName.get(type).stop(pads.get(i).getCurrentSoundKey());
                    pads.get(i).setActive(false);
                    activity.findViewById(pads.get(i).getPadId()).setAlpha(1);
                } else {
                    //pad没被按下
                    //pad文字随之改变
                    ((TextView) activity.findViewById(pads.get(i).getPadId())).setText(label);
                    //选中对应的pad
                    helpersByName.get(type).play(pads.get(i).getCurrentSoundKey(), true);
                    // An inactive pad is turned on: it shows the label, starts its sound from the
                    // type's bank and dims to half opacity.
                    pads.get(i).setActive(true);
                    activity.findViewById(pads.get(i).getPadId()).setAlpha(0.5f);
                }

            } else {
                //如果当前pad已被选中
                if (pads.get(i).isActive()) {
                    //pad不被选中
                    ((TextView) activity.findViewById(pads.get(i).getPadId())).setText("");
                    // Other pads are stopped through the bank of the given type, so their keys
                    // must belong to that bank and the list is expected to hold pads of one type.
                    helpersByName.get(type).stop(pads.get(i).getCurrentSoundKey());
                    pads.get(i).setActive(false);
                    activity.findViewById(pads.get(i).getPadId()).setAlpha(1);
                }
            }
        }
    }

    //停止所有的音频播放
    public void stopAll() {
        // Releases each of the four banks rather than only stopping their sounds.
        drumHelper.release();
        bassHelper.release();
        loopHelper.release();
        synthHelper.release();
    }

    //设置音量
    public void setVolume(float volume) {
        // One volume value goes to all four banks.
        drumHelper.setVolume(volume);
        bassHelper.setVolume(volume);
        loopHelper.setVolume(volume);
        synthHelper.setVolume(volume);
    }

    //设置速度
    public void setRate(float rate){
        // One playback rate goes to all four banks.
        drumHelper.setRate( rate);
        bassHelper.setRate( rate);
        loopHelper.setRate( rate);
        synthHelper.setRate( rate);
    }
}
