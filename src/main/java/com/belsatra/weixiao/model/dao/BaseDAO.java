/*
 * Base for DAOs that share the DBHelper singleton, fetched once at construction.
 */
package com.belsatra.weixiao.model.dao;

public class BaseDAO {
	protected DBHelper mDbHelper;
	
	public BaseDAO() {
		mDbHelper = DBHelper.getInstance();
	}
}
