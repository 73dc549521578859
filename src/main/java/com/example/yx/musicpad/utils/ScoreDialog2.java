/*
 * Builds the tuning dialog's two sliders from the stored tempo and volume, and passes every later
 * slider change to one of two optional listeners.
 */
package com.example.yx.musicpad.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.SeekBar;

import com.example.yx.musicpad.R;

/**
 * Tuning dialog of the pad screens: a tempo slider (0 to 150) and a volume slider (0 to 100).
 * Both start at the saved values and report each move to their listener.
 */
public class ScoreDialog2 extends Dialog {

    /**
     * Either listener may stay null; the change callback checks each one before calling it, so a
     * slider with no listener still moves but reports nothing.
     */
    private PaishuListener paishuListener;
    private YinshuListener yinshuListener;

    public interface PaishuListener {
        void onValueChanged(int value);
    }
    public interface YinshuListener {
        void onValueChanged(int value);
    }

    public void setPaishuListener(PaishuListener paishuListener) {
        this.paishuListener = paishuListener;
    }
    public void setYinshuListener(YinshuListener yinshuListener) {
        this.yinshuListener = yinshuListener;
    }

    public ScoreDialog2(Context context) {
        super(context, R.style.Dialog_Msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_dialog2);
        SeekBar paishuBar = findViewById(R.id.paishu);
        SeekBar yinshuBar = findViewById(R.id.yinshu);
        // The saved values are set before the listener, so opening the dialog changes nothing.
        paishuBar.setProgress((int) PreferenceStore.getJiPai(getContext()));
        yinshuBar.setProgress((int) PreferenceStore.getVolume(getContext()));
        // One listener serves both bars and tells them apart by view id, so any bar other than the
        // tempo bar counts as the volume bar. It ignores fromUser, so setProgress calls made in
        // code after this registration also reach the listeners.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar.getId() == R.id.paishu) {
                    if (paishuListener != null) {
                        paishuListener.onValueChanged(progress);
                    }
                } else if (yinshuListener != null) {
                    yinshuListener.onValueChanged(progress);
                }
            }

            // Touch start and end do nothing; only progress changes are reported.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        paishuBar.setOnSeekBarChangeListener(listener);
        yinshuBar.setOnSeekBarChangeListener(listener);
    }
}
