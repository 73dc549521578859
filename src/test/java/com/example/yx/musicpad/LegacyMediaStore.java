package com.example.yx.musicpad;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's MediaStore as a device gives it to an app that targets SDK 23: it takes records by
 * file path. Robolectric's own media provider follows scoped storage, which refuses them.
 */
public class LegacyMediaStore extends ContentProvider {

    static final List<ContentValues> inserted = new ArrayList<>();

    @Override
    public boolean onCreate() {
        inserted.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mp3";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(values);
        return ContentUris.withAppendedId(uri, inserted.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
