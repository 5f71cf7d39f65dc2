/*
 * Static wrappers over Android's SQLiteDatabase and Cursor. A caller opens a database by path,
 * runs statements with execSQL or reads rows with query, steps through the returned cursor and
 * reads values by column index, then releases the cursor with queryOff and the database with
 * closeDB. Every method except execSQL passes calls straight through, so Android's own exceptions
 * reach the caller.
 */
package com.ixtetra.sqlite_helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DataBaseHelper 
{
	/**
	 * openFlag goes straight to SQLiteDatabase.openDatabase, for example OPEN_READONLY or
	 * OPEN_READWRITE; the null factory means default cursors.
	 */
	public static SQLiteDatabase openDB(String db,int openFlag)
	{
		return SQLiteDatabase.openDatabase(db, null, openFlag);
	}
	
	public static void closeDB(SQLiteDatabase db)
	{
		db.close();
	}
	
	/**
	 * Returns true only when db.execSQL returns normally; any exception is logged and turned into
	 * false, so callers get no error detail.
	 */
	public static boolean execSQL(SQLiteDatabase db, String cmd)
	{
		boolean result = false;

		try
		{
			Log.e("zwwx_log", "execSQL begin -> " + cmd);
			db.execSQL(cmd);
			result = true;

		}
		catch(Exception e)
		{
			Log.e("zwwx_log", "execSQL error -> " + e.toString());
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Runs cmd with no bind arguments; the caller owns the returned cursor and must close it with
	 * queryOff.
	 */
	public static Cursor query(SQLiteDatabase db, String cmd)
	{
		Log.e("zwwx_log", "query begin ");

		
		Cursor result = db.rawQuery(cmd, null);
		Log.e("zwwx_log", "query count " + result.getCount());

		
		if(result == null)
		{
			Log.e("zwwx_log", "query error!!!");
		}
		
		return result;
	}
	
	/**
	 * Closes only the cursor; the database stays open until closeDB.
	 */
	public static void queryOff(Cursor res)
	{
		res.close();
	}
	
	/**
	 * These move methods return false when the cursor has no rows or the target row does not
	 * exist.
	 */
	public static boolean moveToFirst(Cursor res)
	{
		return res.moveToFirst();
	}
	
	public static boolean moveToLast(Cursor res)
	{
		return res.moveToLast();
	}
	
	public static boolean moveToNext(Cursor res)
	{
		return res.moveToNext();
	}
	
	/**
	 * pos is zero-based, so a 3-row cursor accepts rows 0 to 2.
	 */
	public static boolean moveToPosition(Cursor res, int pos)
	{
		return res.moveToPosition(pos);
	}
	
	public static int getColumnCount(Cursor res)
	{
		return res.getColumnCount();
	}
	
	public static String getColumnName(Cursor res, int col)
	{
		return res.getColumnName(col);
	}
	
	public static int getCount(Cursor res)
	{
		return res.getCount();
	}	
	
	/**
	 * BLOB and NULL columns both yield null, so check getFieldType to tell them apart. Integers
	 * are read through getLong and floats through getDouble, then turned into text.
	 */
	public static String getColumnValue(Cursor res, int col)
	{
		String result = null;
		// The cursor must already sit on a row, for example after moveToFirst, or reading the type
		// fails.
		int dataType = res.getType(col);
		
		switch(dataType)
		{
			case Cursor.FIELD_TYPE_BLOB:
			{
				break;
			}
			
			case Cursor.FIELD_TYPE_FLOAT:
			{
				// A stored 2 of float type comes back as "2.0".
				result = String.valueOf(res.getDouble(col));
				break;
			}
			
			case Cursor.FIELD_TYPE_INTEGER:
			{
				// The integer 42 comes back as "42".
				result = String.valueOf(res.getLong(col));
				break;
			}
			
			case Cursor.FIELD_TYPE_NULL:
			{
				break;
			}
			
			case Cursor.FIELD_TYPE_STRING:
			{
				result = res.getString(col);
				break;
			}
			
			default:
				break;
		}
		
		return result;
	}
	
	/**
	 * Returns a Cursor.FIELD_TYPE_* constant; use it to choose among getInt, getFloat, getString
	 * and getBlob.
	 */
	public static int getFieldType(Cursor cursor, int col)
	{
		return cursor.getType(col);
	}
	
	public static int getInt(Cursor cursor, int col)
	{
		return cursor.getInt(col);
	}
	
	/**
	 * Reads through getDouble, so the value keeps double precision.
	 */
	public static double getFloat(Cursor cursor, int col)
	{
		return cursor.getDouble(col);
	}
	
	public static String getString(Cursor cursor, int col)
	{
		return cursor.getString(col);
	}
	
	public static byte[] getBlob(Cursor cursor, int col)
	{
		return cursor.getBlob(col);
	}
}
