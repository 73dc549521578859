/*
 * Lists the user's recorded audio and screen-recorded video files in two tabs, each backed by its
 * own RecyclerView, and lets the user play, share, rename, delete or set a file as a ringtone. On
 * create, two worker threads each run a scan task and block until it returns, then post 0x101
 * (audio) or 0x102 (video) to the handler, which builds that tab's adapter on the UI thread and
 * wires its row callbacks. Row callbacks open a bottom dialog whose items come back through
 * onClick. The static mediaType and searchMode, with selectedPosition, decide which list and which
 * index each action uses. In search mode the adapters show lists filtered by name, and positions
 * then index those filtered lists. showBottomDialog must run before any dialog item is clicked,
 * since it sets bottomDialog and selectedPosition.
 */
package com.example.yx.musicpad.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yx.musicpad.R;
import com.example.yx.musicpad.adapter.MyAudioAdapter;
import com.example.yx.musicpad.adapter.ScreenAdapter;
import com.example.yx.musicpad.model.AudioFilePlayer;
import com.example.yx.musicpad.model.ItemVO;
import com.example.yx.musicpad.model.PadItem;
import com.example.yx.musicpad.utils.FileUtils;
import com.example.yx.musicpad.utils.MusicScanTask;
import com.example.yx.musicpad.utils.SaveDialog;
import com.example.yx.musicpad.utils.VideoScanTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的音频Activity
 * 主要是录制和剪辑保存的音频文件
 */

