/*
 * Exercises the content provider and EventDBUtil directly against Robolectric's SQLite, with no
 * screen involved. One test replays the sync pattern: bulk-insert rows stamped with a newer
 * sync_time, then delete rows stamped earlier. It checks that an event's offline flag survives a
 * re-insert of the same data_id, while an event left out of the newer batch is dropped. The other
 * test writes a version-1 database file by hand and checks that HDDatabaseHelper upgrades it to
 * version 2, adding headimg and keeping the old row.
 */
package com.belvabex.sign_in.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvabex.sign_in.TestSupport;
import com.belvabex.sign_in.provider.HDDatabaseHelper;
import com.belvabex.sign_in.provider.table.EventListTable;
import com.belvabex.sign_in.provider.table.EventPorjectListTable;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.util.EventDBUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    private final Context context = TestSupport.app();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * start_time is fixed; only sync_time differs between batches, so the later delete can tell
     * stale rows from fresh ones.
     */
    private static ContentValues event(String id, String name, long syncTime) {
        ContentValues v = new ContentValues();
        v.put("data_id", id);
        v.put("name", name);
        v.put("start_time", "1463724000");
        v.put("sync_time", syncTime);
        return v;
    }

    /** One project's persons as SelectProjectsFragment's sync task stores them: {id, code, name, phone, flag}. */
    private int storePersons(String eventId, String projectId, long syncTime, String[]... persons) {
        // A person array with a sixth element stores it as signin_detail_id; shorter arrays store
        // null.
        ContentValues[] rows = new ContentValues[persons.length];
        for (int i = 0; i < persons.length; i++) {
            ContentValues v = new ContentValues();
            v.put("event_id", eventId);
            v.put("project_id", projectId);
            v.put("data_id", persons[i][0]);
            v.put("code", persons[i][1]);
            v.put("name", persons[i][2]);
            v.put("telphone", persons[i][3]);
            v.put("flag", persons[i][4]);
            v.put("signin_detail_id", persons[i].length > 5 ? persons[i][5] : null);
            v.put("sync_time", syncTime);
            rows[i] = v;
        }
        // Insert first, then delete this event's and this project's rows stamped earlier, so a
        // re-sync replaces one project's persons and leaves other projects alone. The returned
        // count covers inserts only.
        int count = resolver.bulkInsert(EventPorjectPersonnelListTable.CONTENT_URI, rows);
        resolver.delete(EventPorjectPersonnelListTable.CONTENT_URI,
                "sync_time < ? AND event_id = ? AND project_id = ? ",
                new String[]{String.valueOf(syncTime), eventId, projectId});
        return count;
    }

    private void seedProject201() {
        storePersons("101", "201", 1000,
                new String[]{"3001", "C201001", "陈晓明", "13811110001", "0"},
                new String[]{"3002", "C201002", "陈晓红", "13811110002", "0"},
                new String[]{"3003", "C201003", "刘洋", "13811110003", "1", "5001"},
                new String[]{"3004", "C201004", "赵敏", "13811110004", "1", "5002"},
                new String[]{"3005", "C201005", "孙丽", "13811110005", "0"});
        // Five persons in project 201 and one in 202 give the six counted for event 101 below.
        storePersons("101", "202", 1000, new String[]{"3006", "C202001", "周杰", "13811110006", "0"});
    }

    @Test
    public void eventSyncKeepsOfflineStateAndDropsMissingEvents() {
        assertEquals(2, resolver.bulkInsert(EventListTable.CONTENT_URI,
                new ContentValues[]{event("101", "2015互联网创新大会", 1000), event("102", "秋季新品发布会", 1000)}));
        seedProject201();
        assertFalse(EventDBUtil.checkIsOffLien(context, "101"));
        // updateEventToOffLine returns the number of rows changed: 1 for a stored event, 0 for the
        // unknown id 999.
        assertEquals(1, EventDBUtil.updateEventToOffLine(context, "101"));
        assertTrue(EventDBUtil.checkIsOffLien(context, "101"));
        assertFalse(EventDBUtil.checkIsOffLien(context, "102"));
        assertEquals(0, EventDBUtil.updateEventToOffLine(context, "999"));
        assertEquals(6, EventDBUtil.getPerDataCount(context, "101"));
        assertEquals(6, EventDBUtil.getNodel(context, "101"));
        assertEquals(0, EventDBUtil.getPerDataCount(context, "102"));

        // The resync at 2000 carries only 101, so the delete removes 102, which is still stamped
        // 1000. The asserts require the replaced 101 row to keep its new name and still read
        // offline.
        assertEquals(1, resolver.bulkInsert(EventListTable.CONTENT_URI,
                new ContentValues[]{event("101", "创新大会（改）", 2000)}));
        resolver.delete(EventListTable.CONTENT_URI, "sync_time < ?", new String[]{"2000"});

        Cursor c = resolver.query(EventListTable.CONTENT_URI, new String[]{"data_id", "name"}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("101", c.getString(0));
        assertEquals("创新大会（改）", c.getString(1));
        c.close();
        assertTrue(EventDBUtil.checkIsOffLien(context, "101"));
        assertFalse(EventDBUtil.checkIsOffLien(context, "102"));

        assertEquals(1, EventDBUtil.updateEventToOnLine(context, "101"));
        assertFalse(EventDBUtil.checkIsOffLien(context, "101"));
    }

    @Test
    public void versionOneDatabaseGetsHeadimg() {
        // Creating the file at the helper's own path before the helper opens it makes the helper
        // find an existing version-1 database instead of creating a fresh one.
        File file = context.getDatabasePath(HDDatabaseHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v1.execSQL(EventListTable.Helper.CREATE_TABLE_SQL);
        v1.execSQL(EventPorjectListTable.Helper.CREATE_TABLE_SQL);
        // Rebuilds the version-1 personnel table by cutting ",headimg TEXT" out of the current
        // statement. If that exact text changes, the column would stay and no upgrade would be
        // exercised.
        v1.execSQL(EventPorjectPersonnelListTable.Helper.CREATE_TABLE_SQL.replace(",headimg TEXT", ""));
        v1.execSQL("INSERT INTO evnet_project_personnel_list (data_id, code, name) VALUES ('3001', 'C201001', '陈晓明')");
        // SQLiteOpenHelper compares this user_version with its own version to decide on onUpgrade.
        v1.setVersion(1);
        v1.close();

        SQLiteDatabase db = new HDDatabaseHelper(context).getWritableDatabase();
        assertEquals(2, db.getVersion());
        Cursor c = db.query(EventPorjectPersonnelListTable.TABLE_NAME, new String[]{"name", "headimg"}, null,
                null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("陈晓明", c.getString(0));
        // The row written before the upgrade reads null in the added column.
        assertTrue(c.isNull(1));
        c.close();
        db.close();
    }
}
