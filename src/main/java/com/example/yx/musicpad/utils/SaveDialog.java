package com.example.yx.musicpad.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yx.musicpad.R;

/**
 * Rename dialog: a title, a field for the new name, and confirm and cancel buttons. As in
 * ScoreDialog, the button callbacks do not dismiss it, so the listeners must do that.
 */
public class SaveDialog extends Dialog {

    private String titleText;
    private String confirmText;
    private String cancelText;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    public interface ConfirmListener {
        void onConfirm(String content);
    }
    public interface CancelListener {
        void onCancel();
    }

    public SaveDialog(Context context) {
        super(context, R.style.Dialog_Msg);
    }

    /**
     * The texts and listeners are kept until onCreate puts them on the views, so they are set
     * before show().
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setConfirmOption(String text, ConfirmListener confirmListener) {
        this.confirmText = text;
        this.confirmListener = confirmListener;
    }

    public void setCancelOption(String text, CancelListener cancelListener) {
        this.cancelText = text;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_dialog);
        ((TextView) findViewById(R.id.biaoti)).setText(titleText);
        final EditText nameEdit = findViewById(R.id.mingzi);
        Button confirmButton = findViewById(R.id.queding);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(nameEdit.getText().toString());
                }
            }
        });
        Button cancelButton = findViewById(R.id.quxiao);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }
}
