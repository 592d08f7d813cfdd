/*
 * Wraps DBHelper around one writable database, opened in the constructor and kept until closeDB.
 * Its methods insert, update, delete and read shopcart rows, matching rows by productid. query
 * turns rows into Shopcart objects. deleteIfStored combined with add lets a caller replace a
 * product's row.
 */
package com.evnotix.sellwineclient.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnotix.sellwineclient.beans.Shopcart;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager(Context context) {
        helper = new DBHelper(context);
        //因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0, mFactory);
        //所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
        db = helper.getWritableDatabase();
    }
 
    //add shopcarts
    public void add(List<Shopcart> shopcarts) {
        // All rows commit together or none do. If an insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the batch back.
        db.beginTransaction();  //开始事务
        try {
            for (Shopcart shopcart : shopcarts) {
                // null lets AUTOINCREMENT fill _id. The six values follow the table order:
                // productid, title, price, stock, number, image.
                db.execSQL("INSERT INTO shopcart VALUES(null, ?, ?, ?, ?, ?, ?)", new Object[]{shopcart.productid,
                           shopcart.title, shopcart.price, shopcart.stock, shopcart.number, shopcart.image});
            }
            db.setTransactionSuccessful();  //设置事务成功完成
        } finally {
            db.endTransaction();    //结束事务
        }
    }
 
    //update number
    public void updateNumber(Shopcart shopcart) {
        ContentValues cv = new ContentValues();
        cv.put("number", shopcart.number);
        // Changes every row with this productid. If none match, nothing is inserted and the call
        // does nothing.
        db.update("shopcart", cv, "productid = ?", new String[]{shopcart.productid});
    }
 
    //delete all old shopcart
    public void deleteshopcar(){
    	// A null where clause deletes every row in the table.
    	db.delete("shopcart", null, null);
    }
    
    //delete old shopcart
    public void deleteOldShopcart(Shopcart shopcart) {
        db.delete("shopcart", "productid = ?", new String[]{shopcart.productid});
    }
    
    //delete the shopcart if its product is already stored
    public void deleteIfStored(Shopcart shopcart){
    	// The cursor is used only for its row count and is closed before returning.
    	Cursor cursor = db.rawQuery("SELECT * FROM shopcart where productid = ?", new String[]{shopcart.productid});
        if(cursor.getCount() != 0){
        	deleteOldShopcart(shopcart);
        }
        cursor.close();
    }
    
    //query all shopcarts, return list
    public List<Shopcart> query() {
        ArrayList<Shopcart> shopcarts = new ArrayList<Shopcart>();
        // The cursor from queryTheCursor is closed here. Callers that use queryTheCursor directly
        // must close it themselves.
        Cursor c = queryTheCursor();
        while (c.moveToNext()) {
        	Shopcart shopcart = new Shopcart();
            // Columns are looked up by name, so the column order of SELECT * does not matter.
            shopcart._id = c.getInt(c.getColumnIndex("_id"));
            shopcart.productid = c.getString(c.getColumnIndex("productid"));
            shopcart.title = c.getString(c.getColumnIndex("title"));
            shopcart.price = c.getString(c.getColumnIndex("price"));
            shopcart.stock = c.getInt(c.getColumnIndex("stock"));
            shopcart.number = c.getInt(c.getColumnIndex("number"));
            shopcart.image = c.getString(c.getColumnIndex("image"));
            shopcarts.add(shopcart);
        }
        c.close();
        return shopcarts;
    }
 
    //query all shopcarts, return cursor
    public Cursor queryTheCursor() {
        Cursor c = db.rawQuery("SELECT * FROM shopcart", null);
        return c;
    }
    
    //close database
    public void closeDB() {
        // Closes the single database opened in the constructor. This instance has no way to reopen
        // it.
        db.close();
    }
    
}
