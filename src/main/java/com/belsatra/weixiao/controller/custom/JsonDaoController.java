/*
 * Stores and reads JSON strings in a per-user JsonDao, keyed by a type string, an index and, in
 * some overloads, a detail id. Overloads taking an int type convert it to its decimal string, so
 * both forms address the same rows. Inserts run in load mode or add mode. Load mode deletes the
 * existing rows of that type, or that type and detail id, and writes the new row at index 0. Add
 * mode writes it one past the last index. Inserts are serialized on a per-instance lock. The
 * instance is rebuilt whenever ConfigDao reports a different UID.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.JsonDao;
import com.belsatra.weixiao.model.jentity.TJson;

public class JsonDaoController {

	/**
	 * In load mode an insert replaces earlier rows and starts again at index 0. In add mode it
	 * appends. For any other loadOrAdd value, this class assigns no jsonIndex.
	 */
	private static final int loadState = 0;
	private static final int addState = 1;
	private JsonDao jsonDao;
	/**
	 * Holds the read of the last index and the insert together, so two add calls on the same
	 * instance cannot both get the same index.
	 */
	private Object lcok = new Object();
	/**
	 * 当前实例
	 */
	public static JsonDaoController controller;
	private static long uid;

	private JsonDaoController() {
		jsonDao = new JsonDao();
	}

	/**
	 * 获取JsonDaoController实例对象,当前用户变化时重新创建
	 *
	 * @return 返回JsonDaoController实例
	 */
	public static JsonDaoController getInstance() {
		// The cached uid is compared with ConfigDao's current UID on every call. If the cache
		// holds 5 and the user becomes 8, a new controller with a new JsonDao replaces the old
		// one, and later calls with 8 reuse it.
		if (controller == null || uid != ConfigDao.getInstance().getUID()) {
			uid = ConfigDao.getInstance().getUID();
			controller = new JsonDaoController();
		}
		return controller;
	}

	/**
	 * 获取自定义JsonBean
	 *
	 * @param jsonType
	 *            配置jsonType
	 * @return 返回String字段
	 */
	public String getJson(int jsonIndex, int jsonType) {

		// The type is turned into its decimal string, so getJson(0, 3) and getJson(0, "3") read
		// the same row.
		return jsonDao.geJson(jsonIndex, jsonType + "");
	}

	/**
	 * 获取自定义JsonBean
	 *
	 * @param jsonType
	 *            配置jsonType
	 * @return 返回String字段
	 */
	public String getJson(int jsonIndex, String jsonType) {
		return jsonDao.geJson(jsonIndex, jsonType);
	}
	/**
	 * 获取自定义JsonBean
	 *
	 * @param jsonType
	 *            配置jsonType
	 * @return 返回String字段
	 */
	public String getJson(int jsonIndex, int jsonType,long jsonDetailId) {
		return jsonDao.geJson(jsonIndex, jsonType + "",jsonDetailId);
	}

	/**
	 * 获取自定义JsonBean
	 *
	 * @param jsonType
	 *            配置jsonType
	 * @return 返回String字段
	 */
	public String getJson(int jsonIndex, String jsonType,long jsonDetailId) {
		return jsonDao.geJson(jsonIndex, jsonType,jsonDetailId);
	}

	/**
	 * 插入自定义Json
	 *
	 * @param json
	 *            json
	 * @param jsonType
	 *            配置jsonType
	 * @param loadOrAdd
	 *            加载状态还是 添加状态
	 * @return long
	 */
	public long insertJson(String json, int jsonType, int loadOrAdd) {
		synchronized (lcok) {
			TJson tJson = new TJson();
			// If getLastJsonIndex returns 2 for type "7", add mode writes the new row at index 3.
			// Load mode would delete the type-"7" rows and write at index 0.
			if (loadOrAdd == loadState) {
				jsonDao.delJsonByType(jsonType + "");
				tJson.jsonIndex = 0;
			} else if (loadOrAdd == addState) {
				int lastJsonIndex = jsonDao.getLastJsonIndex(jsonType + "");
				tJson.jsonIndex = lastJsonIndex + 1;
			}
			tJson.json = json;
			tJson.jsonType = jsonType + "";
			return jsonDao.insert(tJson);
		}
	}

	public long insertJson(String json, String jsonType, int loadOrAdd) {
		synchronized (lcok) {
			TJson tJson = new TJson();
			if (loadOrAdd == loadState) {
				jsonDao.delJsonByType(jsonType);
				tJson.jsonIndex = 0;
			} else if (loadOrAdd == addState) {
				int lastJsonIndex = jsonDao.getLastJsonIndex(jsonType);
				tJson.jsonIndex = lastJsonIndex + 1;
			}
			tJson.json = json;
			tJson.jsonType = jsonType;
			return jsonDao.insert(tJson);
		}
	}

	/**
	 * 插入自定义Json
	 *
	 * @param json
	 *            json
	 * @param jsonType
	 *            配置jsonType
	 * @param loadOrAdd
	 *            加载状态还是 添加状态
	 * @return long
	 */
	public long insertJson(String json, int jsonType, int loadOrAdd, long value) {
		synchronized (lcok) {
			TJson tJson = new TJson();
			if (loadOrAdd == loadState) {
				// Deleting and looking up the last index are both limited to rows with this type
				// and this detail id, and value is stored as the row's jsonDetailId.
				jsonDao.delJsonByType(jsonType + "", value);
				tJson.jsonIndex = 0;
			} else if (loadOrAdd == addState) {
				int lastJsonIndex = jsonDao.getLastJsonIndex(jsonType + "",value);
				tJson.jsonIndex = lastJsonIndex + 1;
			}
			tJson.json = json;
			tJson.jsonType = jsonType + "";
			tJson.jsonDetailId = value;
			return jsonDao.insert(tJson);
		}
	}

	public long insertJson(String json, String jsonType, int loadOrAdd,long value) {
		synchronized (lcok) {
			TJson tJson = new TJson();
			if (loadOrAdd == loadState) {
				jsonDao.delJsonByType(jsonType, value);
				tJson.jsonIndex = 0;
			} else if (loadOrAdd == addState) {
				int lastJsonIndex = jsonDao.getLastJsonIndex(jsonType,value);
				tJson.jsonIndex = lastJsonIndex + 1;
			}
			tJson.json = json;
			tJson.jsonType = jsonType;
			tJson.jsonDetailId = value;
			return jsonDao.insert(tJson);
		}
	}

	/**
	 * 清空自定义字段
	 *
	 * @return int
	 */
	public int delAllTJson() {
		// Clears every row reachable through this user's JsonDao, whatever its type.
		return jsonDao.delAllTJson();
	}

	/**
	 * 根据自定义JsonType删除
	 *
	 * @param jsonType
	 *            配置jsonType
	 */
	public void delTJsonByType(String jsonType) {
		jsonDao.delJsonByType(jsonType);
	}
}
