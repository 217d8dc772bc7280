/*
 * Stores (cid, title) pairs in a SQLite table named per user ID, going through the shared
 * DBHelper. Every public method first calls CreateTable, so the table exists before any read or
 * write, even right after the user ID changes. insert and update consult getClassHasNewEntity
 * first: a returned entity whose cid is null means no row matched, and that decides whether insert
 * adds a row or update rewrites one. Both return -1 when that check fails or an exception is
 * caught.
 */
package com.belsatra.weixiao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.belsatra.weixiao.model.jentity.ClassHasNewEntity;

import java.util.ArrayList;
import java.util.List;

public class ClassModulesHasNewDao {

	public final static String COLUMN_ID = "_id";
	public final static String COLUMN_CID = "cid";
	public final static String COLUMN_TITLE = "title";

	/**
	 * The UID is read on every call, so a changed UID switches to another table immediately.
	 */
	private String getTableName() {
		return "t_class_modules_has_new_" + ConfigDao.getInstance().getUID();
	}

	private void CreateTable() {
		String sql = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ( " + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + COLUMN_CID
				+ " TEXT, " + COLUMN_TITLE + " TEXT" + ")";
		DBHelper.getInstance().execSQL(sql);
	}

	/**
	 * Adds the pair only if no identical (cid, title) row exists, so duplicates are skipped;
	 * returns the new row ID, or -1 when the pair is already present or the lookup or insert
	 * throws.
	 */
	public long insert(ClassHasNewEntity ce) {

		CreateTable();
		try {
			ClassHasNewEntity ceOlder = getClassHasNewEntity(ce.cid, ce.title);
			if (ceOlder.cid == null) {
				return DBHelper.getInstance().insert(getTableName(), generateContentValues(ce));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public long update(ClassHasNewEntity ce) {
		CreateTable();
		try {
			ClassHasNewEntity ceOlder = getClassHasNewEntity(ce.cid, ce.title);
			// Only an existing (cid, title) pair is updated, and the WHERE matches that pair, so
			// only the rows of that pair get the new cid and title.
			if (ceOlder.cid != null) {
				outputEntity("UPDATE ", ceOlder);
				return DBHelper.getInstance().update(getTableName(), generateContentValues(ce), COLUMN_CID + "=? AND " + COLUMN_TITLE + "=?",
						new String[]{String.valueOf(ce.cid), String.valueOf(ce.title)});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public void delClassHasNewEntity(String cid, String title) {
		CreateTable();
		DBHelper.getInstance().delete(getTableName(), COLUMN_CID + " = ? AND " +
				COLUMN_TITLE + " = ?", new String[]{String.valueOf(cid), String.valueOf(title)});
	}

	// 删除标题不在列表中的记录
	public int delOtherClassHasNewEntity(String[] titlelist) {
		int count = -1;
		// A null list deletes nothing and returns -1.
		if (titlelist == null) {
			return count;
		}
		// Builds one "title != ?" term per title joined by AND, e.g. {"A","B"} gives "title != ?
		// AND title != ?" with args A, B. Rows whose title is NULL never satisfy != and are kept.
		// An empty array leaves the clause empty, which SQLiteDatabase.delete treats as no WHERE,
		// deleting every row.
		String whereClause = "";
		int length = titlelist.length;
		String[] whereArgs = new String[length];
		for(int i=0; i<length; i++) {
			whereClause += COLUMN_TITLE + " != ?";
			whereArgs[i] = String.valueOf(titlelist[i]);
			if (i < (length-1)) {
				whereClause += " AND ";
			}
		}

		CreateTable();
		count = DBHelper.getInstance().delete(getTableName(), whereClause, whereArgs);
		return count;
	}

	public void delAll() {
		CreateTable();
		DBHelper.getInstance().delete(getTableName(), null, null);
	}

	public ClassHasNewEntity getClassHasNewEntity(String cid, String title) {
		CreateTable();

		Cursor result = null;
		// Starts as an empty entity whose null cid is the not-found signal insert and update rely
		// on. String.valueOf turns a null argument into the text "null", so a null cid or title
		// matches only rows storing that text.
		ClassHasNewEntity ce = new ClassHasNewEntity();
		try {
			result = DBHelper.getInstance().query(getTableName(), null,
					COLUMN_CID + " = ? AND " + COLUMN_TITLE + " = ?",
					new String[]{String.valueOf(cid), String.valueOf(title)}, null, null, null, null);
			if (result != null && result.moveToFirst()) {
				ce = getMessageFromCursor(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (result != null) {
				result.close();
			}
		}
		return ce;
	}


	/**
	 * Returns how many rows have this cid, compared as quoted text; 0 when nothing matches or the
	 * query throws.
	 */
	public int getClassHasNewEntities(long cid) {
		CreateTable();
		String sqlString = "select *  FROM " + getTableName() + " WHERE " +
				COLUMN_CID + " = '" + cid + "'";

		Cursor result = null;

		int itemCount = 0;
		try {
			result = DBHelper.getInstance().query(sqlString);
			itemCount = result.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (result != null) {
				result.close();
			}
		}

		return itemCount;
	}

	/**
	 * Returns all rows in cursor order, or an empty list when the table is empty or the query
	 * throws.
	 */
	public List<ClassHasNewEntity> getAllEntity() {
		CreateTable();
		List<ClassHasNewEntity> list = new ArrayList<ClassHasNewEntity>();
		String sqlString = "select *  FROM " + getTableName();

		Cursor result = null;

		ClassHasNewEntity ce = new ClassHasNewEntity();
		try {
			result = DBHelper.getInstance().query(sqlString);
			if (result != null && result.moveToFirst()) {
				ce = getMessageFromCursor(result);
				list.add(ce);
				while (result.moveToNext()) {
					ce = getMessageFromCursor(result);
					list.add(ce);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (result != null) {
				result.close();
			}
		}

		return list;
	}

	/**
	 * Reads only cid and title; _id is not copied into the entity.
	 */
	private ClassHasNewEntity getMessageFromCursor(Cursor result) {
		ClassHasNewEntity ce = new ClassHasNewEntity();
		ce.cid = result.getString(result.getColumnIndex(COLUMN_CID));
		ce.title = result.getString(result.getColumnIndex(COLUMN_TITLE));
		return ce;
	}

	private ContentValues generateContentValues(ClassHasNewEntity ce) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_CID, ce.cid);
		values.put(COLUMN_TITLE, ce.title);

		return values;
	}

	private void outputEntity(String str, ClassHasNewEntity ce) {
		String strEntity = str + ": " + COLUMN_CID + "=" + ce.cid + "; " + COLUMN_TITLE + "=" + ce.title;
		Log.d("ClassModulesHasNewDao", strEntity);
	}
}
