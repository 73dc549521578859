/*
 * Starts or stops RecordingService from an activity and shows a toast either way; before starting,
 * it makes sure a SoundRecorder folder exists in external storage.
 */
package com.example.yx.musicpad.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.yx.musicpad.ui.RecordingService;

import java.io.File;

/**
 * 录音开始和结束调用的Service
 */

public class RecordingToggle {
    /**
     * flag true starts recording and flag false stops it; both branches build the same service
     * Intent.
     */
    public static void toggleRecording(final Activity activity, boolean flag) {
        Intent svc = new Intent(activity, RecordingService.class);
        if (flag) {
            Toast.makeText(activity, "开始录音...", Toast.LENGTH_SHORT).show();
            File file = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder");
            if (!file.exists()) {
                // Creates only the last folder level, and its result is not checked.
                file.mkdir();
            }
            activity.startService(svc);
        } else {
            Toast.makeText(activity, "录音结束...", Toast.LENGTH_SHORT).show();
            // An Intent naming the same service class stops the instance that startService began.
            activity.stopService(svc);

            // Allow the screen to turn off again once recording is finished
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
