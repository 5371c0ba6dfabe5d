/*
 * Creates the local SQLite file chatRecord.db with a single chat_data table.
 */
package com.dortevio.upen.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatRecordDBOpenHelper extends SQLiteOpenHelper {

	private static final String db_name = "chatRecord.db";
	public static final String db_chat_table = "chat_data";
	private static final int db_version = 1;

	public ChatRecordDBOpenHelper(Context context) {
		super(context, db_name, null, db_version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate only when the database file does not exist yet, so
		// changing these columns does not affect an existing install unless db_version is raised.
		db.execSQL("create table " + db_chat_table
				+ " (id int primary key,time varchar(20),name varchar,content varchar,sound_path varchar,sound_legth int,hend_path varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
