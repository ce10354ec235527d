/*
 * Opens the app's SQLite database "app.db" at version 1 and lets modules check for and create
 * their own tables and columns on demand. No table is created when the database is first made, and
 * upgrades do nothing. Each helper call goes through getDatabase, which opens the database for
 * writing.
 */
package com.ralderia.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The app's database, whose tables the modules create as they need them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/** A column to create: its name and SQL type. */
	public static class Column {
		final String name;
		final String type;

		public Column(String name, String type) {
			this.name = name;
			this.type = type;
		}
	}

	public DatabaseHelper(Context context) {
		super(context, "app.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

	public boolean tableExists(String table) {
		// The table name is bound as a parameter; the result is true when sqlite_master has at
		// least one row for it.
		Cursor cursor = getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public boolean columnExists(String table, String column) {
		// LIMIT 0 returns no rows, but the cursor still carries the column names, and
		// getColumnIndex returns -1 for a missing column.
		Cursor cursor = getDatabase().rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
		try {
			return cursor.getColumnIndex(column) >= 0;
		} finally {
			cursor.close();
		}
	}

	public void createTable(String table, List<Column> columns) {
		// Every table gets an autoincrement _id key first. IF NOT EXISTS makes repeated calls
		// no-ops and adds no columns to an existing table. Example: table "notes" with
		// Column("title","TEXT") gives CREATE TABLE IF NOT EXISTS "notes" (_id INTEGER PRIMARY KEY
		// AUTOINCREMENT, "title" TEXT).
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Column column : columns) {
			sql.append(", \"").append(column.name).append("\" ").append(column.type);
		}
		getDatabase().execSQL(sql.append(")").toString());
	}
}
