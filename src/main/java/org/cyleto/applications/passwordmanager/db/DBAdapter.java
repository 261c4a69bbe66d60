/*
 * Wraps one SQLite database with two tables: the app user's account and the saved accounts. open
 * must be called before any query and close after it, and the screens pair the two around each
 * use; every open builds a new helper and gets a writable handle. Rows travel as UserInfoDAO and
 * UsernamePasswordDAO, turned into ContentValues by one private builder per table. The only value
 * decrypted here is the password in getUsernameAndPassword; every other value is stored and
 * returned as given.
 */
package org.cyleto.applications.passwordmanager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashSet;

import org.cyleto.applications.passwordmanager.dao.UserInfoDAO;
import org.cyleto.applications.passwordmanager.dao.UsernamePasswordDAO;
import org.cyleto.applications.passwordmanager.utilities.Constants;
import org.cyleto.applications.passwordmanager.utilities.DecryptData;

/**
 * DBAdapter
 * The app's database: the user's account in Constants.USERINFO_TABLE and the saved accounts in
 * Constants.SITES_TABLE. Values are stored as they are given; the screens encrypt and decrypt them.
 */
public class DBAdapter {

    /**
     * Passed to SQLiteOpenHelper; a value higher than the stored one triggers onUpgrade, which
     * leaves the schema as it is.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The full name lives in the NAME column; userInfoValues and getUsernameAndPassword both use
     * that key.
     */
    private static final String CREATE_USERINFO_TABLE = "CREATE TABLE " + Constants.USERINFO_TABLE + " ("
            + Constants.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Constants.NAME + " TEXT, "
            + Constants.USERNAME + " TEXT, " + Constants.PASSWORD + " TEXT, " + Constants.HINT + " TEXT, "
            + Constants.SECRET_QUESTION + " TEXT, " + Constants.SECRET_ANSWER + " TEXT, "
            + Constants.MOBILE_NUMBER + " TEXT)";

    /**
     * FAVORITE defaults to 0, so a new row starts outside the favourites list; every text column
     * accepts null.
     */
    private static final String CREATE_SITES_TABLE = "CREATE TABLE " + Constants.SITES_TABLE + " ("
            + Constants.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Constants.ACCOUNT_NAME + " TEXT, "
            + Constants.USERNAME + " TEXT, " + Constants.PASSWORD + " TEXT, "
            + Constants.SECONDARY_PASSWORD + " TEXT, " + Constants.ICON_NAME + " TEXT, "
            + Constants.SECRET_QUESTION + " TEXT, " + Constants.SECRET_ANSWER + " TEXT, "
            + Constants.TAGS + " TEXT, " + Constants.FAVORITE + " INTEGER DEFAULT 0, "
            + Constants.NOTES + " TEXT, " + Constants.URL + " TEXT)";

