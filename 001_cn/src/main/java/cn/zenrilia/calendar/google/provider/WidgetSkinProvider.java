/*
 * Content provider with one working call: getType, which returns the URI's "type" query parameter,
 * or null when the parameter is absent. query returns null and delete returns 0, while insert and
 * update throw UnsupportedOperationException. CACHE_URI is a public constant holding a content
 * URI.
 */
package cn.zenrilia.calendar.google.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class WidgetSkinProvider extends ContentProvider {
    public static final Uri CACHE_URI = Uri.parse("content://cn.etouch.ecalendar.cacheprovider");

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getQueryParameter("type");
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
