/*
 * Opens a per-user SQLite database with a contact table and a preference table, keeping one static
 * helper that is replaced when the stored username maps to a different file. New databases get the
 * full schema, and upgrades from below version 5 add the newer contact columns once.
 */
package com.valvanor.ccplus.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvanor.ccplus.utils.PrefUtil;

import timber.log.Timber;

/**
 * One database file per user, named from the stored username when the instance is created.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 5;
    private static DbOpenHelper instance;

    private DbOpenHelper(Context context) {
        super(context, getDbName(), null, DATABASE_VERSION);
    }

    /**
     * Not synchronized. The helper is recreated when the stored username changes, so each user
     * opens their own file.
     */
    public static DbOpenHelper getInstance(Context context) {
        // The name is recomputed from the stored username on each call, e.g. "u1" gives
        // "u1_demo.db", so a user switch is noticed here.
        if (instance == null || !getDbName().equals(instance.getDatabaseName())) {
            if (instance != null) {
                // The old helper is closed so the previous user's database is released.
                instance.close();
            }
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    private static String getDbName() {
        return PrefUtil.getUsername() + "_demo.db";
    }

    private boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;

        try {
            //查询一行
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?"
                    , new String[]{tableName, "%" + columnName + "%"});
            // True when any row matches; the LIKE is a substring test on the table's CREATE text,
            // so the column name appearing anywhere in that text counts as present.
            result = null != cursor && cursor.moveToFirst();
        } catch (Exception e) {
            // A failed query is logged and reported as absent.
            Timber.e("checkColumnExists..." + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // username is the primary key that the replace calls in DemoDBManager rely on to overwrite
        // an existing row.
        db.execSQL("CREATE TABLE uers (" +
                "email TEXT, " +
                "userId TEXT, " +
                "realname TEXT, " +
                "friendId TEXT, " +
                "mobile TEXT, " +
                "nick TEXT, " +
                "avatar TEXT, " +
                "username TEXT PRIMARY KEY);");
        db.execSQL("CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 5) {
            // Only email is tested, so the five columns are added together or not at all; e.g. a
            // version 4 table without email gets all five ALTERs.
            if (!checkColumnExists(db, "uers", "email")) {
                db.execSQL("ALTER TABLE uers ADD COLUMN email TEXT ;");
                db.execSQL("ALTER TABLE uers ADD COLUMN userId TEXT ;");
                db.execSQL("ALTER TABLE uers ADD COLUMN realname TEXT ;");
                db.execSQL("ALTER TABLE uers ADD COLUMN friendId TEXT ;");
                db.execSQL("ALTER TABLE uers ADD COLUMN mobile TEXT ;");
            }
        }
    }
}
