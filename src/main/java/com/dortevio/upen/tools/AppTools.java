/*
 * Each chat method opens its own ChatRecordDBOpenHelper database, works on the row whose name is
 * pcode_userid, and closes the database before returning, so no connection is kept between calls.
 */
package com.dortevio.upen.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dortevio.upen.model.ChatRecordDBOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The chat history of each pen and user (text of ChatRecordListModel.getRecord), kept in the
 * chat_data table under name = pcode_userid; and a date parser.
 */
public class AppTools {

    /**
     * Updates first and inserts only when no row matched, so each key keeps a single row. A new
     * row gets id max(id)+1: ids 1, 2 and 5 give 6, and an empty table gives 1 through ifnull.
     */
    public static void SaveText(Context context, String pcode, String userid, String text) {
        SQLiteDatabase db = new ChatRecordDBOpenHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("content", text);
        // time holds the save moment in milliseconds, stored as text.
        values.put("time", String.valueOf(System.currentTimeMillis()));
        String[] name = {pcode + "_" + userid};
        if (db.update(ChatRecordDBOpenHelper.db_chat_table, values, "name=?", name) == 0) {
            values.put("id", DatabaseUtils.longForQuery(db, "select ifnull(max(id),0)+1 from " + ChatRecordDBOpenHelper.db_chat_table, null));
            values.put("name", name[0]);
            db.insert(ChatRecordDBOpenHelper.db_chat_table, null, values);
        }
        db.close();
    }

    /** The saved text, or "" when there is none. */
    public static String ReadNameText(Context context, String pcode, String userid) {
        SQLiteDatabase db = new ChatRecordDBOpenHelper(context).getReadableDatabase();
        Cursor cursor = db.query(ChatRecordDBOpenHelper.db_chat_table, new String[]{"content"}, "name=?",
                new String[]{pcode + "_" + userid}, null, null, null);
        // A missing row and a null content both yield "".
        String text = cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        cursor.close();
        db.close();
        return text;
    }

    public static void DelName(Context context, String pcode, String userid) {
        SQLiteDatabase db = new ChatRecordDBOpenHelper(context).getWritableDatabase();
        // Removes every row with that name.
        db.delete(ChatRecordDBOpenHelper.db_chat_table, "name=?", new String[]{pcode + "_" + userid});
        db.close();
    }

    /** Seconds since 1970 of date in pattern, or 0 when it does not parse. */
    public static int date2TimeStamp(String date, String pattern) {
        try {
            // The division truncates milliseconds, so 1999 ms gives 1 second. A null date or
            // pattern lands in the NullPointerException branch, while a malformed pattern's
            // IllegalArgumentException is not caught.
            return (int) (new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime() / 1000);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
