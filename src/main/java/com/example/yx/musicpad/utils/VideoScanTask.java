package com.example.yx.musicpad.utils;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.yx.musicpad.model.PadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * MusicScanTask's twin for the screen recordings: lists the .mp4 files in one folder on a
 * background thread, then hides the loading view.
 */
public class VideoScanTask extends AsyncTask<Void, Integer, List<PadItem>> {

    private RelativeLayout loadingView;
    private File directory;

    public VideoScanTask(Activity activity, RelativeLayout loadingView, File directory) {
        this.loadingView = loadingView;
        this.directory = directory;
    }

    @Override
    protected List<PadItem> doInBackground(Void... voids) {
        List<PadItem> items = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().endsWith(".mp4")) {
                    PadItem item = new PadItem();
                    item.setName(file.getName());
                    item.setPath(file.getAbsolutePath());
                    // Null when no frame can be read; the adapter then shows the video icon.
                    item.setIcon(ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),
                            MediaStore.Images.Thumbnails.MINI_KIND));
                    item.setDuration(readDuration(file));
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * The video's length in milliseconds, or 0 when the file can't be read.
     */
    private static int readDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(List<PadItem> result) {
        super.onPostExecute(result);
        loadingView.setVisibility(View.GONE);
    }
}
