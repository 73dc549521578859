/*
 * Runs a pad board of four groups of six sound pads (drum, bass, loop, synth), with a tuning
 * dialog, an audio recording toggle and a screen recording toggle. onCreate binds RecordService;
 * its connection callback sends the display size to the service and only then enables the screen
 * record button. initViews gives every pad a state object in its group list and builds the
 * InstrumentPads player on a background thread, and onClick passes pad taps to
 * padPlayer.togglePad. Screen capture is a two-step flow: a click launches the system capture
 * consent with request code 101, and onActivityResult passes the granted MediaProjection to the
 * service and starts it. Stopping either kind of recording opens a rename dialog on the output
 * file.
 */
package com.example.yx.musicpad.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yx.musicpad.R;
import com.example.yx.musicpad.model.InstrumentPads;
import com.example.yx.musicpad.model.RecordingToggle;
import com.example.yx.musicpad.utils.AnimationHelper;
import com.example.yx.musicpad.utils.PreferenceStore;
import com.example.yx.musicpad.utils.RenameHelper;
import com.example.yx.musicpad.utils.ScoreDialog2;

import java.util.ArrayList;
import java.util.List;

public class RhythmPadActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView screenRecordButton;
    private ImageView audioRecordButton;
    private ProgressBar progressBar;
    private InstrumentPads padPlayer;
    /**
     * Rebuilt each time the tuning button is tapped.
     */
    private ScoreDialog2 volumeDialog;
    /**
     * True while no audio recording is running; the luying branch of onClick flips it on each tap,
     * and onDestroy reads it.
     */
    private boolean audioRecordStopped = true;
    /**
     * Each ids array is paired by index with the names array below it: initViews gives the pad
     * with drumIds[i] the sound key drumNames[i], so drum1 gets "drum0".
     */
    private int[] drumIds = new int[] {R.id.drum1, R.id.drum2, R.id.drum3, R.id.drum4, R.id.drum5, R.id.drum6};
    private String[] drumNames = new String[] {"drum0", "drum1", "drum2", "drum3", "drum4", "drum5"};
    /**
     * One state object per pad, filled in initViews and passed whole to togglePad whenever a pad
     * of this group or the tuning button is tapped.
     */
    private List<InstrumentPads> drumPads = new ArrayList<>();
    private int[] bassIds = new int[] {R.id.bass1, R.id.bass2, R.id.bass3, R.id.bass4, R.id.bass5, R.id.bass6};
    private String[] bassNames = new String[] {"bass0", "bass1", "bass2", "bass3", "bass4", "bass5"};
    private List<InstrumentPads> bassPads = new ArrayList<>();
    private int[] loopIds = new int[] {R.id.loop1, R.id.loop2, R.id.loop3, R.id.loop4, R.id.loop5, R.id.loop6};
    private String[] loopNames = new String[] {"loop0", "loop1", "loop2", "loop3", "loop4", "loop5"};
    private List<InstrumentPads> loopPads = new ArrayList<>();
    private int[] synthIds = new int[] {R.id.synth1, R.id.synth2, R.id.synth3, R.id.synth4, R.id.synth5, R.id.synth6};
    private String[] synthNames = new String[] {"synth0", "synth1", "synth2", "synth3", "synth4", "synth5"};
    private List<InstrumentPads> synthPads = new ArrayList<>();

    /**
     * Null until onServiceConnected runs; the screen record button stays disabled until then, so
     * the luping branch always finds it set.
     */
    private RecordService recordService;
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private ServiceConnection recordServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service is given the real screen width, height and density before recording can
            // be started.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            RecordService.RecordBinder binder = (RecordService.RecordBinder)service;
            recordService = binder.getService();
            recordService.setConfig(displayMetrics.widthPixels,
                    displayMetrics.heightPixels, displayMetrics.densityDpi);
            // initViews disabled this button, so screen recording can only begin once the service
            // is bound.
            screenRecordButton.setEnabled(true);
        }

        // recordService keeps its last value here.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MediaProjectionManager exists only from API 21; below that projectionManager stays null,
        // and the luping branch shows a toast instead of using it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            projectionManager = (MediaProjectionManager)getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }

        setContentView(R.layout.rhythm_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        getSupportActionBar().hide();
        initViews();

        // BIND_AUTO_CREATE creates the service if it is not running; the binding is released in
        // onDestroy.
        bindService(new Intent(this, RecordService.class),
                recordServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Wires every click listener and builds the pad state lists; the player that makes sound is
     * created separately on a worker thread.
     */
    @SuppressLint("HandlerLeak")
     private void initViews() {
         progressBar = findViewById(R.id.mProgressBar);
         // Shown until the loading thread below has assigned padPlayer.
         progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.tiaojie).setOnClickListener(this);
        // InstrumentPads is built off the UI thread. The progress bar stays visible until
        // padPlayer has been assigned, and onClick ignores pad and tuning taps until then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                padPlayer = new InstrumentPads(RhythmPadActivity.this);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }).start();

        screenRecordButton = findViewById(R.id.luping);
        screenRecordButton.setOnClickListener(this);
        screenRecordButton.setEnabled(false);

        audioRecordButton = findViewById(R.id.luying);
        audioRecordButton.setOnClickListener(this);
        findViewById(R.id.black).setOnClickListener(this);

         // For each drum index i, clears the pad's label and adds an inactive state object holding
         // the pad's view id and sound key; the bass, loop and synth loops repeat this for their
         // own arrays.
         for (int i=0; i<drumIds.length; i++) {
             findViewById(drumIds[i]).setOnClickListener(this);
             ((TextView) findViewById(drumIds[i])).setText("");

             // The no-argument InstrumentPads serves only as a pad record, unlike the player built
             // from the activity above.
             InstrumentPads drumPad = new InstrumentPads();
             drumPad.setPadId(drumIds[i]);
             drumPad.setCurrentSoundKey(drumNames[i]);
             drumPad.setActive(false);
             drumPads.add(drumPad);
         }

         for (int i=0; i<bassIds.length; i++) {
             findViewById(bassIds[i]).setOnClickListener(this);
             ((TextView) findViewById(bassIds[i])).setText("");

             InstrumentPads bassPad = new InstrumentPads();
             bassPad.setPadId(bassIds[i]);
             bassPad.setCurrentSoundKey(bassNames[i]);
             bassPad.setActive(false);
             bassPads.add(bassPad);
         }

         for (int i=0; i<loopIds.length; i++) {
             findViewById(loopIds[i]).setOnClickListener(this);
             ((TextView) findViewById(loopIds[i])).setText("");

             InstrumentPads loopPad = new InstrumentPads();
             loopPad.setPadId(loopIds[i]);
             loopPad.setCurrentSoundKey(loopNames[i]);
             loopPad.setActive(false);
             loopPads.add(loopPad);
         }

         for (int i=0; i<synthIds.length; i++) {
             findViewById(synthIds[i]).setOnClickListener(this);
             ((TextView) findViewById(synthIds[i])).setText("");

             InstrumentPads synthPad = new InstrumentPads();
             synthPad.setPadId(synthIds[i]);
             synthPad.setCurrentSoundKey(synthNames[i]);
             synthPad.setActive(false);
             synthPads.add(synthPad);
         }

    }

    @Override
    protected void onDestroy() {
        // Unbinds first, then stops the audio recording only if one is running and switches off
        // the recording buttons' blinking.
        unbindService(recordServiceConnection);
        if (!audioRecordStopped) {
            RecordingToggle.toggleRecording(this, false);
            AnimationHelper.setBlinkingTwo(audioRecordButton, false);
        }
        if (recordService != null && recordService.isRunning()) {
            AnimationHelper.setBlinking(screenRecordButton, false);
        }

        // padPlayer may still be null if the loading thread has not finished.
        if (padPlayer != null) {
            padPlayer.stopAll();
        }
        super.onDestroy();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code used for the screen capture intent. Permission requests also use
        // 101, but their replies go to onRequestPermissionsResult, not here. A denied capture
        // starts nothing and gives the button back its idle look.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // The projection has to be set on the service before startRecord is called.
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            recordService.setMediaProjection(mediaProjection);
            recordService.startRecord();
        } else if (requestCode == 101) {
            screenRecordButton.setImageResource(R.drawable.ic_dajidian_luping);
            AnimationHelper.setBlinking(screenRecordButton, false);
            screenRecordButton.setAlpha(1f);
        }
    }

    @Override
    public void onClick(View view) {
        // The pads and the tuning dialog wait for padPlayer, which the loading thread sets.
        if (padPlayer == null && view.getId() != R.id.black && view.getId() != R.id.luying
                && view.getId() != R.id.luping) {
            return;
        }
        // Only the black, luying and luping cases can run while padPlayer is null; the check above
        // returns for all other ids.
        switch (view.getId()) {
            case R.id.black:
                finish();
                break;

            case R.id.tiaojie:

                // Each group is passed to togglePad with -1, an id that matches no pad, before the
                // dialog is built.
                padPlayer.togglePad(drumPads, -1, this, "drum", "drum5");
                padPlayer.togglePad(bassPads, -1, this, "bass", "bass5");
                padPlayer.togglePad(loopPads, -1, this, "loop", "loop5");
                padPlayer.togglePad(synthPads, -1,this, "synth", "synth5");
                volumeDialog = new ScoreDialog2(RhythmPadActivity.this);
                volumeDialog.setPaishuListener(new ScoreDialog2.PaishuListener() {
                    @Override
                    public void onValueChanged(final int value) {
                        //修改UI
                        RhythmPadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Maps the dialog value to a playback rate with 50 as the
                                // midpoint: 0 gives 0.5, 50 gives 1.0 and 150 gives 2.0. The raw
                                // value is saved before the rate is applied.
                                float defaultMode = (value + 50) / 100f;
                                PreferenceStore.saveJiPai(value, RhythmPadActivity.this);
                                padPlayer.setRate(defaultMode);
                            }
                        });
                    }
                });

                volumeDialog.setYinshuListener(new ScoreDialog2.YinshuListener() {
                    @Override
                    public void onValueChanged(final int value) {
                        //修改UI
                        RhythmPadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Maps the dialog value to a volume factor: 100 gives 1.0 and 50
                                // gives 0.5; the raw value is saved first.
                                float volumeMode = value/100f;
                                PreferenceStore.saveVolume(value, RhythmPadActivity.this);
                                padPlayer.setVolume(volumeMode);
                            }
                        });
                    }
                });

                volumeDialog.show();

                break;

            case R.id.luying:
                // From API 23, if either permission is missing, both are requested and the tap
                // does nothing more, so the user must tap again after granting them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    for (String str : permissions) {
                        if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                            this.requestPermissions(permissions, 101);
                            return;
                        }
                    }
                }

                // Starting turns on recording, swaps the icon, starts blinking and dims the
                // button; stopping restores the idle look.
                if (audioRecordStopped) {
                    RecordingToggle.toggleRecording(this, true);
                    audioRecordButton.setImageResource(R.drawable.yuanqiu);

                    audioRecordStopped = false;
                    AnimationHelper.setBlinkingTwo(audioRecordButton, true);
                    audioRecordButton.setAlpha(0.5f);
                } else {
                    audioRecordButton.setImageResource(R.drawable.ic_dajidian_luyin);
                    AnimationHelper.setBlinkingTwo(audioRecordButton, false);
                    audioRecordButton.setAlpha(1f);

                    // Recording is stopped before the rename dialog opens on RecordingService's
                    // output path.
                    RecordingToggle.toggleRecording(this, false);
                    audioRecordStopped = true;
                    RenameHelper.showRenameDialog(this, RecordingService.getOutputPath());
                }
                break;

            case R.id.luping:
                // Same permission gate as audio recording, with the same request code 101.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    for (String str : permissions) {
                        if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                            this.requestPermissions(permissions, 101);
                            return;
                        }
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // When idle, the button shows the recording look at once, but recording only
                    // starts in onActivityResult after the user grants capture; a denial restores
                    // the idle look there.
                    if (!recordService.isRunning()) {
                        screenRecordButton.setImageResource(R.drawable.yuanqiu);
                        AnimationHelper.setBlinking(screenRecordButton, true);
                        screenRecordButton.setAlpha(0.5f);
                        startActivityForResult(projectionManager.createScreenCaptureIntent(), 101);

                    } else {
                        // The service is stopped before the rename dialog opens on its video path.
                        recordService.stopRecord();
                        screenRecordButton.setImageResource(R.drawable.ic_dajidian_luping);
                        AnimationHelper.setBlinking(screenRecordButton, false);
                        screenRecordButton.setAlpha(1f);
                        RenameHelper.showRenameDialog(this, recordService.getVideoPath());
                    }
                } else {
                    Toast.makeText(this, "当前系统版本过低，暂不支持录屏", Toast.LENGTH_SHORT).show();
                }
                break;

            // Every pad case passes its group's list, the tapped view id, which matches a padId
            // set in initViews, and the group's two labels.
            case R.id.drum1:
                padPlayer.togglePad(drumPads, view.getId(), this, "drum", "Drum");
                break;

            case R.id.drum2:
                padPlayer.togglePad(drumPads, view.getId(), this, "drum", "Drum");
                break;

            case R.id.bass1:
                padPlayer.togglePad(bassPads, view.getId(), this, "bass", "Bass");
                break;

            case R.id.bass2:
                padPlayer.togglePad(bassPads, view.getId(), this, "bass", "Bass");
                break;

            case R.id.drum3:
                padPlayer.togglePad(drumPads, view.getId(), this, "drum", "Drum");
                break;

            case R.id.drum4:
                padPlayer.togglePad(drumPads, view.getId(), this, "drum", "Drum");
                break;

            case R.id.bass3:
                padPlayer.togglePad(bassPads, view.getId(), this, "bass", "Bass");
                break;

            case R.id.bass4:
                padPlayer.togglePad(bassPads, view.getId(), this, "bass", "Bass");
                break;

            case R.id.drum5:
                padPlayer.togglePad(drumPads, view.getId(), this, "drum", "Drum");
                break;

            case R.id.drum6:
                padPlayer.togglePad(drumPads, view.getId(), this, "drum", "Drum");
                break;

            case R.id.bass5:
                padPlayer.togglePad(bassPads, view.getId(), this, "bass", "Bass");
                break;

            case R.id.bass6:
                padPlayer.togglePad(bassPads, view.getId(), this, "bass", "Bass");
                break;

            case R.id.loop1:
                padPlayer.togglePad(loopPads, view.getId(), this, "loop", "Loop");
                break;

            case R.id.loop2:
                padPlayer.togglePad(loopPads, view.getId(), this, "loop", "Loop");
                break;

            case R.id.synth1:
                padPlayer.togglePad(synthPads, view.getId(), this, "synth", "Synth");
                break;

            case R.id.synth2:
                padPlayer.togglePad(synthPads, view.getId(), this, "synth", "Synth");
                break;

            case R.id.loop3:
                padPlayer.togglePad(loopPads, view.getId(), this, "loop", "Loop");
                break;

            case R.id.loop4:
                padPlayer.togglePad(loopPads, view.getId(), this, "loop", "Loop");
                break;

            case R.id.synth3:
                padPlayer.togglePad(synthPads, view.getId(), this, "synth", "Synth");
                break;

            case R.id.synth4:
                padPlayer.togglePad(synthPads, view.getId(), this, "synth", "Synth");
                break;

            case R.id.loop5:
                padPlayer.togglePad(loopPads, view.getId(), this, "loop", "Loop");
                break;

            case R.id.loop6:
                padPlayer.togglePad(loopPads, view.getId(), this, "loop", "Loop");
                break;

            case R.id.synth5:
                padPlayer.togglePad(synthPads, view.getId(), this, "synth", "Synth");
                break;

            case R.id.synth6:
                padPlayer.togglePad(synthPads, view.getId(), this, "synth", "Synth");
                break;

            // Ids without a case, including views wired up here but not listed, do nothing.
            default:
                break;
        }
    }
}