public class MyMediaActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned by the audio scan thread once its task returns, and stays null until then, which is
     * why most readers check it for null first.
     */
    private List<ItemVO> audioList;
    private List<PadItem> videoList;
    private MusicScanTask musicScanTask;
    private VideoScanTask videoScanTask;
    private RecyclerView audioRecycler;
    private RecyclerView videoRecycler;
    private MyAudioAdapter audioAdapter;
    private ScreenAdapter videoAdapter;
    private TextView scanTitle;
    private RelativeLayout loadingLayout;
    private ProgressBar progressBar;
    private TextView emptyTips;
    private TextView audioTab;
    private TextView videoTab;
    /**
     * Static, so the value is shared by every instance of this activity; onCreate resets it and
     * searchMode so each new screen starts on the audio tab outside search.
     */
    private static int mediaType = 1;//1代表音频  2代表视频
    /**
     * While this is 1, a row position from an adapter or from the dialog indexes filteredAudios or
     * filteredVideos instead of the full lists.
     */
    private static int searchMode = 2;//标识是否为搜索状态  1代表是  2代表不是
    private RelativeLayout searchBar;
    private RelativeLayout titleBar;
    private AudioFilePlayer audioPlayer;
    private String selectedPath;
    private Dialog bottomDialog;//dialog布局
    private TextView nameText;//标题
    private TextView shareText;//分享
    private TextView ringText;//设置铃声
    private TextView renameText;//重命名
    private TextView deleteText;//删除
    //当dialog选择时的ItemPosition
    private int selectedPosition;

    /**
     * Captured when the ring chooser opens, so the chooser's confirm callback, which runs later,
     * still has the chosen file's name and path.
     */
    private String ringName;
    private String ringPath;
    /**
     * Parallel to the label array built in onClick: index 0 is the incoming-call type, 1
     * notification, 2 alarm.
     */
    private int[] ringtoneTypes;
    /**
     * Stays 0 until a chooser row is touched; after that it holds the type of the last row
     * touched.
     */
    private int selectedRingtoneType;
    /**
     * Rebuilt by searchVideos on every query change, and null until the first search text arrives
     * on the video tab.
     */
    private List<PadItem> filteredVideos;
    private List<ItemVO> filteredAudios;
    /**
     * Held in a field so the confirm and cancel callbacks can dismiss the dialog they belong to.
     */
    private SaveDialog saveDialog;

    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so handleMessage runs on the UI thread and may touch views; the scan threads post
     * here for that reason.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0x101 is sent by scanAudio only after a non-empty result. The empty tip is hidden
            // only while the audio tab shows, so a result arriving while the video tab is up
            // leaves that tab's tip alone.
            if (msg.what == 0x101) {
                if (audioList.size() == 0) {
                    emptyTips.setVisibility(View.VISIBLE);
                } else if (mediaType == 1) {
                    emptyTips.setVisibility(View.GONE);
                }
                scanTitle.setVisibility(View.GONE);
                // A new adapter is built for each message, and the listener below closes over this
                // adapter and the shared player.
                audioAdapter = new MyAudioAdapter(audioList, MyMediaActivity.this);
                audioAdapter.setActionListener(new MyAudioAdapter.MyAudioActionListener() {
                    @Override
                    public void onAction(int flag, int position) {
                        // Flag 1 opens the action dialog and flag 5 passes the row and the shared
                        // player to the adapter's select; other flags are ignored.
                        if (flag == 1) {
                            if (searchMode == 1){
                                if (filteredAudios!=null&&filteredAudios.size()>0 ){
                                    showBottomDialog(filteredAudios.get(position).getName(),filteredAudios.get(position).getPath(),position);
                                }

                            }else {
                                if (audioList!= null && audioList.size()>0){
                                    // Points the dialog's later actions at the audio lists.
                                    mediaType = 1;
                                    showBottomDialog(audioList.get(position).getName(),audioList.get(position).getPath(),position);
                                }
                            }
                        }else if (flag == 5){
                            if (searchMode == 1){
                                if (filteredAudios!=null&&filteredAudios.size()>0 ){
                                    audioAdapter.select(position,audioPlayer);
                                }

                            }else {
                                if (audioList!= null && audioList.size()>0){
                                    audioAdapter.select(position,audioPlayer);
                                }
                            }
                        }
                    }
                });
                audioRecycler.setAdapter(audioAdapter);
                Log.d("TAG", "handleMessage: " + audioList.toString());
            } else if (msg.what == 0x102) {
                // 0x102 is sent by scanVideo after a non-empty result and is handled like 0x101,
                // but for the video tab and mediaType 2.
                if (videoList.size() == 0) {
                    emptyTips.setVisibility(View.VISIBLE);
                } else if (mediaType == 2) {
                    emptyTips.setVisibility(View.GONE);
                }
                scanTitle.setVisibility(View.GONE);
                videoAdapter = new ScreenAdapter(videoList, MyMediaActivity.this);
                videoAdapter.setActionListener(new ScreenAdapter.ScreenActionListener() {
                    @Override
                    public void onAction(int flag, int position) {
                       // Flag 1 opens the file in another app, and flag 4 opens the action dialog;
                       // in both, the row comes from the filtered list while searching.
                       if (flag == 1){
                           if (searchMode == 1){
                               if (filteredVideos!=null&&filteredVideos.size()>0){
                                   PadItem video = filteredVideos.get(position);
                                   Log.d("TAG", "muscAdapterOnClick: " + video.getPath());
                                   // The stored path is parsed unchanged into the Uri handed to
                                   // the viewer intent.
                                   Uri uri = Uri.parse(video.getPath());
                                   Intent intent = new Intent(Intent.ACTION_VIEW);
                                   intent.setDataAndType(uri, "video/*");
                                   startActivity(intent);
                               }
                           }else {
                               if (videoList!=null&&videoList.size()>0){
                                   PadItem video = videoList.get(position);
                                   Log.d("TAG", "muscAdapterOnClick: " + video.getPath());
                                   Uri uri = Uri.parse(video.getPath());
                                   Intent intent = new Intent(Intent.ACTION_VIEW);
                                   intent.setDataAndType(uri, "video/*");
                                   startActivity(intent);
                               }

                           }
                       }else if (flag == 4){
                           // Set before the dialog opens, so its actions use the video lists and
                           // showBottomDialog disables the ring item.
                           mediaType = 2;
                           if (searchMode == 1){
                               if (filteredVideos!=null && filteredVideos.size()>0){
                                   showBottomDialog(filteredVideos.get(position).getName(),filteredVideos.get(position).getPath(),position);
                               }
                           }else {
                               if (videoList != null && videoList.size()>0){
                                   showBottomDialog(videoList.get(position).getName(),videoList.get(position).getPath(),position);
                               }
                           }
                       }
                    }
                });
                videoRecycler.setAdapter(videoAdapter);
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_main);
        // On Lollipop and later, the content is laid out under transparent status and navigation
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);//虚拟导航栏
            getWindow().setStatusBarColor(Color.TRANSPARENT);//状态栏
        }
        getSupportActionBar().hide();
        // Resets the static flags, since a value left by an earlier instance would otherwise carry
        // over.
        mediaType = 1;
        searchMode = 2;
        findViewById(R.id.black).setOnClickListener(this);
        // Must run before the scans, because the scan threads and the handler use loadingLayout,
        // emptyTips and the recyclers that initViews looks up.
        initViews();

        // Both scans run on their own threads at the same time, and either may finish first. Each
        // one sets emptyTips on its own result, while its own tab shows.
        scanVideo();
        scanAudio();


    }

    /**
     * Handles the title bar, the tabs, the search controls and the bottom dialog items. mediaType
     * picks audio or video, and searchMode picks the full or the filtered list for
     * selectedPosition.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each dialog action dismisses the sheet first. The row is the one stored by
            // showBottomDialog.
            case R.id.share:
                bottomDialog.dismiss();
                if (mediaType == 1){
                    // The guard looks at the full list even in search mode, where the index is
                    // taken from filteredAudios.
                    if (audioList != null && audioList.size() > 0){
                        String path;
                        if (searchMode == 1){
                            path =filteredAudios.get(selectedPosition).getPath();
                        }else {
                            path =audioList.get(selectedPosition).getPath();
                        }
                        new FileUtils().shareContent("音频","搞怪音频",path,MyMediaActivity.this);
                    }
                }else if (mediaType == 2){
                    if (videoList != null && videoList.size() > 0){
                        String path;
                        if (searchMode == 1){
                            path =filteredVideos.get(selectedPosition).getPath();
                        }else {
                            path =videoList.get(selectedPosition).getPath();
                        }
                        // Videos go through shareContentAgain, with the same title strings as
                        // audio.
                        new FileUtils().shareContentAgain("音频","搞怪音频",path,MyMediaActivity.this);
                    }
                }
                break;
            // Only audio can become a ringtone; for video the item is disabled in
            // showBottomDialog, and this branch does nothing.
            case R.id.ring:
                if (mediaType == 1){
                    bottomDialog.dismiss();
                    if (audioList != null && audioList.size() > 0){

                        if (searchMode == 1){
                            ringName =filteredAudios.get(selectedPosition).getName();
                            ringPath = filteredAudios.get(selectedPosition).getPath();
                        }else {
                            ringName = audioList.get(selectedPosition).getName();
                            ringPath = audioList.get(selectedPosition).getPath();
                        }
                        // Order matches the labels below, so the index the chooser passes maps
                        // straight to a RingtoneManager type.
                        ringtoneTypes = new int[]{
                                RingtoneManager.TYPE_RINGTONE,
                                RingtoneManager.TYPE_NOTIFICATION,
                                RingtoneManager.TYPE_ALARM};
                        String[] items = {"来电","通知","闹钟"};
                        AlertDialog ringtoneDialog = new AlertDialog.Builder(this)
                                .setTitle(ringName)
                                .setIcon(R.drawable.ic_dajidian_meitiku_yinpin)
                                .setNegativeButton("取消",null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d("TAG", "onClickdddd: " + selectedRingtoneType);
                                        // Registers and applies the file using the last type
                                        // touched in the chooser.
                                        RingtoneSetter.insertAndSetRingtone(MyMediaActivity.this, selectedRingtoneType, ringPath, ringName);
                                    }
                                }).setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        // For example, touching the second row and then the third
                                        // leaves TYPE_ALARM. Unticking a row also overwrites the
                                        // value, since isChecked is not read.
                                        selectedRingtoneType = ringtoneTypes[which];
                                    }
                                })
                                .create();
                        ringtoneDialog.show();
                    }
                }else if (mediaType == 2){

                }

                break;

            // Opens the name prompt; the list and the adapter change only when the prompt is
            // confirmed with text.
            case R.id.rename:
                bottomDialog.dismiss();
                if (mediaType == 1){
                    if (searchMode == 1){
                        showRenameDialog(this,filteredAudios.get(selectedPosition).getPath(),selectedPosition);
                    }else {
                        showRenameDialog(this,audioList.get(selectedPosition).getPath(),selectedPosition);
                    }

                }else if (mediaType == 2){
                    if (searchMode == 1){
                        showRenameDialog(this,filteredVideos.get(selectedPosition).getPath(),selectedPosition);
                    }else {
                        showRenameDialog(this,videoList.get(selectedPosition).getPath(),selectedPosition);
                    }
                }

                break;
            // Removes the file from disk before the row leaves the list, then sets the empty tip
            // from the full list's size.
            case R.id.delete:
                bottomDialog.dismiss();
                ItemVO deletedAudio;
                PadItem deletedVideo;
                if (mediaType == 1){


                    if (audioList != null && audioList.size() > 0){
                        if (searchMode == 1){
                            deletedAudio = filteredAudios.get(selectedPosition);

                            FileUtils.deleteFile(filteredAudios.get(selectedPosition).getPath());
                            // filteredAudios holds the same objects that searchAudios took from
                            // audioList. The loop below matches them by comparing getName()
                            // results with ==, so the deletion still shows after search is left.
                            filteredAudios.remove(selectedPosition);
                            audioAdapter.refresh();
                            if (audioList != null && audioList.size() > 0){
                                for (int x = 0;x < audioList.size();x ++){
                                    if (deletedAudio.getName() == audioList.get(x).getName()){
                                        audioList.remove(x);
                                    }
                                }
                            }

                        }else {
                            FileUtils.deleteFile(audioList.get(selectedPosition).getPath());
                            audioList.remove(selectedPosition);
                            audioAdapter.refresh();
                        }
                        // The tip follows the full list, not the filtered one being shown.
                        if (audioList.size() == 0) {
                            emptyTips.setVisibility(View.VISIBLE);
                        } else {
                            emptyTips.setVisibility(View.GONE);
                        }
                    }
                }else if (mediaType == 2){


                    if (searchMode == 1){
                        deletedVideo = filteredVideos.get(selectedPosition);
                        FileUtils.deleteFile(filteredVideos.get(selectedPosition).getPath());
                        // As for audio, the row leaves the filtered list and the adapter, and the
                        // loop below drops the matching entry from videoList by comparing names
                        // with ==.
                        filteredVideos.remove(selectedPosition);
                        videoAdapter.updateItems(filteredVideos);
                        if (videoList != null && videoList.size() > 0){
                            for (int x = 0;x < videoList.size();x ++){
                                if (deletedVideo.getName() == videoList.get(x).getName()){
                                    videoList.remove(x);
                                }
                            }
                        }
                    }else {
                        FileUtils.deleteFile(videoList.get(selectedPosition).getPath());

                        videoList.remove(selectedPosition);
                        videoAdapter.updateItems(videoList);
                    }
                    if (videoList.size() == 0) {
                        emptyTips.setVisibility(View.VISIBLE);
                    } else {
                        emptyTips.setVisibility(View.GONE);
                    }
                }
                break;
            // Leaving search puts the full list back into the current tab's adapter. The filtered
            // lists are kept but are no longer indexed while searchMode is 2.
            case R.id.quxiao:
                searchMode = 2;
                if (mediaType == 1){
                    if (audioAdapter != null){
                        audioAdapter.updateItems(audioList);
                    }
                }else if (mediaType == 2){
                    if (videoAdapter != null){
                        videoAdapter.updateItems(videoList);
                    }
                }
                titleBar.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.GONE);
                break;
            case R.id.black:
                // Closes the screen; onDestroy then releases the player.
                finish();
                break;
            // Swaps text colours and backgrounds between the two tab labels, shows only the audio
            // list and sets the shared empty tip's text for audio.
            case R.id.luyin_text:
                mediaType = 1;
                audioTab.setTextColor(getResources().getColor(R.color.heisese));
                videoTab.setTextColor(getResources().getColor(R.color.baisese));
                audioTab.setBackgroundResource(R.drawable.xuanzheann);
                videoTab.setBackgroundResource(R.drawable.xuanzhetongmin);
                audioRecycler.setVisibility(View.VISIBLE);
                videoRecycler.setVisibility(View.GONE);
                emptyTips.setText("还没有录制过的音频，赶快去录制吧！");
                // A null audioList, meaning the scan has not finished, counts as non-empty here,
                // so the tip stays hidden until the scan reports.
                if (audioList != null && audioList.size() == 0) {
                    emptyTips.setVisibility(View.VISIBLE);
                } else {
                    emptyTips.setVisibility(View.GONE);
                }
                break;
            case R.id.lupin_text:
                mediaType =2;
                audioTab.setTextColor(getResources().getColor(R.color.baisese));
                videoTab.setTextColor(getResources().getColor(R.color.heisese));
                videoTab.setBackgroundResource(R.drawable.xuanzheann);
                audioTab.setBackgroundResource(R.drawable.xuanzhetongmin);
                audioRecycler.setVisibility(View.GONE);
                videoRecycler.setVisibility(View.VISIBLE);
                emptyTips.setText("还没有录制过的视频，赶快去录制吧！");
                // Same rule for video: while videoList is null the tip stays hidden.
                if (videoList != null && videoList.size() == 0) {
                    emptyTips.setVisibility(View.VISIBLE);
                } else {
                    emptyTips.setVisibility(View.GONE);
                }
                break;
            // Only switches searchMode and the bars; the adapters change when the first query text
            // arrives.
            case R.id.tiaojie:
                searchMode = 1;
                titleBar.setVisibility(View.GONE);
                searchBar.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * Looks up the views and wires their listeners. It starts with the title bar and audio list
     * visible, and the search bar, video list and empty tip hidden.
     */
    private void initViews() {
        // One player shared with the audio adapter through select, and released in onDestroy.
        audioPlayer = new AudioFilePlayer(this);
        SearchView searchView = findViewById(R.id.searchView);
        // Filters on every keystroke against whichever tab shows.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves a submit to the SearchView's default handling, since
                // filtering already happened on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mediaType == 1) {
                    filteredAudios = searchAudios(newText);
                    // The adapter exists only after the handler has processed the scan message.
                    // Before that, the filtered list is stored but not shown.
                    if (audioAdapter != null) {
                        audioAdapter.setItems(filteredAudios);
                    }
                }else if (mediaType ==2 ){
                    filteredVideos = searchVideos(newText);
                    if (videoAdapter != null) {
                        videoAdapter.setItems(filteredVideos);
                    }
                }
                // Returning true marks the change as handled here.
                return true;
            }
        });
        TextView quxiao = findViewById(R.id.quxiao);
        quxiao.setOnClickListener(this);
        searchBar = findViewById(R.id.sousuo);
        searchBar.setVisibility(View.GONE);
        titleBar = findViewById(R.id.tite_tai);
        titleBar.setVisibility(View.VISIBLE);
        ImageView searchButton = findViewById(R.id.tiaojie);
        searchButton.setOnClickListener(this);
        progressBar = findViewById(R.id.mProgressBar);
        audioRecycler = findViewById(R.id.luyin_view);
        audioRecycler.setLayoutManager(new LinearLayoutManager(this));
        videoRecycler = findViewById(R.id.lupin_view);
        videoRecycler.setLayoutManager(new LinearLayoutManager(this));
        videoRecycler.setVisibility(View.GONE);
        scanTitle = findViewById(R.id.mTitle);
        // Stays visible until the handler processes a scan result and hides it.
        scanTitle.setText("正在扫描我的音频,请稍后...");
        loadingLayout = findViewById(R.id.jia_zai);
        emptyTips = findViewById(R.id.production_tips);
        emptyTips.setVisibility(View.GONE);
        audioTab = findViewById(R.id.luyin_text);
        audioTab.setOnClickListener(this);
        videoTab = findViewById(R.id.lupin_text);
        videoTab.setOnClickListener(this);
    }

    /**
     * The task runs on its own, and this thread blocks on get() until it returns, so the UI thread
     * never waits for the scan.
     */
    private void scanAudio() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null directory means there is nothing to scan, and the user gets a toast
                    // instead.
                    if (FileUtils.getSoundRecorderDir()!=null){
                        musicScanTask = new MusicScanTask(getParent(), loadingLayout, new File(FileUtils.getSoundRecorderDir()));
                        musicScanTask.execute();
                        // Assigned on this worker thread and read later on the UI thread, after
                        // the handler message.
                        audioList = musicScanTask.get();
                        if (audioList != null && audioList.size() > 0) {
                            // Only a non-empty result reaches the handler and gets an adapter. An
                            // empty or null result only shows the tip, and only while the audio
                            // tab is up.
                            handler.sendEmptyMessage(0x101);
                        } else {
                            MyMediaActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mediaType == 1) emptyTips.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }else {
                        MyMediaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyMediaActivity.this,"未检测到编辑的音频,请先去编辑保存",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                } catch (Exception e) {
                    // Any failure, including one thrown by get(), is only printed. audioList then
                    // keeps its earlier value, and no message is sent.
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Runs like scanAudio, but for the screen-recording folder: it fills videoList, posts 0x102
     * and checks mediaType 2 before showing the tip.
     */
    private void scanVideo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (FileUtils.getScreenRecordDir() != null) {
                        videoScanTask = new VideoScanTask(getParent(), loadingLayout, new File(FileUtils.getScreenRecordDir()));
                        videoScanTask.execute();
                        videoList = videoScanTask.get();
                        if (videoList != null && videoList.size() > 0) {
                            handler.sendEmptyMessage(0x102);
                        } else {
                            MyMediaActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mediaType == 2) emptyTips.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } else {
                        MyMediaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the same message text as the audio scan.
                                Toast.makeText(MyMediaActivity.this,"未检测到编辑的音频,请先去编辑保存",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                } catch (Exception e) {
                    // As with audio, a failure is only printed, and no message is posted.
                    e.printStackTrace();
                }

            }
        }).start();

    }

    @Override
    protected void onResume() {
        // Adds nothing to the superclass; the lists are filled only by the scans started in
        // onCreate.
        super.onResume();
    }

    /**
     * Builds a new dialog on every call and stores the row's path and position in fields that
     * onClick reads later. The shared onClick handles all four items.
     */
    private void showBottomDialog(String name,String path,int position) {
        bottomDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog,null);
        selectedPath = path;
        selectedPosition = position;
	
	    /*初始化dialog视图*/
        nameText = root.findViewById(R.id.name);
        shareText = root.findViewById(R.id.share);
        shareText.setOnClickListener(this);
        ringText = root.findViewById(R.id.ring);
        ringText.setOnClickListener(this);
        // Video rows get the ring item dimmed to 30% and disabled; audio rows get it fully opaque
        // and enabled.
        if (mediaType == 2){
            nameText.setText(name);
            ringText.setAlpha(0.3f);
            ringText.setEnabled(false);
        }else {
            ringText.setAlpha(1f);
            nameText.setText(name);
            ringText.setEnabled(true);
        }
        renameText = root.findViewById(R.id.rename);
        renameText.setOnClickListener(this);
        deleteText = root.findViewById(R.id.delete);
        deleteText.setOnClickListener(this);
        bottomDialog.setContentView(root);
        Window dialogWindow = bottomDialog.getWindow();
        // Pins the sheet to the bottom edge and sizes it to the full screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's natural
        // height, which becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        bottomDialog.show();
    }
    /**
     * Case-sensitive substring match on the name, e.g. "ab" matches "cab.mp4" but not "AB.mp4".
     * Finds nothing until scanVideo has set videoList. The result is stored in filteredVideos as
     * well as returned.
     */
    private List<PadItem> searchVideos(String query){
        filteredVideos = new ArrayList<>();
        for (int i = 0; videoList != null && i < videoList.size(); i++) {
            if (videoList.get(i).getName().contains(query)){
                filteredVideos.add(videoList.get(i));
            }
        }
        return filteredVideos;
    }
    /**
     * Same substring match as searchVideos, over audioList and kept in filteredAudios. For
     * example, the empty query "" is contained in every name, so clearing the box lists every
     * audio row again while still in search mode.
     */
    private List<ItemVO> searchAudios(String query){
        filteredAudios = new ArrayList<>();
        for (int i = 0; audioList != null && i < audioList.size(); i++) {
            if (audioList.get(i).getName().contains(query)){
                filteredAudios.add(audioList.get(i));
            }
        }
        return filteredAudios;
    }

