/*
 * Shows a dialog that renames a file in its own folder, keeping its extension, once the user
 * confirms a non-empty name.
 */
package com.example.yx.musicpad.utils;

import android.content.Context;

import java.io.File;

public class RenameHelper {
    /**
     * Holds the latest dialog so the listeners can dismiss it; each call replaces it.
     */
    private static SaveDialog dialog;

    public static void showRenameDialog(Context context, final String path){
        dialog = new SaveDialog(context);
        File oldFile = new File(path);
        String s = "默认名:" + oldFile.getName();
        dialog.setTitleText(s);
        dialog.setConfirmOption("确定", new SaveDialog.ConfirmListener() {
            @Override
            public void onConfirm(String name) {
                // An empty name closes the dialog without renaming, and the new path from
                // renameFile is not used.
                if (!name.equals("")) {
                    FileUtils.renameFile(path, name);
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelOption("取消", new SaveDialog.CancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
