/*
 * A full-screen dialog with yes and no buttons that report clicks to optional listeners. onCreate
 * inflates the layout, finds both buttons and binds click handlers. The handlers read the listener
 * fields at click time, so listeners may be set before or after showing. The buttons do not close
 * the dialog, so a listener has to call dismiss.
 */
package com.example.yx.musicpad.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.example.yx.musicpad.R;

public class ScoreDialog extends Dialog {

    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    private Button yesButton;
    private Button noButton;

    public interface ConfirmListener {
        void onConfirm();
    }
    public interface CancelListener {
        void onCancel();
    }
    public void setCancelListener(CancelListener cancelListener){
        this.cancelListener = cancelListener;
    }
    public void setConfirmListener(ConfirmListener confirmListener){
        this.confirmListener = confirmListener;
    }
    public ScoreDialog(Context context) {
        super(context, R.style.Dialog_Msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fen_xiang_score_dialog);
        // Only outside touches are blocked; cancelling with the back key is still possible.
        setCanceledOnTouchOutside(false);
        findViews();
        bindListeners();
    }

    private void bindListeners() {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing and the dialog stays open.
                if(confirmListener != null){
                    confirmListener.onConfirm();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelListener != null){
                    cancelListener.onCancel();
                }
            }
        });
    }

    private void findViews() {
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
    }

    @Override
    public void show() {
        super.show();
        // Done after super.show, which runs onCreate on the first show; MATCH_PARENT in both
        // directions plus zero decor padding make the window fill the screen.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;  //设置宽度
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;  //设置高度
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void cancel() {
        super.cancel();
    }
}
