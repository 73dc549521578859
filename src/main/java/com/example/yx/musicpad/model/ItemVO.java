/*
 * Serializable record of one audio item: its file path, display name, duration and a playing flag.
 * SoundTouchController sets the flag when playback starts and reads it on release to report stops.
 */
package com.example.yx.musicpad.model;

import java.io.Serializable;

public class ItemVO implements Serializable {
    private String path;
    private String name;
    private long duration;
    private boolean playing;

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
