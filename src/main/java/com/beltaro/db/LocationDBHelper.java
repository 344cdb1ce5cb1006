/*
 * SQLite helper that creates a single location table the first time the database is opened. Each
 * row holds a capacity id as text and a time, latitude and longitude as real numbers. Location
 * keeps the table and column names next to the CREATE statement that uses them, so other code can
 * share the same constants.
 */
package com.beltaro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class LocationDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "beltaro.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which has an empty body here.
     */
    private static final int DB_VERSION = 1;

    public LocationDBHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    public LocationDBHelper(Context context, String db_name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, db_name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Location.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static final class Location implements BaseColumns {
        public static final String TABLE_NAME = "location";
        public static final String CAPACITY_ID = "capacity_id";
        /**
         * The column name is uppercase, unlike the others. SQLite column names are
         * case-insensitive, so other spellings of it still resolve.
         */
        public static final String TIME = "TIME";
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        /**
         * _ID comes from BaseColumns, so the key column is named "_id", which is the name Android
         * cursor adapters expect.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + Location.TABLE_NAME + " ( "
                + Location._ID + " integer primary key autoincrement, "
                + Location.CAPACITY_ID + " text,"
                + Location.TIME + " real,"
                + Location.LATITUDE + " real,"
                + Location.LONGITUDE + " real"
                + ")";
    }
}
