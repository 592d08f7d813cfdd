/*
 * Opens the local cart database "shopcart.db" at version 1 and creates its single shopcart table
 * on first use. DBManager reads and writes through this helper.
 */
package com.evnotix.sellwineclient.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    
    private static final String DATABASE_NAME = "shopcart.db";
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null,DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here must match the positional INSERT in DBManager.add. _id is assigned
        // automatically.
        db.execSQL("CREATE TABLE IF NOT EXISTS shopcart(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, productid TEXT, title VARCHAR, price TEXT, stock INTEGER, number INTEGER,image TEXT)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when DATABASE_VERSION is above the stored version, and adds "other" whatever
        // oldVersion is.
        db.execSQL("ALTER TABLE shopcart ADD COLUMN other STRING");
    }
}
