package com.example.yx.musicpad.ui;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;

import com.example.yx.musicpad.utils.FileUtils;

import java.io.IOException;

/**
 * Started service that records the microphone into a new file in the SoundRecorder folder for as
 * long as it runs. RecordingToggle starts and stops it.
 */
public class RecordingService extends Service {

    /**
     * Static, so the pad screens can read it after the service has stopped.
     */
    private static String outputPath;
    private MediaRecorder recorder;

    public static String getOutputPath() {
        return outputPath;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One file per recording; the single dot keeps the extension that MusicScanTask lists.
        outputPath = FileUtils.getSoundRecorderDir() + "record_" + System.currentTimeMillis() + ".m4a";
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(outputPath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }
}
