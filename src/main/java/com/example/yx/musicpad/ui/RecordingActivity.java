/*
 * Lets the user pick one audio item found on external storage and hands it back to the calling
 * screen as the activity result. onCreate draws the window edge to edge, sets up the views in
 * initViews and then calls startScan. startScan runs MusicScanTask on a worker thread and stores
 * what it returns in items. When items is non-empty it sends message 257 to handler, which builds
 * the list adapter on the UI thread; otherwise the empty-result tip is shown. Tapping a row puts
 * that ItemVO in the result with RESULT_OK and closes the screen.
 */
package com.example.yx.musicpad.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yx.musicpad.R;
import com.example.yx.musicpad.adapter.RecordAdapter;
import com.example.yx.musicpad.model.ItemVO;
import com.example.yx.musicpad.utils.MusicScanTask;

import java.util.List;

public class RecordingActivity extends AppCompatActivity{

    private RecyclerView recyclerView;
    private RecordAdapter adapter;
    private TextView title;
    private ProgressBar progressBar;
    private RelativeLayout loadingLayout;
    /**
     * Hidden by initViews and by the 257 message; startScan shows it only when the scan returns
     * null or an empty list.
     */
    public TextView productionTips;
    private MusicScanTask scanTask;
    /**
     * Written by the scan thread in startScan, then read on the UI thread by handler and by the
     * row click listener.
     */
    private List<ItemVO> items;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recording_mian);
        // These flags let the layout draw behind the status and navigation bars, which are made
        // transparent; setStatusBarColor and setNavigationBarColor exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        getSupportActionBar().hide();

        // Views must be looked up before startScan, because the scan thread and handler use
        // loadingLayout, title and productionTips.
        initViews();

        startScan();
    }

    private void initViews(){
        progressBar = findViewById(R.id.mProgressBar);
        recyclerView = findViewById(R.id.r_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        title = findViewById(R.id.mTitle);
        title.setText("正在扫描本地音频,请稍后...");

        loadingLayout = findViewById(R.id.jia_zai);

        productionTips = findViewById(R.id.production_tips);
        productionTips.setVisibility(View.GONE);
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so handleMessage may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 257 is sent only by startScan after it sees a non-null, non-empty items list.
            if (msg.what == 257){
                productionTips.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                adapter = new RecordAdapter(items, RecordingActivity.this);
                adapter.setItemClickListener(new RecordAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        // Keeps items.get(pos) from running on a null or empty list.
                        if (items != null && items.size() > 0) {
                            ItemVO data = items.get(pos);
                            Log.d("TAG", "muscAdapterOnClick: " + data.getName());
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The caller reads the chosen ItemVO from the result extras under the
                            // key "SETE_MUSC".
                            bundle.putSerializable("SETE_MUSC", data);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            RecordingActivity.this.finish();
                        }
                    }
                });
                recyclerView.setAdapter(adapter);
                Log.d("TAG", "handleMessage: " + items.toString());
            }
        }
    };
    /**
     * The scan result is collected with scanTask.get() on this worker thread rather than on the UI
     * thread.
     */
    private void startScan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scanTask = new MusicScanTask(getParent(), loadingLayout, Environment.getExternalStorageDirectory());
                    scanTask.execute();
                    items = scanTask.get();
                    if (items != null && items.size() > 0) {
                        handler.sendEmptyMessage(257);
                    } else {
                        // Views may only be changed on the UI thread, so the tip is made visible
                        // through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                productionTips.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Public and taking a View, so it can be wired as an onClick handler from the layout; only the
     * black view is handled, and it closes the screen.
     */
    public void rOnClick(View view) {
        switch (view.getId()){
            case R.id.black:
                finish();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
