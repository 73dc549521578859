package com.example.yx.musicpad.utils;

import android.content.Context;

import com.example.yx.musicpad.R;
import com.example.yx.musicpad.model.ItemVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MusicItemFactory {

    /**
     * The music pad's opening track: a backing sound of the app, copied once into the app's own
     * storage, because the player opens tracks by path.
     */
    public static ItemVO createDefaultItem(Context context) {
        File file = new File(context.getFilesDir(), "default_music.wav");
        if (!file.exists()) {
            try (InputStream in = context.getResources().openRawResource(R.raw.peiyue1);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ItemVO itemVO = new ItemVO();
        itemVO.setName("默认音乐");
        itemVO.setPath(file.getAbsolutePath());
        return itemVO;
    }
}
