package com.belvabex.sign_in.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.belvabex.sign_in.provider.table.EventListTable;
import com.belvabex.sign_in.provider.table.EventPorjectListTable;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;

/**
 * The three local tables, one per CONTENT_URI of provider/table. Every write notifies the URI's
 * observers, and query cursors watch their URI.
 */
public class HDContentProvider extends ContentProvider {

    private static final String TAG = HDContentProvider.class.getSimpleName();

    private static final Uri[] URIS = {EventListTable.CONTENT_URI, EventPorjectListTable.CONTENT_URI,
            EventPorjectPersonnelListTable.CONTENT_URI};
    private static final String[] TABLES = {EventListTable.TABLE_NAME, EventPorjectListTable.TABLE_NAME,
            EventPorjectPersonnelListTable.TABLE_NAME};
    /**
     * The columns that identify a server row in each table: an event by its data_id, a project by
     * its data_id in its event, a person by its data_id in its project.
     */
    private static final String[][] KEYS = {
            {EventListTable.TableColumns.DATA_ID},
            {EventPorjectListTable.TableColumns.EVENT_ID, EventPorjectListTable.TableColumns.DATA_ID},
            {EventPorjectPersonnelListTable.TableColumns.PROJECT_ID, EventPorjectPersonnelListTable.TableColumns.DATA_ID}};

    private HDDatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new HDDatabaseHelper(getContext());
        return true;
    }

    private static int getTable(Uri uri) {
        for (int i = 0; i < URIS.length; i++) {
            if (URIS[i].getPath().equals(uri.getPath())) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public String getType(Uri uri) {
        return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.com.belvabex.sign_in." + TABLES[getTable(uri)];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(TABLES[getTable(uri)], projection, selection,
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(TABLES[getTable(uri)], null, values);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Writes each row over the stored row with the same server id (see KEYS), or inserts it when
     * there is none, in one transaction. Only the columns in the ContentValues are written, so
     * local columns such as is_off_line, is_sync and dirty keep their values. Returns the number of
     * rows written.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int table = getTable(uri);
        String[] keys = KEYS[table];
        StringBuilder where = new StringBuilder();
        for (String key : keys) {
            where.append(where.length() == 0 ? "" : " AND ").append(key).append(" = ?");
        }
        int count = 0;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues row : values) {
                String[] whereArgs = new String[keys.length];
                for (int i = 0; i < keys.length; i++) {
                    whereArgs[i] = row.getAsString(keys[i]);
                }
                if (db.update(TABLES[table], row, where.toString(), whereArgs) > 0
                        || db.insert(TABLES[table], null, row) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLES[getTable(uri)], values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(TABLES[getTable(uri)], selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
}
