/*
 * Stores Wi-Fi names and passwords with a time value in a local SQLite table and reads back the
 * newest ones. Callers insert with add, rewrite entries by name with update, and read the top
 * three by time with getLastThreeRecord, all through this helper's shared database.
 */
package com.dortevio.upen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortevio.upen.model.WifiInfoModel;

import java.util.ArrayList;

public class WifiRecordDBHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade drop and rebuild the table, so every stored record is
     * lost.
     */
    private static final int db_version = 2;
    private static final String db_name ="wifiRecord.db" ;
    public static final String db_wifi_table = "wifi_data";

    public WifiRecordDBHelper(Context context) {
        super(context, db_name, null, db_version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table "+db_wifi_table+"(id int primary key,"
                + "name varchar,password varchar,time int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists "+db_wifi_table);
        onCreate(db);
    }

    public void add(WifiInfoModel wifiInfoModel){
        SQLiteDatabase db = this.getWritableDatabase();
        if (wifiInfoModel != null) {
            ContentValues values = new ContentValues();
            values.put("name", wifiInfoModel.name);
            values.put("password", wifiInfoModel.password);
            values.put("time",wifiInfoModel.time);
            db.insert(db_wifi_table, null, values);
        }
    }

    public int update(WifiInfoModel wifiInfoModel){
        SQLiteDatabase db = this.getWritableDatabase();
        if (wifiInfoModel != null) {
            ContentValues values = new ContentValues();
            values.put("name", wifiInfoModel.name);
            values.put("password", wifiInfoModel.password);
            values.put("time",wifiInfoModel.time);
            // Rows are matched by name, so every row with that name gets the new password and
            // time; the count of changed rows is returned, 0 when no name matches.
            return db.update(db_wifi_table, values, "name = ?", new String[]{wifiInfoModel.name});
        }

        // A null model changes nothing and returns -1, which callers can tell apart from the 0 of
        // an unmatched name.
        return -1;
    }
    public ArrayList<WifiInfoModel> getLastThreeRecord(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Highest time first and at most three rows; DISTINCT compares whole rows, so rows that
        // differ in any column are all kept.
        Cursor cursor = db.rawQuery("SELECT distinct * FROM "+db_wifi_table+" order by time desc limit 3",null);
        ArrayList<WifiInfoModel> lastThreeRecord = new ArrayList<WifiInfoModel>(3);
        while (cursor.moveToNext()){
            WifiInfoModel wifiInfoModel = new WifiInfoModel();
            wifiInfoModel.name = cursor.getString(cursor.getColumnIndex("name"));
            wifiInfoModel.password = cursor.getString(cursor.getColumnIndex("password"));
            // Only name and password are copied; time keeps the model's default value.
            lastThreeRecord.add(wifiInfoModel);
        }
        cursor.close();
        return lastThreeRecord;
    }
}
