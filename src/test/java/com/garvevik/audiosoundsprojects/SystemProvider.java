package com.garvevik.audiosoundsprojects;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plays a system provider (media or contacts) the way it answers an app that targets SDK 29: rows
 * kept in memory by uri, found by their _data path; a query answers with the given row; an insert
 * fails, answering null, where it refuses inserts.
 */
class SystemProvider extends ContentProvider {
    /**
     * Keeps insertion order. Keys are uris handed out by insert or passed to update.
     */
    final Map<Uri, ContentValues> rows = new LinkedHashMap<>();
    /**
     * Every query gets this same cursor, whatever uri, projection or selection it asks for.
     */
    private final MatrixCursor row;
    boolean refusesInserts;

    private SystemProvider(String[] columns, Object... values) {
        row = new MatrixCursor(columns);
        row.addRow(values);
    }

    static SystemProvider register(String authority, String[] columns, Object... values) {
        SystemProvider provider = new SystemProvider(columns, values);
        ShadowContentResolver.registerProviderInternal(authority, provider);
        return provider;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return row;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Tests set this to make the provider refuse inserts.
        if (refusesInserts) {
            return null;
        }
        // Ids start at 1 and follow the number of rows held. With two rows held, the next uri ends
        // in /3.
        Uri item = ContentUris.withAppendedId(uri, rows.size() + 1);
        rows.put(item, values);
        return item;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = rows.size();
        // Only args[0] is matched, against each row's _data. The uri and selection are not read,
        // so args must hold at least one value.
        rows.values().removeIf(values -> args[0].equals(values.getAsString(MediaStore.MediaColumns.DATA)));
        return before - rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Stores values under the given uri itself, replacing what it held, and always reports one
        // row changed.
        rows.put(uri, values);
        return 1;
    }
}
