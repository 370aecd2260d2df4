/*
 * Schema constants for the project personnel table: its name, content URI, column names, the
 * CREATE TABLE statement, and an ALTER statement that adds the head image column. Column types are
 * given only in the SQL. Codes, contact and card fields and both sign-in time columns are TEXT,
 * while created_time, del, tmpData, dirty and sync_time are INTEGER.
 */
package com.belvabex.sign_in.provider.table;

import android.net.Uri;
import android.provider.BaseColumns;

public class EventPorjectPersonnelListTable {

    public static final String TABLE_NAME = "evnet_project_personnel_list";
    public static final Uri CONTENT_URI = Uri.parse("content://com.belvabex.sign_in.HDContentProvider/" + TABLE_NAME);

    public static final class TableColumns implements BaseColumns {

        public static final String EVENT_ID = "event_id";
        public static final String PROJECT_ID = "project_id";
        public static final String DATA_ID = "data_id";
        public static final String NAME = "name";
        public static final String TICKET_NAME = "ticket_name";
        public static final String ORDER_ID = "order_id";
        public static final String HEAD_IMG = "headimg";


        /**
         * Unlike the other constants, this one is lowercase. Its value and its SQL column name are
         * signin_detail_id, so callers must use this exact field name.
         */
        public static final String signin_detail_id = "signin_detail_id";
        public static final String EMAIL = "email";
        public static final String TELPHONE = "telphone";

        public static final String CODE = "code";
        public static final String FLAG = "flag";
        public static final String CREATED_TIME = "created_time";
        public static final String DEL = "del";

        /**
         * The SQL column name keeps its mixed case as tmpData, and the CREATE statement declares
         * it INTEGER.
         */
        public static final String TMP_DATA = "tmpData";
        public static final String DIRTY = "dirty";
        public static final String SYNC_TIME = "sync_time";
        /**
         * SIGNIN_TIME and SIGN_TIME below are two separate TEXT columns, so code that writes one
         * does not fill the other.
         */
        public static final String SIGNIN_TIME = "signin_time";

        public static final String SIGN_TIME = "sign_time";

        public static final String IDENTITY_CARD = "identity_card";
        public static final String CARD_TYPE = "card_type";

        public static final String GENDER = "gender";

    }

    public static final class Helper {
        public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
                + " ("
                + TableColumns._ID + " INTEGER PRIMARY KEY"
                + "," + TableColumns.EVENT_ID + " TEXT"
                + "," + TableColumns.PROJECT_ID + " TEXT"
                + "," + TableColumns.DATA_ID + " TEXT"
                + "," + TableColumns.NAME + " TEXT"
                + "," + TableColumns.TICKET_NAME + " TEXT"
                + "," + TableColumns.ORDER_ID + " TEXT"
                + "," + TableColumns.HEAD_IMG + " TEXT"

                + "," + TableColumns.signin_detail_id + " TEXT"
                + "," + TableColumns.EMAIL + " TEXT"
                + "," + TableColumns.TELPHONE + " TEXT"

                + "," + TableColumns.CODE + " TEXT"
                + "," + TableColumns.FLAG + " TEXT"
                + "," + TableColumns.CREATED_TIME + " INTEGER"
                + "," + TableColumns.DEL + " INTEGER"

                + "," + TableColumns.TMP_DATA + " INTEGER"
                + "," + TableColumns.DIRTY + " INTEGER"
                + "," + TableColumns.SYNC_TIME + " INTEGER"
                + "," + TableColumns.SIGNIN_TIME + " TEXT"

                + "," + TableColumns.SIGN_TIME+ " TEXT"

                + "," + TableColumns.IDENTITY_CARD+ " TEXT"

                + "," + TableColumns.CARD_TYPE+ " TEXT"
                + "," + TableColumns.GENDER + " TEXT"
                + ");";

        /**
         * Adds headimg as a TEXT column to an existing table, using the literal name rather than
         * HEAD_IMG; both spell headimg. SQLite rejects ADD for a column that already exists, so
         * this fails on a table created by CREATE_TABLE_SQL, which already declares headimg.
         */
        public static final String UPDATE_TO_TOW = "ALTER TABLE " + TABLE_NAME
                + " ADD headimg TEXT ";
    }

}
