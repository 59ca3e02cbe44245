package com.gallelio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.gallelio.model.ReadPosition;
import com.gallelio.ui.folio.activity.FolioActivity;
import com.gallelio.util.AppUtil;
import com.gallelio.util.ReadPositionListener;

/**
 * Opens books in the native reader screen, FolioActivity, with the settings, start position and
 * key given through its chained setters, and hands the last read position to the listener when
 * the screen closes.
 */
public class GalleLio {

    private static GalleLio singleton;
    /** Set by ContextProvider, which the app creates at its start (see the manifest). */
    private static Context appContext;

    private ReadPosition readPosition;
    private AESConfig aesConfig;
    private ReadPositionListener readPositionListener;

    public static synchronized GalleLio get() {
        if (singleton == null) {
            singleton = new GalleLio();
        }
        return singleton;
    }

    /**
     * Saves the config when told to override the saved one, or when none is saved.
     */
    public GalleLio setConfig(Config config, boolean overrideConfig) {
        if (overrideConfig || AppUtil.getSavedConfig(appContext) == null) {
            AppUtil.saveConfig(appContext, config);
        }
        return this;
    }

    public GalleLio setReadPosition(ReadPosition readPosition) {
        this.readPosition = readPosition;
        return this;
    }

    public GalleLio setAESConfig(AESConfig aesConfig) {
        this.aesConfig = aesConfig;
        return this;
    }

    public GalleLio setReadPositionListener(ReadPositionListener readPositionListener) {
        this.readPositionListener = readPositionListener;
        return this;
    }

    public GalleLio openBook(String assetOrSdcardPath) {
        Intent intent = new Intent(appContext, FolioActivity.class);
        intent.putExtra(FolioActivity.INTENT_EPUB_SOURCE_PATH, assetOrSdcardPath);
        intent.putExtra(FolioActivity.EXTRA_READ_POSITION, readPosition);
        intent.putExtra(FolioActivity.EXTRA_AES_CONFIG, aesConfig);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
        return this;
    }

    /** FolioActivity's last read position, when it closes. */
    public void onReadPositionSaved(ReadPosition lastReadPosition) {
        if (readPositionListener != null && lastReadPosition != null) {
            readPositionListener.saveReadPosition(lastReadPosition);
        }
    }

    /** Keeps the application context for GalleLio as the app starts. */
    public static class ContextProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            appContext = getContext().getApplicationContext();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
