/*
 * Callbacks that receive a list position when an item starts or stops playing.
 */
package com.example.yx.musicpad.model;

public interface PlaybackListener {
    public void onItemStarted(int position);

    public void onItemStopped(int position);
}
