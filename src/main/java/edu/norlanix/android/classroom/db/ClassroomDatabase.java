/*
 * Stores HTTP cookies, passcode cookies and string key/value pairs in the SQLite tables that
 * ClassroomDatabaseHelper defines, and reads them back. Every public method opens the database
 * through openDatabase, runs its statements and closes it before returning, so no handle stays
 * open between calls. Saves are upserts: a query by name or id decides between an update and an
 * insert. Cookie expiry dates are written as text through DateFormatter in one fixed pattern and
 * parsed back with that same pattern on load.
 */
package edu.norlanix.android.classroom.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import edu.norlanix.android.classroom.util.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class ClassroomDatabase {

    private static final String TAG = "Database";

    /**
     * Created once in the constructor and reused by every openDatabase call.
     */
    private ClassroomDatabaseHelper helper;
    /**
     * Reassigned at the start of each public method and closed at its end, so public methods must
     * not call one another while it is open: the inner call would replace and close the handle the
     * outer call is still using.
     */
    private SQLiteDatabase database;

    public ClassroomDatabase(Context context) {
        this.helper = new ClassroomDatabaseHelper(context);
    }

    public final void saveCookie(Cookie cookie) {

        openDatabase();

        String[] args = new String[] { cookie.getName() };
        String selection = "name=?";
        // Ordered value, domain, path, secure, expires, name to match the update's placeholders;
        // the expiry goes in as text in the 12-hour AM/PM pattern that loadCookies parses.
        Object[] params = new Object[] { cookie.getValue(), cookie.getDomain(), cookie.getPath(), cookie.isSecure(), DateFormatter.format(cookie.getExpiryDate(), "MM/dd/yyyy hh:mm:ss aaa"), cookie.getName()};

        Cursor cursor = database.query(ClassroomDatabaseHelper.COOKIE_TABLE, ClassroomDatabaseHelper.cookieColumns, selection, args, null, null, null );

        String logStr = "Cookie Expiry Date: " + cookie.getExpiryDate() ;

        boolean foundCookie = false;

        // Any matching row, whether one or several, sets the flag, and the update then changes
        // every row with that name.
        while ( cursor.moveToNext() ) {
            foundCookie = true;
        }


        if ( foundCookie ) {
            selection = "update cookie set value=?, domain=?, path=?, secure=?, expires=? where name=?";

            logStr = "Updating cookie: " + cookie.getName();

            database.execSQL(selection, params);
        }
        else {
            // The insert lists its columns with name last so that the same params array fits it
            // unchanged.
            selection = "insert into cookie (value, domain, path, secure, expires,name) values (?,?,?,?,?,?)";

            logStr = "Inserting cookie: " + cookie.getName();

            database.execSQL(selection, params);
        }

        cursor.close();
        database.close();
    }

    /**
     * Returns one BasicClientCookie per row of the cookie table, or an empty list when the table
     * is empty; rows are not filtered by expiry.
     */
    public final List loadCookies() {
        List cookies = new ArrayList();

        this.openDatabase();


        Cursor cursor = database.query(ClassroomDatabaseHelper.COOKIE_TABLE, ClassroomDatabaseHelper.cookieColumns, null, null, null, null, null );

        while ( cursor.moveToNext() ) {

            // Indexes 0 to 5 follow ClassroomDatabaseHelper.cookieColumns, not the table's create
            // order, because the query names those columns explicitly.
            String name = cursor.getString(0);
            String value = cursor.getString(1);
            String domain = cursor.getString(2);
            String path = cursor.getString(3);
            // execSQL stores the bound Boolean as 1 or 0.
            boolean secure = cursor.getInt(4) != 0;
            // Must stay the same pattern that saveCookie uses, or stored dates will not match the
            // parser.
            Date expiry = DateFormatter.parseDate( cursor.getString(5), "MM/dd/yyyy hh:mm:ss aaa" );

            BasicClientCookie cookie = new BasicClientCookie(name,value);
            // Domain and path are set only when present; otherwise the cookie keeps its own
            // defaults.
            if ( domain != null ) {
                cookie.setDomain( domain );
            }
            if ( path != null ) {
                cookie.setPath(path);
            }
            cookie.setSecure(secure);
            cookie.setExpiryDate(expiry);

            cookies.add(cookie);

            String logStr = "Loaded cookie from database: " + name;

        }

        cursor.close();
        database.close();

        return cookies;
    }

    /**
     * Clears every ordinary cookie; passcode cookies and key/value pairs are left alone.
     */
    public final void deleteCookies() {
        this.openDatabase();
        database.execSQL("delete from cookie");
        database.close();
    }

    /**
     * Upserts a string under id; the update binds value then id, and the insert binds id then
     * value, to fit each statement's placeholders.
     */
    public final void saveKeyValue(String id, String value) {
        this.openDatabase();

        String selection = "id=?";
        String[] args = { id };
        Cursor cursor = database.query(ClassroomDatabaseHelper.KEY_VALUE_TABLE, ClassroomDatabaseHelper.keyValueColumns, selection, args, null, null, null);

        boolean update = false;
        while ( cursor.moveToNext() ) {
            update = true;
        }
        if (update) {
            String[] params = new String[] { value, id };
            String logStr = String.format("Updating key/value: [%s, %s]", id, value) ;

            database.execSQL("update key_value set value=? where id=?", params);
        }
        else {
            String[] params = new String[] { id, value };
            String logStr = String.format("Inserting key/value: [%s, %s]", id, value) ;
            database.execSQL("insert into key_value (id, value) values (?,?)", params);
        }

        cursor.close();
        database.close();
    }

    /**
     * Returns the value stored under id, or null when there is none; id is the primary key, so the
     * loop sees at most one row, and index 1 is the value column.
     */
    public final String getKeyValue(String id) {
        this.openDatabase();

        String selection = "id=?";
        String[] args = { id };
        Cursor cursor = database.query(ClassroomDatabaseHelper.KEY_VALUE_TABLE, ClassroomDatabaseHelper.keyValueColumns, selection, args, null, null, null);

        String value = null;
        while ( cursor.moveToNext() ) {
            value = cursor.getString(1);
        }

        cursor.close();
        database.close();

        String logStr = String.format("Getting key/value: [%s, %s]", id, value) ;

        return value;
    }

    // Falls back to a read-only database when it cannot be opened for writing.
    private void openDatabase() {
        // The handle chosen here replaces whatever the field held before.
        try {
            this.database = this.helper.getWritableDatabase();
        } catch ( SQLiteException ex ) {
            String logStr = "Error: "+ex;
            this.database = helper.getReadableDatabase();
        }
    }

    /**
     * Same upsert as saveCookie, but on the separate passcode_cookie table, so deleteCookies never
     * clears these entries.
     */
    public final void savePasscodeCookie(Cookie cookie) {

        openDatabase();

        String[] args = new String[] { cookie.getName() };
        String selection = "name=?";
        Object[] params = new Object[] { cookie.getValue(), cookie.getDomain(), cookie.getPath(), cookie.isSecure(), DateFormatter.format(cookie.getExpiryDate(), "MM/dd/yyyy hh:mm:ss aaa"), cookie.getName()};

        Cursor cursor = database.query(ClassroomDatabaseHelper.PASSCODE_COOKIE_TABLE, ClassroomDatabaseHelper.passcodeCookieColumns, selection, args, null, null, null );

        boolean foundCookie = false;

        while ( cursor.moveToNext() ) {
            foundCookie = true;
        }


        if ( foundCookie ) {
            selection = "update passcode_cookie set value=?, domain=?, path=?, secure=?, expires=? where name=?";

            String logStr = "Updating passcode cookie: " + cookie.getName();

            database.execSQL(selection, params);
        }
        else {
            selection = "insert into passcode_cookie (value, domain, path, secure, expires,name) values (?,?,?,?,?,?)";

            String logStr = "Inserting passcode cookie: " + cookie.getName();

            database.execSQL(selection, params);
        }

        cursor.close();
        database.close();
    }

    /**
     * Mirrors loadCookies over passcode_cookie, reading columns in the index order of
     * passcodeCookieColumns and parsing expiry with the same pattern.
     */
    public final List loadPasscodeCookies() {
        List cookies = new ArrayList();

        this.openDatabase();


        Cursor cursor = database.query(ClassroomDatabaseHelper.PASSCODE_COOKIE_TABLE, ClassroomDatabaseHelper.passcodeCookieColumns, null, null, null, null, null );

        while ( cursor.moveToNext() ) {

            String name = cursor.getString(0);
            String value = cursor.getString(1);
            String domain = cursor.getString(2);
            String path = cursor.getString(3);
            boolean secure = cursor.getInt(4) != 0;
            Date expiry = DateFormatter.parseDate( cursor.getString(5), "MM/dd/yyyy hh:mm:ss aaa" );

            BasicClientCookie cookie = new BasicClientCookie(name,value);
            if ( domain != null ) {
                cookie.setDomain( domain );
            }
            if ( path != null ) {
                cookie.setPath(path);
            }
            cookie.setSecure(secure);
            cookie.setExpiryDate(expiry);

            cookies.add(cookie);

            String logStr = "Loaded passcode cookie from database: " + name;

        }

        cursor.close();
        database.close();

        return cookies;
    }
}
