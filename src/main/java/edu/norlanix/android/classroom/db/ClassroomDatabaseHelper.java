/*
 * Defines the SQLite schema for classroom.db: a cookie table, a passcode_cookie table with the
 * same columns, and a key_value table keyed by a text id. SQLiteOpenHelper calls onCreate for a
 * new database and onUpgrade when the stored version is older. Both paths drop all three tables
 * and create them again, so the schema is rebuilt empty. The column-name arrays fix the read order
 * that ClassroomDatabase relies on.
 */
package edu.norlanix.android.classroom.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ClassroomDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    private static final String DATABASE_NAME = "classroom.db";
    /**
     * Any version change runs onUpgrade, which drops and recreates the cookie and key/value
     * tables, so the stored cookies and values are lost.
     */
    private static final int DATABASE_VERSION = 3;
    static final String COOKIE_TABLE = "cookie";
    static final String KEY_VALUE_TABLE = "key_value";
    static final String PASSCODE_COOKIE_TABLE = "passcode_cookie";

    /**
     * This order, not the create statement's, sets the indexes ClassroomDatabase reads, from 0 for
     * name through 5 for expires.
     */
    static final String[] cookieColumns = new String[]{"name", "value", "domain", "path", "secure", "expires"};
    static final String[] keyValueColumns = new String[]{"id", "value"};
    static final String[] passcodeCookieColumns = new String[]{"name", "value", "domain", "path", "secure", "expires"};


    public ClassroomDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        String sql;

        // The drops use if exists, so on a fresh database they do nothing, and the repeat drop
        // when onUpgrade calls in here is harmless.
        dropTables(db);
        List tables = new ArrayList();
        // Every cookie column is not null, so a saved cookie needs a value, a domain, a path and
        // expiry text.
        tables.add("create table cookie (id integer primary key autoincrement, name text not null, value text not null, domain text not null, expires date not null, path text not null, secure boolean not null);");
        tables.add("create table key_value (id text primary key, value text not null);");
        tables.add("create table passcode_cookie (id integer primary key autoincrement, name text not null, value text not null, domain text not null, expires date not null, path text not null, secure boolean not null);");
        Iterator it = tables.iterator();

        while ( it.hasNext() ) {
            sql = (String) it.next();
            String logStr = "Database onCreate sql: " + sql;
            db.execSQL(sql);
        }


    }
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTables(db);
        this.onCreate(db);
    }

    private static void dropTables(SQLiteDatabase db) {
        String sql;

        sql = "drop table if exists cookie";
        String logStr = "Database dropTables sql: " + sql;
        db.execSQL(sql);

        sql = "drop table if exists passcode_cookie";
        logStr = "Database dropTables sql: " + sql;
        db.execSQL(sql);

        sql = "drop table if exists key_value";
        logStr = "Database dropTables sql: " + sql;
        db.execSQL(sql);

    }
}
