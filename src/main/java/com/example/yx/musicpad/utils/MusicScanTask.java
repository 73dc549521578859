/*
 * Collects the audio files under a folder on a background thread and hides a loading view when
 * done. doInBackground walks the folder tree through scanFiles. For each file whose extension
 * matches one of twelve audio types, ignoring case, scanFiles adds an ItemVO with name, absolute
 * path and a cleared playing flag. The filled list is the task's result. onPostExecute then runs
 * on the main thread and sets the loading view to GONE.
 */
package com.example.yx.musicpad.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.yx.musicpad.model.ItemVO;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class MusicScanTask extends AsyncTask<Void, Integer, List<ItemVO>> {

    private Activity activity;
    private RelativeLayout loadingView;
    private File directory;
    /**
     * Filled in place by scanFiles and returned as the task result.
     */
    private List<ItemVO> items = new ArrayList<>();


    /**
     * Leaves the activity, view and folder null; a scan needs the three-argument constructor.
     */
    public MusicScanTask() {

    }

    public MusicScanTask(Activity activity, RelativeLayout loadingView, File directory) {
        this.activity = activity;
        this.loadingView = loadingView;
        this.directory = directory;
    }

    @Override
    protected List<ItemVO> doInBackground(Void... voids) {
        // Runs off the main thread, so walking a large tree does not block the UI.
        items = scanFiles(items, directory);

        Log.e("MusicScan" , "最后的大小ScannerAnsyTask---第一条数据--");
        return items;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    /**
     * AsyncTask执行完毕后会自动调用这个方法
     */
    @Override
    protected void onPostExecute(List<ItemVO> result) {
        super.onPostExecute(result);
        Log.e("MusicScan" , "最后的大小ScannerAnsyTask---View.GONE--");
        // Runs on the main thread; only the view is touched here, and the result list is not used.
        loadingView.setVisibility(View.GONE);

    }

    private List<ItemVO> scanFiles(List<ItemVO> list, File dir) {
        // listFiles is called only for the filter's side effects: accept adds each match to list
        // and recurses into each subfolder, depth first, and the returned array is dropped. A
        // folder that cannot be listed makes listFiles return null, so it adds nothing.
        dir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                boolean matched = false;
                String name = file.getName();
                // The extension starts at the last dot, so "a.b.mp3" yields ".mp3". A directory
                // is always recursed into, even when its name contains a dot.
                final int pos = file.isDirectory() ? -1 : name.lastIndexOf('.');
                if (pos != -1) {
                    String extension = name.substring(pos);
                    // Files without a dot never reach this check and are skipped, for example
                    // "README", while "Song.MP3" matches.
                    if (extension.equalsIgnoreCase(".mp3") || extension.equalsIgnoreCase(".m4a") ||
                            extension.equalsIgnoreCase(".wav") || extension.equalsIgnoreCase(".m4r") ||
                            extension.equalsIgnoreCase(".aiff") || extension.equalsIgnoreCase(".ape") ||
                            extension.equalsIgnoreCase(".flac") || extension.equalsIgnoreCase(".ac3") ||
                            extension.equalsIgnoreCase(".aac") || extension.equalsIgnoreCase(".ogg") ||
                            extension.equalsIgnoreCase(".caf") || extension.equalsIgnoreCase(".3gpp")) {

                        matched = true;
                        ItemVO itemVO = new ItemVO();

                        itemVO.setName(file.getName());
                        itemVO.setPath(file.getAbsolutePath());

                        itemVO.setPlaying(false);

                        Log.e("MusicScan" , "最后的大小ScannerAnsyTask---视频名称--name--"+itemVO.getName());
                        list.add(itemVO);
                    }
                } else if (file.isDirectory()) {
                    scanFiles(list, file);
                }
                // The return value only decides the contents of the discarded array.
                return matched;
            }
        });

        return list;
    }
}
