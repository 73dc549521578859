package com.example.yx.musicpad.model;

import android.graphics.Bitmap;

/**
 * The icon can be given as a resource id or as a Bitmap. The two fields are independent, and
 * either may be unset (0 or null).
 */
public class PadItem {
    private String name;
    private String path;
    private boolean selected;
    //图标
    private int iconResId;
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

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