/**
 * Prompts for a new name, with the current file name in the title. On confirm with text, it
 * renames the file and updates the row at selectedPosition in the list that matches the search
 * state.
 */
public void showRenameDialog(Context context,String path,int position){
    saveDialog = new SaveDialog(context);
    // For a path ending in /rec/a.mp3, the title shows the prefix followed by a.mp3.
    String pathName = "默认名:"+ new File(path).getName();
    saveDialog.setTitleText(pathName);
    saveDialog.setConfirmOption("确定", new SaveDialog.ConfirmListener() {
        @Override
        public void onConfirm(String content) {
            // An empty entry changes nothing and only closes the dialog below.
            if (!content.equals("")) {
                // The file is renamed on disk first, then the shown row takes the new name and
                // path, and the adapter is refreshed.
                String newPath = FileUtils.renameFile(path,content);
                if (mediaType == 1){
                    if (searchMode == 1){
                        filteredAudios.get(selectedPosition).setName(content);
                        filteredAudios.get(selectedPosition).setPath(newPath);
                        // The adapter gets the same list that was edited, so the rows on screen
                        // match the new name and path.
                        audioAdapter.updateItems(filteredAudios);
                    }else {
                        audioList.get(selectedPosition).setName(content);
                        audioList.get(selectedPosition).setPath(newPath);
                        audioAdapter.updateItems(audioList);
                    }

                }else if (mediaType == 2){
                    if (searchMode == 1){
                        filteredVideos.get(selectedPosition).setName(content);
                        filteredVideos.get(selectedPosition).setPath(newPath);
                        videoAdapter.updateItems(filteredVideos);
                    }else {
                        videoList.get(selectedPosition).setName(content);
                        videoList.get(selectedPosition).setPath(newPath);
                        videoAdapter.updateItems(videoList);
                    }
                }
            }
            // Runs for both empty and non-empty entries, so confirming always closes the prompt.
            saveDialog.dismiss();
        }
    });
    // Cancel only closes the prompt, leaving file and list unchanged.
    saveDialog.setCancelOption("取消",new SaveDialog.CancelListener() {
        @Override
        public void onCancel() {
            saveDialog.dismiss();
        }
    });
    saveDialog.show();
}


    @Override
    protected void onDestroy() {
        // Releases the player shared with the audio adapter before the superclass tears the
        // activity down.
        audioPlayer.release();
        super.onDestroy();
    }


}
