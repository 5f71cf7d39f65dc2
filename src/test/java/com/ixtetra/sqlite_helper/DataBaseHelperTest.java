/*
 * Checks DataBaseHelper's SQLite wrappers against a real database file: statement success and
 * failure, query shape, cursor moves and how each column type is read back as a string.
 */
package com.ixtetra.sqlite_helper;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {
	@Test
	public void storesQueriesAndReadsEachType() {
		String file = RuntimeEnvironment.getApplication().getFilesDir() + "/t.db";
		SQLiteDatabase db = DataBaseHelper.openDB(file,
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
		assertTrue(DataBaseHelper.execSQL(db, "CREATE TABLE t (i INTEGER, f REAL, s TEXT, n TEXT, b BLOB)"));
		assertTrue(DataBaseHelper.execSQL(db, "INSERT INTO t VALUES (7, 1.5, 'a', NULL, x'01')"));
		assertTrue(DataBaseHelper.execSQL(db, "INSERT INTO t VALUES (8, 2.5, 'b', NULL, x'02')"));
		// A failing statement, here on a table that does not exist, gives false instead of
		// throwing.
		assertFalse(DataBaseHelper.execSQL(db, "INSERT INTO missing VALUES (1)"));

		// ORDER BY fixes the row order so the first and last rows are known.
		Cursor c = DataBaseHelper.query(db, "SELECT * FROM t ORDER BY i");
		assertEquals(2, DataBaseHelper.getCount(c));
		assertEquals(5, DataBaseHelper.getColumnCount(c));
		assertEquals("f", DataBaseHelper.getColumnName(c, 1));
		assertTrue(DataBaseHelper.moveToFirst(c));
		assertEquals("7", DataBaseHelper.getColumnValue(c, 0));
		assertEquals("1.5", DataBaseHelper.getColumnValue(c, 1));
		assertEquals("a", DataBaseHelper.getColumnValue(c, 2));
		// SQL NULL and a BLOB both read back as null, so getFieldType is what tells them apart.
		assertNull(DataBaseHelper.getColumnValue(c, 3));
		assertNull(DataBaseHelper.getColumnValue(c, 4));
		assertEquals(Cursor.FIELD_TYPE_NULL, DataBaseHelper.getFieldType(c, 3));
		assertEquals(Cursor.FIELD_TYPE_BLOB, DataBaseHelper.getFieldType(c, 4));
		assertTrue(DataBaseHelper.moveToNext(c));
		// False once the cursor passes the second and last row.
		assertFalse(DataBaseHelper.moveToNext(c));
		assertTrue(DataBaseHelper.moveToPosition(c, 0));
		assertTrue(DataBaseHelper.moveToLast(c));
		assertEquals("8", DataBaseHelper.getColumnValue(c, 0));
		DataBaseHelper.queryOff(c);
		DataBaseHelper.closeDB(db);
		assertFalse(db.isOpen());
	}
}
