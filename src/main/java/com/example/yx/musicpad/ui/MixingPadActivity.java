/*
 * Runs the mixing pad screen: twelve sound pads, four selectable loop packs, a tuning dialog for
 * playback speed and volume, and buttons that record either the screen or audio. Sounds load into
 * a SoundEffectPlayer on a background thread, and until then the pad, pack and tuning actions skip
 * the player. Screen recording goes through a bound RecordService: its button stays disabled until
 * the service connects, and a tap either stops a running recording or asks the system for capture
 * consent. onActivityResult starts recording once consent arrives. When either recording stops, a
 * rename dialog is offered for the new file.
 */
package com.example.yx.musicpad.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.yx.musicpad.R;
import com.example.yx.musicpad.model.RecordingToggle;
import com.example.yx.musicpad.model.SoundEffectPlayer;
import com.example.yx.musicpad.utils.AnimationHelper;
import com.example.yx.musicpad.utils.PreferenceStore;
import com.example.yx.musicpad.utils.RenameHelper;
import com.example.yx.musicpad.utils.ScoreDialog2;

import java.util.ArrayList;
import java.util.List;

public class MixingPadActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the twelve pad sounds at indices 0 to 11, along with the pack voices. It is written
     * from the loader thread and read on the UI thread.
     */
    private SoundEffectPlayer padManager;
    private ImageView audioRecordButton;
    private ImageView screenRecordButton;
    private ScoreDialog2 tuneDialog;
    private ProgressBar progressBar;
    private Button pack1Button;
    private Button pack2Button;
    private Button pack3Button;
    private Button pack4Button;
    private Button pad1Button;
    private Button pad2Button;
    private Button pad3Button;
    /**
     * True while this screen has no audio recording running. Only the record-audio tap flips it;
     * onDestroy reads it to decide whether a stop is needed.
     */
    private boolean audioStopped = true;

    /**
     * Holds one entry per pack button, in the order pack1 to pack4, so index i lines up with both
     * icon arrays below. In this class, each entry is used only to hold its button id and loop
     * flag.
     */
    private List<SoundEffectPlayer> packs = new ArrayList<SoundEffectPlayer>();
    /**
     * Index i holds the icon for pack i+1. selectPack picks from this array or the unselected
     * array depending on the pack's loop flag.
     */
    private int[] selectedPackIcons = {
            R.drawable.ic_music_001,
            R.drawable.ic_music_002,
            R.drawable.ic_music_003,
            R.drawable.ic_music_004
    };
    private int[] unselectedPackIcons = {
            R.drawable.ic_music_01,
            R.drawable.ic_music_02,
            R.drawable.ic_music_03,
            R.drawable.ic_music_04
    };

    private MediaProjectionManager projectionManager;
    /**
     * Set only after the user grants capture consent in onActivityResult, then handed to the
     * service.
     */
    private MediaProjection mediaProjection;
    /**
     * Stays null until onServiceConnected runs. The screen button is disabled until that moment,
     * so its taps cannot reach a null service.
     */
    private RecordService recordService;
    /**
     * On connect, the service receives the display's pixel width, height and density, so capture
     * matches the screen. For example, a 1080 by 1920 screen at 480 dpi passes 1080, 1920 and 480.
     * Only this callback enables the screen record button, and the disconnect callback leaves
     * recordService as it was.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            RecordService.RecordBinder binder = (RecordService.RecordBinder) service;
            recordService = binder.getService();
            recordService.setConfig(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
            screenRecordButton.setEnabled(true);
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MediaProjection exists from API 21, so below that level the manager stays null. On those
        // devices the screen record tap shows a toast and never uses the manager.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        }
        setContentView(R.layout.mixing_main);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View decor_view = getWindow().getDecorView();
            decor_view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getSupportActionBar().hide();
        screenRecordButton = findViewById(R.id.luping);
        screenRecordButton.setOnClickListener(this);
        screenRecordButton.setEnabled(false);
        audioRecordButton = findViewById(R.id.luying);
        audioRecordButton.setOnClickListener(this);
        ImageView back=findViewById(R.id.black);
        back.setOnClickListener(this);

        // BIND_AUTO_CREATE creates the service if it is not running. onDestroy undoes this
        // binding.
        Intent intent = new Intent(this, RecordService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        initViews();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        progressBar = findViewById(R.id.mProgressBar);
        progressBar.setVisibility(View.VISIBLE);
        // Sounds load off the UI thread. padManager stays null until loading finishes, which is
        // why the pad, pack, tuning and destroy paths check it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Building the player with the activity is the slow load step. Hiding the progress
                // bar is posted back to the UI thread, because views may only be changed there.
                padManager = new SoundEffectPlayer(MixingPadActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
        pack1Button = findViewById(R.id.pack1);
        pack2Button = findViewById(R.id.pack2);
        pack3Button = findViewById(R.id.pack3);
        pack4Button = findViewById(R.id.pack4);
        pad1Button = findViewById(R.id.pad1);
        pad2Button = findViewById(R.id.pad2);
        pad3Button = findViewById(R.id.pad3);
        ImageView btntuneDialog=findViewById(R.id.tiaojie);
        btntuneDialog.setOnClickListener(this);

        pack1Button = findViewById(R.id.pack1);
        // These four entries use the no-argument constructor and are separate from padManager.
        // Each starts unlooped with its button id, and selectPack later flips their flags.
        SoundEffectPlayer pack = new SoundEffectPlayer();
        pack.setButtonId(R.id.pack1);
        pack.setLoopEnabled(false);
        packs.add(pack);

        pack2Button = findViewById(R.id.pack2);
        pack = new SoundEffectPlayer();
        pack.setButtonId(R.id.pack2);
        pack.setLoopEnabled(false);
        packs.add(pack);

        pack3Button = findViewById(R.id.pack3);
        pack = new SoundEffectPlayer();
        pack.setButtonId(R.id.pack3);
        pack.setLoopEnabled(false);
        packs.add(pack);

        pack4Button = findViewById(R.id.pack4);
        pack = new SoundEffectPlayer();
        pack.setButtonId(R.id.pack4);
        pack.setLoopEnabled(false);
        packs.add(pack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.black:
                finish();
                break;
            case R.id.luping:
                // If either grant is missing, both are requested with code 101 and the tap ends;
                // the user taps again after granting. Permission results and activity results
                // arrive through different callbacks, so sharing 101 with the capture request does
                // not mix them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = new String[]{
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };

                    for (String str : permissions) {
                        if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(permissions, 101);
                            return;
                        }
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Stopping restores the idle icon, ends the blinking, returns full opacity and
                    // offers to rename the file at getVideoPath. Starting shows the recording look
                    // before consent is given; onActivityResult either starts the service or
                    // restores the idle look.
                    if (recordService.isRunning()) {
                        recordService.stopRecord();
                        screenRecordButton.setImageResource(R.drawable.ic_dajidian_luping);
                        AnimationHelper.setBlinking(screenRecordButton,false);
                        screenRecordButton.setAlpha(1.0F);
                        RenameHelper.showRenameDialog(this, recordService.getVideoPath());
                    } else {
                        screenRecordButton.setImageResource(R.drawable.yuanqiu);
                        AnimationHelper.setBlinking(screenRecordButton,true);
                        screenRecordButton.setAlpha(0.5F);
                        Intent captureIntent = projectionManager.createScreenCaptureIntent();
                        startActivityForResult(captureIntent, 101);
                    }
                } else {
                    Toast.makeText(this, "当前系统版本过低，暂不支持录屏", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.luying:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = new String[]{
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };

                    for (String str : permissions) {
                        if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(permissions, 101);
                            return;
                        }
                    }
                }
                 // This toggle follows audioStopped. When stopping, the stop request is issued and
                 // the flag is reset before the rename dialog opens for
                 // RecordingService.getOutputPath().
                 if (audioStopped) {
                    RecordingToggle.toggleRecording(this, true);
                    audioStopped = false;
                     audioRecordButton.setImageResource(R.drawable.yuanqiu);
                     AnimationHelper.setBlinkingTwo(audioRecordButton,true);
                     audioRecordButton.setAlpha(0.5F);
                } else {
                    audioRecordButton.setImageResource(R.drawable.ic_dajidian_luyin);
                    AnimationHelper.setBlinkingTwo(audioRecordButton,false);
                    audioRecordButton.setAlpha(1.0F);
                    RecordingToggle.toggleRecording(this, false);
                    audioStopped = true;
                    RenameHelper.showRenameDialog(this, RecordingService.getOutputPath());
                }
                break;
            case R.id.tiaojie:
                // Before tuning, all twelve pad sounds (indices 0 to 11) are stopped, and any
                // looping pad among the first three gets its idle background and idle flag back,
                // so the pad UI matches the silence. A new dialog is built on every tap.
                for (int i = 0; i < 12; i++){
                    if (padManager != null) {
                        padManager.stopSound(i);
                    }
                }
                if(!pad1Idle){
                    AnimationHelper.setSpinning(pad1Button,false);
                    pad1Button.setBackgroundResource(R.drawable.ic_djd_anniu_yellow);
                    pad1Idle = true;
                }
                if(!pad2Idle){
                    AnimationHelper.setSpinningTwo(pad2Button,false);
                    pad2Button.setBackgroundResource(R.drawable.ic_djd_anniu_yellow);
                    pad2Idle = true;
                }
                if(!pad3Idle){
                    AnimationHelper.setSpinningThree(pad3Button,false);
                    pad3Button.setBackgroundResource(R.drawable.ic_djd_anniu_yellow);
                    pad3Idle = true;
                }
                tuneDialog = new ScoreDialog2(MixingPadActivity.this);
                tuneDialog.setPaishuListener(new ScoreDialog2.PaishuListener() {
                    @Override
                    public void onValueChanged(int value) {
                        MixingPadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The int sum is cast to float before dividing, so the result
                                // keeps its fraction: a value of 25 gives 75 / 100 = 0.75, 50
                                // gives 1.0 and 100 gives 1.5. The raw value is saved even when
                                // the player has not loaded yet.
                                float speed = (float) (50 + value) / 100;
                                PreferenceStore.saveJiPai(value,MixingPadActivity.this);
                                if (padManager != null) {
                                    padManager.setPlaybackRate(speed);
                                }
                            }
                        });
                    }
                });

                tuneDialog.setYinshuListener(new ScoreDialog2.YinshuListener() {
                    @Override
                    public void onValueChanged(int value) {
                        MixingPadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Casting before the division keeps the fraction: a value of 80
                                // gives 0.8, while plain int division would give 0.
                                float volume = (float)value / 100;
                                PreferenceStore.saveVolume(value,MixingPadActivity.this);
                                if (padManager != null) {
                                    padManager.setVolume(volume);
                                }
                            }
                        });
                    }
                });

                tuneDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // An audio recording still running is stopped through the same toggle used by the record
        // button.
        if (!audioStopped) {
            // 如果正在录制，停止录音
            RecordingToggle.toggleRecording(this, false);
            AnimationHelper.setBlinkingTwo(audioRecordButton,false);
        }
        if (recordService != null && recordService.isRunning()) {
            AnimationHelper.setBlinking(screenRecordButton,false);
        }

        // 解绑服务
        unbindService(serviceConnection);

        // 释放音效
        if (padManager != null) {
            padManager.release();
        }
        // Stops the spin animation on any of the first three pads that is still marked as playing.
        if(!pad1Idle){
            AnimationHelper.setSpinning(pad1Button,false);
        }
        if(!pad2Idle){
            AnimationHelper.setSpinningTwo(pad2Button,false);
        }
        if(!pad3Idle){
            AnimationHelper.setSpinningThree(pad3Button,false);
        }

        // tuneDialog is null if the tuning button was never tapped, which is why it is checked
        // first.
        if (tuneDialog != null) {
            tuneDialog.dismiss();
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as declined consent, leaves the service idle and gives the
        // button back its idle look.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // Consent turns the result code and data into a projection, which is given to the
            // service before startRecord.
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            recordService.setMediaProjection(mediaProjection);
            recordService.startRecord();
        } else if (requestCode == 101) {
            screenRecordButton.setImageResource(R.drawable.ic_dajidian_luping);
            AnimationHelper.setBlinking(screenRecordButton,false);
            screenRecordButton.setAlpha(1.0F);
        }
    }

    /**
     * True while the matching looping pad is silent. onPadButtonClick flips these flags, and the
     * tuning tap sets them back to true.
     */
    private boolean pad1Idle = true;
    private boolean pad2Idle = true;
    private boolean pad3Idle = true;

    /**
     * The view's tag selects the pad. The whole tap is ignored until padManager exists and reports
     * its sounds as loaded. Pads 1 to 3 call playSound with true, and a second tap stops them and
     * ends their spin. Pads 4 to 12 call playSound with false on every tap, so tag "pad7" plays
     * index 6. A tag outside pad1 to pad12 does nothing.
     */
    public void onPadButtonClick(View view) {
        String padNumber = view.getTag().toString();
        if (padManager != null && padManager.getSoundsLoaded()) {
            switch (padNumber) {
                case "pad1":
                    if(pad1Idle){
                        padManager.playSound(0,true);
                        pad1Button.setBackgroundResource(R.drawable.yuanxing);
                        AnimationHelper.setSpinning(pad1Button,true);
                        pad1Idle = false;
                    }else{
                        AnimationHelper.setSpinning(pad1Button,false);
                        pad1Button.setBackgroundResource(R.drawable.ic_djd_anniu_yellow);
                        padManager.stopSound(0);
                        pad1Idle = true;
                    }
                    break;
                case "pad2":
                    if(pad2Idle){
                        padManager.playSound(1,true);
                        pad2Button.setBackgroundResource(R.drawable.yuanxing);
                        AnimationHelper.setSpinningTwo(pad2Button,true);
                        pad2Idle = false;
                    }else{
                        AnimationHelper.setSpinningTwo(pad2Button,false);
                        pad2Button.setBackgroundResource(R.drawable.ic_djd_anniu_yellow);
                        padManager.stopSound(1);
                        pad2Idle = true;
                    }
                    break;
                case "pad3":
                    if(pad3Idle){
                        padManager.playSound(2,true);
                        pad3Button.setBackgroundResource(R.drawable.yuanxing);
                        AnimationHelper.setSpinningThree(pad3Button,true);
                        pad3Idle = false;
                    }else{
                        AnimationHelper.setSpinningThree(pad3Button,false);
                        pad3Button.setBackgroundResource(R.drawable.ic_djd_anniu_yellow);
                        padManager.stopSound(2);
                        pad3Idle = true;
                    }
                    break;
                case "pad4":
                    padManager.playSound(3,false);
                    break;
                case "pad5":
                    padManager.playSound(4,false);
                    break;
                case "pad6":
                    padManager.playSound(5,false);
                    break;
                case "pad7":
                    padManager.playSound(6,false);
                    break;
                case "pad8":
                    padManager.playSound(7,false);
                    break;
                case "pad9":
                    padManager.playSound(8,false);
                    break;
                case "pad10":
                    padManager.playSound(9,false);
                    break;
                case "pad11":
                    padManager.playSound(10,false);
                    break;
                case "pad12":
                    padManager.playSound(11,false);
                    break;
            }
        }
    }

    /**
     * Maps tag packN to index N-1 (for example, pack3 gives 2). Any other tag is ignored.
     */
    public void onPackSelectionClick(View view) {
        String packNumber = view.getTag().toString();
        switch (packNumber) {
            case "pack1":
                selectPack(0);
                break;
            case "pack2":
                selectPack(1);
                break;
            case "pack3":
                selectPack(2);
                break;
            case "pack4":
                selectPack(3);
                break;
        }
    }

    /**
     * Tapping the looping pack stops it. Tapping another starts it and marks all others
     * unselected, so at most one pack is flagged as looping. Taps are ignored until the sounds
     * have loaded.
     */
    private void selectPack(int index) {
        if (padManager == null) {
            return;
        }
        // Example: with pack2 flagged, tapping pack3 (index 2) resets indices 0, 1 and 3 to their
        // unselected icons with cleared flags, and calls playVoice(2, this) with the selected
        // icon. Tapping pack3 again then calls stopVoice and unselects it.
        for(int i = 0; i < packs.size(); i++){
            if(i == index){
                if (packs.get(i).isLoopEnabled()) {
                    padManager.stopVoice();
                    findViewById(packs.get(i).getButtonId()).setBackgroundResource(unselectedPackIcons[i]);
                    packs.get(i).setLoopEnabled(false);
                }else{
                    padManager.playVoice(i, this);
                    findViewById(packs.get(i).getButtonId()).setBackgroundResource(selectedPackIcons[i]);
                    packs.get(i).setLoopEnabled(true);
                }
            }else{
                findViewById(packs.get(i).getButtonId()).setBackgroundResource(unselectedPackIcons[i]);
                packs.get(i).setLoopEnabled(false);
            }
        }
    }
}