    private final Context mCtx;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Creates both tables the first time the database file is opened.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, Constants.DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_USERINFO_TABLE);
            db.execSQL(CREATE_SITES_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DBAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Must run before any query method, since they all use mDb; returns this so a call can be
     * chained.
     */
    public DBAdapter open() {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper also closes mDb, so the query methods may not run again until open is
        // called.
        mDbHelper.close();
    }

    /**
     * The user's account with its password decrypted, or null when none is stored.
     */
    public UserInfoDAO getUsernameAndPassword() {
        // The query has no selection or order, and only the first row it returns is used.
        Cursor cursor = mDb.query(Constants.USERINFO_TABLE, null, null, null, null, null, null);
        UserInfoDAO userInfo = null;
        if (cursor.moveToFirst()) {
            userInfo = new UserInfoDAO();
            userInfo.setId(cursor.getInt(cursor.getColumnIndex(Constants.ID)));
            userInfo.setFullName(cursor.getString(cursor.getColumnIndex(Constants.NAME)));
            userInfo.setUsername(cursor.getString(cursor.getColumnIndex(Constants.USERNAME)));
            userInfo.setHint(cursor.getString(cursor.getColumnIndex(Constants.HINT)));
            userInfo.setSecretQuestion(cursor.getString(cursor.getColumnIndex(Constants.SECRET_QUESTION)));
            userInfo.setSecretAnswer(cursor.getString(cursor.getColumnIndex(Constants.SECRET_ANSWER)));
            userInfo.setMobileNumber(cursor.getString(cursor.getColumnIndex(Constants.MOBILE_NUMBER)));
            try {
                // If decryption throws, the trace is logged and the password stays null while the
                // other fields are filled.
                userInfo.setPassword(new DecryptData().decrypt(cursor.getString(cursor.getColumnIndex(Constants.PASSWORD))));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return userInfo;
    }

    public long insertUserInfo(UserInfoDAO userInfo) {
        // SQLiteDatabase.insert returns the new row id, or -1 on error.
        return mDb.insert(Constants.USERINFO_TABLE, null, userInfoValues(userInfo));
    }

    public int updateUserInfo(UserInfoDAO userInfo) {
        // Matches on the DAO's id and returns the number of rows changed, 0 when no row has that
        // id.
        return mDb.update(Constants.USERINFO_TABLE, userInfoValues(userInfo), Constants.ID + " = ?",
                new String[]{String.valueOf(userInfo.getId())});
    }

    /**
     * ID is left out, so an insert gets a fresh id and an update never changes a row's id.
     */
    private ContentValues userInfoValues(UserInfoDAO userInfo) {
        ContentValues values = new ContentValues();
        values.put(Constants.NAME, userInfo.getFullName());
        values.put(Constants.USERNAME, userInfo.getUsername());
        values.put(Constants.PASSWORD, userInfo.getPassword());
        values.put(Constants.HINT, userInfo.getHint());
        values.put(Constants.SECRET_QUESTION, userInfo.getSecretQuestion());
        values.put(Constants.SECRET_ANSWER, userInfo.getSecretAnswer());
        values.put(Constants.MOBILE_NUMBER, userInfo.getMobileNumber());
        return values;
    }

    /**
     * The row with this id, or every row for -1.
     */
    public Cursor getSiteDetails(int id) {
        // -1 marks the whole table: getSiteDetails(-1) returns every row, while getSiteDetails(3)
        // returns at most the row with id 3.
        if (id == -1) {
            return mDb.query(Constants.SITES_TABLE, null, null, null, null, null, null);
        }
        return mDb.query(Constants.SITES_TABLE, null, Constants.ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);
    }

    public long insertSiteDetails(UsernamePasswordDAO site) {
        return mDb.insert(Constants.SITES_TABLE, null, siteValues(site));
    }

    public int updateSiteDetails(UsernamePasswordDAO site) {
        return mDb.update(Constants.SITES_TABLE, siteValues(site), Constants.ID + " = ?",
                new String[]{String.valueOf(site.getId())});
    }

    private ContentValues siteValues(UsernamePasswordDAO site) {
        ContentValues values = new ContentValues();
        values.put(Constants.ACCOUNT_NAME, site.getName());
        values.put(Constants.USERNAME, site.getUsername());
        values.put(Constants.PASSWORD, site.getPassword());
        values.put(Constants.SECONDARY_PASSWORD, site.getSecondaryPassword());
        values.put(Constants.ICON_NAME, site.getIconName());
        values.put(Constants.SECRET_QUESTION, site.getSecretQuestion());
        values.put(Constants.SECRET_ANSWER, site.getSecretAnswer());
        values.put(Constants.TAGS, site.getTags());
        // Booleans are stored as 1 or 0, matching the "1" that getUsernamePassword compares
        // against.
        values.put(Constants.FAVORITE, site.isFav() ? 1 : 0);
        values.put(Constants.NOTES, site.getNotes());
        values.put(Constants.URL, site.getUrl());
        return values;
    }

    /**
     * Rows of one list: every row for Constants.ALL, the favourites for Constants.FAVORITE_TAG,
     * else the rows whose tags hold the given tag.
     */
    public Cursor getUsernamePassword(String type) {
        // The two fixed names are checked first, so a stored tag equal to either one is listed
        // under its fixed meaning.
        if (Constants.ALL.equals(type)) {
            return getSiteDetails(-1);
        } else if (Constants.FAVORITE_TAG.equals(type)) {
            return mDb.query(Constants.SITES_TABLE, null, Constants.FAVORITE + " = ?",
                    new String[]{"1"}, null, null, null);
        }
        // LIKE with % on both sides matches substrings, so "work" also matches a row tagged
        // "homework"; a % or _ inside the tag acts as a wildcard.
        return mDb.query(Constants.SITES_TABLE, null, Constants.TAGS + " LIKE ?",
                new String[]{"%" + type + "%"}, null, null, null);
    }

    /**
     * Constants.ALL and Constants.FAVORITE_TAG, then each distinct tag stored with the accounts.
     */
    public String[] getTags() {
        // LinkedHashSet drops duplicates and keeps first-seen order, so the two fixed entries stay
        // at the front.
        LinkedHashSet<String> tags = new LinkedHashSet<>();
        tags.add(Constants.ALL);
        tags.add(Constants.FAVORITE_TAG);
        Cursor cursor = mDb.query(Constants.SITES_TABLE, new String[]{Constants.TAGS}, null, null, null,
                null, null);
        while (cursor.moveToNext()) {
            String storedTags = cursor.getString(0);
            if (storedTags != null) {
                // For example "work, ,home" splits into "work", " " and "home"; trimming turns the
                // middle piece into an empty string, which is skipped, leaving "work" and "home".
                for (String tag : storedTags.split(",")) {
                    if (!tag.trim().isEmpty()) {
                        tags.add(tag.trim());
                    }
                }
            }
        }
        cursor.close();
        return tags.toArray(new String[0]);
    }

    public int deleteSite(int id) {
        // Returns the number of rows deleted, 0 when the id is unknown.
        return mDb.delete(Constants.SITES_TABLE, Constants.ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Changes only the favourite column and leaves the encrypted fields untouched; returns the
     * number of rows changed.
     */
    public int favorite(int id, boolean isFavorite) {
        ContentValues values = new ContentValues();
        values.put(Constants.FAVORITE, isFavorite ? 1 : 0);
        return mDb.update(Constants.SITES_TABLE, values, Constants.ID + " = ?", new String[]{String.valueOf(id)});
    }
}
