/*
 * Keeps file transfer records in a table whose name ends with the current user's id from
 * ConfigDao, so each user gets a separate table. The is_upload column splits the rows: download
 * methods filter on is_upload = 0 and upload methods on is_upload = 1, together with fid or path.
 * The table is created on demand with CREATE TABLE IF NOT EXISTS before getLocalList,
 * getDownloadFileEntity and updateUploadState run. insertOrUpdate gets the same effect by calling
 * getDownloadFileEntity first. Read errors are swallowed, and the methods return whatever result
 * they held at that point.
 */
package com.belsatra.weixiao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsatra.weixiao.model.jentity.FileEntity;

import java.util.ArrayList;

/**
 * 文件资源的DAO
 *
 */
public class FileDao {
    /**
     * The DBHelper singleton, obtained once in the constructor; every statement below runs through
     * it.
     */
    private DBHelper mDbHelper;

    // dao 表名
    private final static String TB_APP_DOWNLOAD = "download_file_dao";
    private final static String COL_ID = "_id";
    private final static String COL_FID = "file_id";
    private final static String COL_DATELINE = "dateline";
    private final static String COL_TYPE = "type";
    private final static String COL_NAME = "name";
    private final static String COL_BUCKET = "bucket";
    private final static String COL_OBJECT = "object";
    private final static String COL_PATH = "path";
    private final static String COL_STATE = "state";
    private final static String COL_MIME = "mime";
    private final static String COL_URL = "url";
    private final static String COL_UID = "uid";
    private final static String COL_IS_UPLOAD = "is_upload";
    private final static String COL_THUMB = "thumb";
    private final static String COL_CID = "cid";

    public FileDao() {
        mDbHelper = DBHelper.getInstance();
    }

    /**
     * Recomputed on every call, so the table follows whatever user id ConfigDao reports at that
     * moment. For example, uid 42 gives download_file_dao_42.
     */
    private String getTableName() {
        return TB_APP_DOWNLOAD + "_"+ ConfigDao.getInstance().getUID();
    }

    /**
     * IF NOT EXISTS lets this run before any access without failing once the table is there. The
     * column list must match the one generateContentValues and the readers use.
     */
    private void createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS " + getTableName()
                + " ( " + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + COL_FID + " LONG, " + COL_DATELINE + " LONG, " + COL_TYPE + " INTEGER, " + COL_NAME + " TEXT, " + COL_BUCKET + " TEXT, "
                + COL_OBJECT + " TEXT, " + COL_PATH + " TEXT, " + COL_STATE + " INTEGER, " + COL_MIME + " TEXT, "
                + COL_URL + " TEXT, " + COL_UID + " LONG, " + COL_IS_UPLOAD + " INTEGER, "+ COL_THUMB + " TEXT, "+ COL_CID + " LONG ) ";

