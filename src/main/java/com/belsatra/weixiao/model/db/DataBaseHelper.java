/*
 * Opens a separate SQLite database for each school and user, holding a DOWNLOAD_HISTORY table of
 * image URL, file name and finish time. getInstance builds the name from MainConfig.sid and the
 * ConfigDao UID. It replaces the shared helper whenever that name changes. onCreate creates the
 * table the first time a database file is opened.
 */
package com.belsatra.weixiao.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.model.dao.ConfigDao;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DataBaseHelper";

	private static final int DB_VERSION = 1;
	// 每个学校、每个用户单独一个下载记录库
	private static String DB_NAME = currentDbName();

	private static String currentDbName() {
		// The two parts are joined with no separator, so sid "s1" and UID "42" give
		// weixiao_p_s142_download_history.
		return "weixiao_p_" + MainConfig.sid + ConfigDao.getInstance().getUID() + "_download_history";
	}

	public static DataBaseHelper mInstance;

	private DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		Log.e("DataBaseHelper", "DataBaseHelper: name is " + name);
	}

	public static DataBaseHelper getInstance(Context context){

		String name = currentDbName();
		// Checking the new name against the cached DB_NAME is what notices a change of school or
		// user. Without it, the old helper would stay bound to the previous file.
		if (mInstance == null || !name.equals(DB_NAME)){
			DB_NAME = name;
			mInstance = new DataBaseHelper(context, DB_NAME, null, DB_VERSION);
		}

		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void createTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS DOWNLOAD_HISTORY ( "
				+ "IMG_URL TEXT , "
				+ "FILE_NAME TEXT , "
				+ "FINISH_DATE INTEGER )";

		db.execSQL(sql);

		Log.e("DataBaseHelper", "onCreate: db.version is " + db.getVersion());
		Log.e("DataBaseHelper", "onCreate: db.version is " + db.getPath());
	}

	public void insertData(){

	}
}
