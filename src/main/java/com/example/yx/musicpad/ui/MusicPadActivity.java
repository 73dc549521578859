/*
 * Runs the main music pad screen: it plays a track through a SoundTouchController, lets the user
 * change tempo and pitch with two vertical seek bars or nine preset buttons, and switches audio
 * and screen recording on and off. onCreate builds the views, starts the default item playing and
 * binds RecordService, which is only usable after onServiceConnected stores it. Clicks come to a
 * single onClick switch. Results from the music picker and from the screen capture consent dialog
 * return through onActivityResult. The player's start and stop callbacks update the disc and play
 * icons, and the stopped and audioRecordStopped flags carry state between handlers.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yx.musicpad.R;
import com.example.yx.musicpad.model.ItemVO;
import com.example.yx.musicpad.model.PlaybackListener;
import com.example.yx.musicpad.model.RecordingToggle;
import com.example.yx.musicpad.model.SoundTouchController;
import com.example.yx.musicpad.utils.AnimationHelper;
import com.example.yx.musicpad.utils.MusicItemFactory;
import com.example.yx.musicpad.utils.RenameHelper;
import com.example.yx.musicpad.utils.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

public class MusicPadActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView recordImage; //luying

    private ImageView screenRecordImage;  //录屏
    private ImageView musicImage; //引入音乐
    private TextView nameText;//当前播放歌曲名称
    private ImageView discImage;
    private ImageView playImage;    //播放按钮图标
    private RelativeLayout discLayout;

    private VerticalSeekBar tempoSeekBar;   //节拍
    private VerticalSeekBar toneSeekBar;  //音调


    /**
     * Shared by the seek bar listeners, the preset buttons, startPlayback and onDestroy, so it
     * must be created in initViews before any of them runs.
     */
    private SoundTouchController player;

    /**
     * Queue passed to player.play; it starts with the default item and is replaced by a single
     * picked track when the picker returns one.
     */
    private List<ItemVO> itemList =new ArrayList<>();


    /**
     * True while playback is halted; the disc click reads it to choose between restarting and
     * stopping, and the picker, the disc click and resetPlaybackUi all set it.
     */
    private boolean stopped = false;

    private MediaProjectionManager projectionManager;//屏幕录像
    private RecordService recordService;
    private MediaProjection mediaProjection;

    /**
     * Kept different from 101, the code used for the screen capture request, so onActivityResult
     * can tell the two results apart.
     */
    public static int musicRequestCode = 111;

    /**
     * Parallel to relativeIds: index i in both arrays names the two views that highlightButton
     * dims together for one preset.
     */
    private int[] textButtonIds = {R.id.textbutton1, R.id.textbutton2, R.id.textbutton3,
                                     R.id.textbutton4, R.id.textbutton5, R.id.textbutton6,
                                     R.id.textbutton7, R.id.textbutton8, R.id.textbutton9};

    private int[] relativeIds = {R.id.relative1, R.id.relative2, R.id.relative3,
                                   R.id.relative4, R.id.relative5, R.id.relative6,
                                   R.id.relative7, R.id.relative8, R.id.relative9};
    /**
     * Starts true, so the first tap on the record button starts audio recording and the next one
     * stops it.
     */
    private boolean audioRecordStopped = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The projection manager exists only on API 21 and up; the screen capture path checks the
        // same version before using it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            projectionManager = (MediaProjectionManager)getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        setContentView(R.layout.music_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the layout draw behind the status and navigation bars, which are made
            // transparent below.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getSupportActionBar().hide();
        initViews();
        
        // BIND_AUTO_CREATE starts the service if needed; recordService stays null until
        // onServiceConnected runs.
        Intent intentRecord = new Intent(MusicPadActivity.this, RecordService.class);
        bindService(intentRecord,serviceConnection,Context.BIND_AUTO_CREATE);

    }

    private void initViews() {

        nameText = findViewById(R.id.nanme_text);

        //录音
        recordImage = findViewById(R.id.luying);
        recordImage.setOnClickListener(this);
        //录屏
        screenRecordImage = findViewById(R.id.luping);
        screenRecordImage.setOnClickListener(this);

        //引入音乐
        musicImage = findViewById(R.id.yinyue);
        musicImage.setOnClickListener(this);
        //返回键
        ImageView black = findViewById(R.id.black);
        black.setOnClickListener(this);
        //转盘图标
        discImage = findViewById(R.id.zhuanpan);
        //播放图标
        playImage = findViewById(R.id.play_view);

        player = new SoundTouchController(this);

        //节拍
        tempoSeekBar = findViewById(R.id.shu_seekbar);
        // Both bars run from 0 to 100 with 50 as the neutral middle.
        tempoSeekBar.setMax(100);
        tempoSeekBar.setProgress(50);

        //音调
        toneSeekBar = findViewById(R.id.shen_seekbar);
        toneSeekBar.setMax(100);
        toneSeekBar.setProgress(50);

        tempoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps straight onto -50 to 50: for example 75 gives a tempo of 25 and 50
                // gives 0.
                float tempo = progress - 50;
                Log.d("TAG", "onSlideStopTouch: " + tempo);
                player.setTempo(tempo);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        toneSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("TAG", "onSlideStopTouch:v " + progress);
                // Integer math: (24*progress)/100 runs before the result becomes a float, so pitch
                // moves in whole steps from -12 to 12. For example 50 gives 0, 51 gives
                // 1224/100=12, so 0, and 100 gives 12.
                float pitch = (24 * progress) / 100 - 12;
                Log.e("AA","toneAdjustment" + fromUser);
                player.setPitch(pitch);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        discLayout = findViewById(R.id.yuanpan);
        discLayout.setOnClickListener(this);

        // The default item goes in at index 0 and plays right away, before any button is wired.
        itemList.add(0, MusicItemFactory.createDefaultItem(this));
        startPlayback(0);


        //texts
        TextView textButton1 = findViewById(R.id.textbutton1);
        textButton1.setOnClickListener(this);
        TextView textButton2 = findViewById(R.id.textbutton2);
        textButton2.setOnClickListener(this);
        TextView textButton3 = findViewById(R.id.textbutton3);
        textButton3.setOnClickListener(this);

        TextView textButton4 = findViewById(R.id.textbutton4);
        textButton4.setOnClickListener(this);
        TextView textButton5 = findViewById(R.id.textbutton5);
        textButton5.setOnClickListener(this);
        TextView textButton6 = findViewById(R.id.textbutton6);
        textButton6.setOnClickListener(this);

        TextView textButton7 = findViewById(R.id.textbutton7);
        textButton7.setOnClickListener(this);
        TextView textButton8 = findViewById(R.id.textbutton8);
        textButton8.setOnClickListener(this);
        TextView textButton9 = findViewById(R.id.textbutton9);
        textButton9.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Playback is stopped and marked as stopped before the picker opens; the chosen track
            // comes back through onActivityResult with musicRequestCode.
            case R.id.yinyue:
                player.stop();
                stopped = true;
                Intent intent1 = new Intent(MusicPadActivity.this,RecordingActivity.class);
                startActivityForResult(intent1,musicRequestCode);
                break;
            case R.id.black:
                finish();
                break;
            case R.id.luying:
                String[] permissions = new String[] {
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // Runtime checks are needed only on API 23 and up; if either permission is
                // missing, both are requested and the click returns, so the user has to tap again
                // after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean permissionsGranted = true;
                    for (String permission : permissions) {
                        int res = checkSelfPermission(permission);
                        if (res != PackageManager.PERMISSION_GRANTED) {
                            permissionsGranted = false;
                            break;
                        }
                    }
                    if (!permissionsGranted) {
                        requestPermissions(permissions, 101);
                        return;
                    }
                }

                // Starting swaps in the recording icon, blinks it and dims it to half alpha;
                // stopping reverses each of these and then offers to rename the file at the
                // recording service's output path.
                if (audioRecordStopped) {
                    RecordingToggle.toggleRecording(this, true);
                    audioRecordStopped = false;
                    recordImage.setImageResource(R.drawable.yuanqiu);
                    AnimationHelper.setBlinkingTwo(recordImage, true);
                    recordImage.setAlpha(0.5f);
                } else {
                    recordImage.setImageResource(R.drawable.ic_dajidian_luyin);
                    AnimationHelper.setBlinkingTwo(recordImage, false);
                    recordImage.setAlpha(1.0f);
                    RecordingToggle.toggleRecording(this, false);
                    audioRecordStopped = true;
                    RenameHelper.showRenameDialog(this, RecordingService.getOutputPath());
                }

                break;
            //录屏
            case R.id.luping:
                String[] permissionsVideo = new String[] {
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean permissionsGranted = true;
                    for (String permission : permissionsVideo) {
                        int res = checkSelfPermission(permission);
                        if (res != PackageManager.PERMISSION_GRANTED) {
                            permissionsGranted = false;
                            break;
                        }
                    }
                    if (!permissionsGranted) {
                        requestPermissions(permissionsVideo, 101);
                        return;
                    }
                }
                // Screen capture needs MediaProjection, so older systems only get a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // A running recording is stopped and its video path offered for renaming;
                    // otherwise the button shows the recording look first and the system consent
                    // dialog is opened with request code 101.
                    if (recordService.isRunning()) {
                        recordService.stopRecord();

                        screenRecordImage.setImageResource(R.drawable.ic_dajidian_luping);
                        AnimationHelper.setBlinking(screenRecordImage, false);
                        screenRecordImage.setAlpha(1.0f);
                        RenameHelper.showRenameDialog(this, recordService.getVideoPath());

                    } else {
                        screenRecordImage.setImageResource(R.drawable.yuanqiu);
                        AnimationHelper.setBlinking(screenRecordImage, true);
                        screenRecordImage.setAlpha(0.5f);
                        startActivityForResult(projectionManager.createScreenCaptureIntent(), 101);
                    }
                } else {
                    Toast.makeText(MusicPadActivity.this, "当前系统版本过低，暂不支持录屏",
                            Toast.LENGTH_SHORT).show();
                }



                break;
            case R.id.yuanpan:
                // The disc acts as a play and stop toggle driven by the stopped flag.
                if (stopped) {
                    startPlayback(1);
                    stopped = false;
                } else {
                    player.stop();
                    stopped = true;
                }
                break;
            // The nine presets form a 3 by 3 grid: buttons 1 to 3 use tempo 0.1, 4 to 6 use 50 and
            // 7 to 9 use -50, while pitch goes -4, 5, 0.1 across each row. The seek bars are not
            // moved to match.
            case R.id.textbutton1:
                player.setPitch(-4.0f);
                player.setTempo(0.1f);
                highlightButton(view.getId());
                break;
            case R.id.textbutton2:
                player.setPitch(5.0f);
                player.setTempo(0.1f);
                highlightButton(view.getId());
                break;
            case R.id.textbutton3:
                player.setPitch(0.1f);
                player.setTempo(0.1f);
                highlightButton(view.getId());
                break;
            case R.id.textbutton4:
                player.setPitch(-4.0f);
                player.setTempo(50.0f);
                highlightButton(view.getId());
                break;
            case R.id.textbutton5:
                player.setPitch(5.0f);
                player.setTempo(50.0f);
                highlightButton(view.getId());
                break;
            case R.id.textbutton6:
                player.setPitch(0.1f);
                player.setTempo(50.0f);
                highlightButton(view.getId());
                break;
            case R.id.textbutton7:
                player.setPitch(-4.0f);
                player.setTempo(-50.0f);
                highlightButton(view.getId());
                break;
            case R.id.textbutton8:
                player.setPitch(5.0f);
                player.setTempo(-50.0f);
                highlightButton(view.getId());
                break;
            case R.id.textbutton9:
                player.setPitch(0.1f);
                player.setTempo(-50.0f);
                highlightButton(view.getId());
                break;
        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A granted capture turns the returned token into a MediaProjection, hands it to the
        // service and starts recording.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            recordService.setMediaProjection(mediaProjection);
            recordService.startRecord();
        } else if (requestCode == 101) {
            // Declined capture: the button gets back its idle look.
            screenRecordImage.setImageResource(R.drawable.ic_dajidian_luping);
            AnimationHelper.setBlinking(screenRecordImage, false);
            screenRecordImage.setAlpha(1.0f);
        } else if (requestCode == musicRequestCode) {

            Log.d("TAG", "onActivityResult: 选择音频时返回");
            if (resultCode == RESULT_OK) {

                // The picker puts the selected item under this extra key; an item with no name is
                // ignored and playback stays stopped.
                ItemVO itemVO = (ItemVO) data.getSerializableExtra("SETE_MUSC");

                if (itemVO != null&&itemVO.getName()!=null) {

                    Log.d("TAG", "onActivityResult: " + itemVO.getName());
                    nameText.setText(itemVO.getName());
                    // The list is cleared so the picked track becomes the only item before
                    // playback restarts.
                    itemList.clear();
                    itemList.add(itemVO);
                    startPlayback(1);
                    stopped = false;
                }
            }

        }
    }

    /**
     * The listener callbacks go through runOnUiThread, so they may touch views whichever thread
     * the player calls them from.
     */
    private void startPlayback(int offset) {
        player.play(offset, itemList, new PlaybackListener() {
            @Override
            public void onItemStarted(final int index) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playImage.setImageResource(R.drawable.ic_dajidian_hunyin_zanting);
                        AnimationHelper.setRotating(discImage, true);

                    }
                });
            }

            @Override
            public void onItemStopped(final int index) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetPlaybackUi();
                    }
                });
            }
        });
    }

    /**
     * Runs when an item stops: it shows the play icon, stops the disc rotation, marks playback
     * stopped and returns tempo, pitch, both bars and the preset highlight to their starting
     * state.
     */
    private void resetPlaybackUi() {
        AnimationHelper.setRotating(discImage, false);
        playImage.setImageResource(R.drawable.ic_dajidian_hunyin_bofang);
        stopped = true;
        // These are the same values as preset button 3, but no button is left highlighted.
        player.setPitch(0.1f);
        player.setTempo(0.1f);

        tempoSeekBar.setProgress(50);
        toneSeekBar.setProgress(50);
        // -1 matches no id, so every preset is shown at full alpha.
        highlightButton(-1);
    }

    /**
     * Dims the pressed preset and its container to half alpha and restores every other pair to
     * full alpha, so at most one preset looks selected.
     */
    private void highlightButton(int id) {
        for (int i = 0; i < textButtonIds.length; i++) {
            if (textButtonIds[i] == id) {
                findViewById(textButtonIds[i]).setAlpha(0.5f);
                findViewById(relativeIds[i]).setAlpha(0.5f);
            } else {
                findViewById(textButtonIds[i]).setAlpha(1f);
                findViewById(relativeIds[i]).setAlpha(1f);
            }

        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {


        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            // The screen's width, height and density are read here and given to the service for
            // the capture it makes.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RecordService.RecordBinder binder = (RecordService.RecordBinder) iBinder;
            recordService = binder.getService();
            recordService.setConfig(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);

            // The screen record button becomes enabled only once the service reference exists.
            screenRecordImage.setEnabled(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };




    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // An audio recording still running is stopped first, then the player is stopped and
        // released, and the service is unbound last.
        if (itemList != null) {
            itemList.clear();
        }
        if (!audioRecordStopped) {
            RecordingToggle.toggleRecording(this, false);
            AnimationHelper.setBlinkingTwo(recordImage, false);

        }
        if (recordService != null && recordService.isRunning()) {
            AnimationHelper.setBlinking(screenRecordImage, false);
        }
        player.stop();
        player.release();
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