        mDbHelper.execSQL(sql);
    }

    /**
     * Returns rows with is_upload = 0, creating the table first so a user's first query has a
     * table to read. Returns an empty list for no rows, null for a null cursor, and the initial
     * empty list if a column lookup throws IllegalArgumentException.
     */
    public ArrayList<FileEntity> getLocalList() {
        createTable();
        String sql = "select * from " + getTableName() + " where " + COL_IS_UPLOAD + " = 0";

        ArrayList<FileEntity> list = new ArrayList<FileEntity>();
        Cursor cursor = null;
        try {
            cursor = mDbHelper.query(sql);
            list = getFileListFromCursor(cursor);
        } catch (IllegalArgumentException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Maps every row, looking up each column index again on each iteration.
     * IllegalArgumentException from getColumnIndexOrThrow propagates to the caller.
     */
    private ArrayList<FileEntity> getFileListFromCursor(Cursor cursor) throws IllegalArgumentException {
        if (cursor == null) {
            return null;
        }

        ArrayList<FileEntity> list = new ArrayList<FileEntity>();
        if (cursor.moveToFirst()) {
            do {
                FileEntity fileEntity = new FileEntity();
                fileEntity.fid = cursor.getLong(cursor.getColumnIndexOrThrow(COL_FID));
                fileEntity.dateline = cursor.getLong(cursor.getColumnIndexOrThrow(COL_DATELINE));
                fileEntity.type = cursor.getInt(cursor.getColumnIndexOrThrow(COL_TYPE));
                fileEntity.name = cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME));
                fileEntity.bucket = cursor.getString(cursor.getColumnIndexOrThrow(COL_BUCKET));
                fileEntity.object = cursor.getString(cursor.getColumnIndexOrThrow(COL_OBJECT));
                fileEntity.path = cursor.getString(cursor.getColumnIndexOrThrow(COL_PATH));
                fileEntity.state = cursor.getInt(cursor.getColumnIndexOrThrow(COL_STATE));
                fileEntity.mime = cursor.getString(cursor.getColumnIndexOrThrow(COL_MIME));
                fileEntity.url = cursor.getString(cursor.getColumnIndexOrThrow(COL_URL));
                fileEntity.uid = cursor.getLong(cursor.getColumnIndexOrThrow(COL_UID));
                fileEntity.isUpload = cursor.getInt(cursor.getColumnIndexOrThrow(COL_IS_UPLOAD));
                fileEntity.thumb = cursor.getString(cursor.getColumnIndexOrThrow(COL_THUMB));
                fileEntity.cid = cursor.getLong(cursor.getColumnIndexOrThrow(COL_CID));

                list.add(fileEntity);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * _id is left out, so the database assigns it on insert.
     */
    private ContentValues generateContentValues(FileEntity fileEntity) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(COL_FID, fileEntity.fid);
        contentValues.put(COL_DATELINE, fileEntity.dateline);
        contentValues.put(COL_TYPE, fileEntity.type);
        contentValues.put(COL_NAME, fileEntity.name);
        contentValues.put(COL_BUCKET, fileEntity.bucket);
        contentValues.put(COL_OBJECT, fileEntity.object);
        contentValues.put(COL_PATH, fileEntity.path);
        contentValues.put(COL_STATE, fileEntity.state);
        contentValues.put(COL_MIME, fileEntity.mime);
        contentValues.put(COL_URL, fileEntity.url);
        contentValues.put(COL_UID, fileEntity.uid);
        contentValues.put(COL_IS_UPLOAD, fileEntity.isUpload);
        contentValues.put(COL_THUMB, fileEntity.thumb);
        contentValues.put(COL_CID, fileEntity.cid);

        return contentValues;
    }

    /**
     * Inserts only when no row with the same fid and is_upload exists; when one exists, nothing is
     * written. The lookup also creates the table, so the insert has a table to write to.
     */
    public void insertOrUpdate(FileEntity fileEntity) {
        FileEntity dbFileEntity = getDownloadFileEntity(fileEntity);
        if (dbFileEntity == null) {
            //insert
            mDbHelper.insert(getTableName(), generateContentValues(fileEntity));
        }

    }

    public void updateUploadState(FileEntity fileEntity) {
        // an upload can be the first use of the table for this user (nothing read it yet)
        createTable();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_STATE, fileEntity.state);

        // Upload rows are matched by path rather than fid, and only among is_upload = 1; every
        // matching row gets the new state. Concatenating with "" turns a null path into the text
        // "null".
        mDbHelper.update(getTableName(), contentValues,  COL_PATH + " = ? and " + COL_IS_UPLOAD + " = ?",
                new String[]{""+fileEntity.path, "1"});
    }

    /**
     * Download rows are matched by fid among is_upload = 0, and only state is changed.
     */
    public void updateDownloadState(FileEntity fileEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_STATE, fileEntity.state);

        mDbHelper.update(getTableName(), contentValues,  COL_FID + " = ? and " + COL_IS_UPLOAD + " = ?",
                new String[]{"" + fileEntity.fid, "0"});
    }

    public void deleteUploadFile(FileEntity fileEntity) {
        // fid is a long placed directly into the WHERE text, so no bind arguments are passed. Only
        // upload rows with that fid are removed.
        mDbHelper.delete(getTableName(), COL_FID + " = " + fileEntity.fid + " and " + COL_IS_UPLOAD + " = 1", null);
    }

    public void deleteDownloadFile(FileEntity fileEntity) {
        // Removes only download rows with that fid; upload rows sharing the fid stay.
        mDbHelper.delete(getTableName(), COL_FID + " = " + fileEntity.fid + " and " + COL_IS_UPLOAD + " = 0", null);
    }

    //获取下载文件实体
    public FileEntity getDownloadFileEntity(FileEntity fileEntity) {
        // The query filters on the entity's own isUpload value, so it finds upload rows as well as
        // download rows. insertOrUpdate relies on this to detect an existing record of either
        // kind.
        createTable();

        FileEntity resultEntity = null;
        String sql = "select * from " + getTableName() + " where " + COL_FID + " = " + fileEntity.fid + " and " + COL_IS_UPLOAD + " = " +
                fileEntity.isUpload;

        Cursor cursor = null;
        try {
            cursor = mDbHelper.query(sql);
            // Only the first matching row is read; resultEntity stays null when no row matches or
            // the cursor is null.
            if (cursor != null && cursor.moveToFirst()){
                resultEntity = new FileEntity();
                resultEntity.fid = cursor.getLong(cursor.getColumnIndexOrThrow(COL_FID));
                resultEntity.dateline = cursor.getLong(cursor.getColumnIndexOrThrow(COL_DATELINE));
                resultEntity.type = cursor.getInt(cursor.getColumnIndexOrThrow(COL_TYPE));
                resultEntity.name = cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME));
                resultEntity.bucket = cursor.getString(cursor.getColumnIndexOrThrow(COL_BUCKET));
                resultEntity.object = cursor.getString(cursor.getColumnIndexOrThrow(COL_OBJECT));
                resultEntity.path = cursor.getString(cursor.getColumnIndexOrThrow(COL_PATH));
                resultEntity.state = cursor.getInt(cursor.getColumnIndexOrThrow(COL_STATE));
                resultEntity.mime = cursor.getString(cursor.getColumnIndexOrThrow(COL_MIME));
                resultEntity.url = cursor.getString(cursor.getColumnIndexOrThrow(COL_URL));
                resultEntity.uid = cursor.getLong(cursor.getColumnIndexOrThrow(COL_UID));
                resultEntity.isUpload = cursor.getInt(cursor.getColumnIndexOrThrow(COL_IS_UPLOAD));
                resultEntity.thumb = cursor.getString(cursor.getColumnIndexOrThrow(COL_THUMB));
                resultEntity.cid = cursor.getLong(cursor.getColumnIndexOrThrow(COL_CID));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultEntity;
    }

}
