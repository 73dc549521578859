package com.example.yx.musicpad.model;

import android.graphics.Bitmap;

/**
 * A screen video: its name, path, thumbnail (null when none can be read) and length in
 * milliseconds (0 when unknown).
 */
public class PadItem {
    private String name;
    private String path;
    private boolean selected;
    //时长
    private int duration;
    private Bitmap icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
