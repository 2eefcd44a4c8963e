/*
 * Serves only as a startup hook. Android creates content providers when the app process starts, so
 * onCreate initializes the HTTP manager and gives the config manager its context and location
 * early. The query and update methods do nothing and return null or 0.
 */
package com.drateno.onlineconfig;

import app.http.client.HttpManager;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

// SDK 初始化（主线程）
public class Yodo1OlConfigProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // getContext() is cast to Application, which assumes the provider's context is the
        // application object.
        HttpManager.getInstance().init((Application) getContext());
        OnlineConfigManager.getInstance().init((Application) getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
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
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
