/*
 * Decides which red dots to show and advances read marks for them. getRedDotsCallBack fetches from
 * the server; on success update replaces the server snapshot and seeds marks for modules not seen
 * before. It then saves both snapshots, recomputes the three tab flags and broadcasts
 * ACTION_TAB_NEW. Every query and clear goes through server(), which reloads both snapshots when
 * the user id changes, then pairs server items with marks via find. hasNew and clear scan one
 * group each, using a Filter to pick items. The server and local fields are shared state guarded
 * by this object's monitor.
 */
package com.belsatra.weixiao.controller.custom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.ModuleNewEntity;
import com.belsatra.weixiao.model.jentity.RedDotEntity;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 各模块"有新内容"的小红点。
 * <p>
 * 服务器（Module/check）按分组返回每个模块最新一条内容的 last（见 RedDotEntity）；本地按同样的结构保存
 * 用户看过的 last（已读标记）。某模块服务器的 last 大于本地已读的 last 时显示红点（ModuleNewEntity.hasNew）；
 * 第一次见到的模块只记下当前 last，不显示红点。用户打开模块或内容时调用 clear* 把已读标记推进到给出的
 * last（传 0 表示推进到服务器最新的 last）。
 * <p>
 * 服务器数据存在 UserConfigDao 的 RedDotJson，已读标记存在 NewRedDotJson（都按用户分开）。
 * 取到新数据后更新底部栏的标记（班级、成长、发现）并发出 ACTION_TAB_NEW 广播。
 */
public class RedDotController extends BaseController {

	private static final String TAG = "RedDotController";
	public static final String ACTION_TAB_NEW = "ACTION_TAB_NEW";

	/** ModuleNewEntity.type 里"作业"的值 */
	private static final int TYPE_HOMEWORK = 2;

	private static RedDotController controller;

	/** 服务器最新的数据；还没取到时为 null */
	private RedDotEntity server;
	/** 本地已读标记 */
	private RedDotEntity local;
	/**
	 * -1 matches no real user id, so the first ensureLoaded always reads from storage.
	 */
	private long loadedUid = -1;

	public static synchronized RedDotController getInstance() {
		if (controller == null) {
			controller = new RedDotController();
		}
		return controller;
	}

	private RedDotController() {
	}

	/**
	 * 换了用户时重新从该用户的存储里读
	 */
	private synchronized void ensureLoaded() {
		// Both snapshots are tied to the user they were read for; a different uid forces a reload
		// of both.
		long uid = com.belsatra.weixiao.model.dao.ConfigDao.getInstance().getUID();
		if (uid == loadedUid) {
			return;
		}
		loadedUid = uid;
		server = JsonUtils.jsonToBean(UserConfigDao.getInstance().getRedDotJson(), RedDotEntity.class);
		local = JsonUtils.jsonToBean(UserConfigDao.getInstance().getNewRedDotJson(), RedDotEntity.class);
		// When nothing usable is stored, marks start empty, while server stays null until the
		// first fetch.
		if (local == null) {
			local = new RedDotEntity();
		}
	}

	/**
	 * 从服务器取红点数据
	 */
	public void getRedDots() {
		getRedDotsCallBack(null);
	}

	/**
	 * 从服务器取红点数据，完成后（成功或失败）回调；回调参数是取到的 RedDotEntity，失败时为 null
	 */
	public void getRedDotsCallBack(final SimpleCallback callback) {
		// mCoreEngine comes from BaseController. Both listeners end in onCallback, so the callback
		// runs exactly once per request.
		mCoreEngine.getRedDots(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				RedDotEntity entity = null;
				String json = response.toString();
				// Only a success response is parsed, and only its message part. A failed or
				// unparsable response leaves the stored snapshot untouched and reports null.
				if (isSuccess(json)) {
					entity = JsonUtils.jsonToBean(getMessage(json), RedDotEntity.class);
					if (entity != null) {
						update(entity);
					}
				}
				onCallback(callback, entity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "getRedDots: " + error);
				onCallback(callback, null);
			}
		});
	}

	private void update(RedDotEntity entity) {
		synchronized (this) {
			// Reloads first, so that after a user switch the new user's marks are the ones seeded
			// and saved.
			ensureLoaded();
			// The whole snapshot is replaced. A group missing from the response becomes null, so
			// hasNew returns false for it and clear does nothing.
			server = entity;
			local.school = seed(local.school, entity.school);
			local.classes = seed(local.classes, entity.classes);
			local.founds = seed(local.founds, entity.founds);
			local.spaces = seed(local.spaces, entity.spaces);
			local.growth = seed(local.growth, entity.growth);
			local.leave = seed(local.leave, entity.leave);
			local.numbers = seed(local.numbers, entity.numbers);
			local.applies = seed(local.applies, entity.applies);
			// The server snapshot is saved here, and saveLocal saves the marks, both before the
			// lock is released.
			UserConfigDao.getInstance().setRedDotJson(JsonUtils.toJson(server));
			saveLocal();
		}
		// Tab flags are computed outside the block. Each hasNew call takes the lock again, and the
		// broadcast is sent only after the flags are stored.
		UserConfigDao.getInstance().setClassRed(classesHasNew());
		UserConfigDao.getInstance().setGrowthRed(growthHasNew());
		UserConfigDao.getInstance().setExploreRed(exploreHasNew());
		MainApplication.getLocalBroadcastManager().sendBroadcast(new Intent(ACTION_TAB_NEW));
	}

	/**
	 * 第一次见到的模块记下服务器当前的 last 作为已读标记
	 */
	private ArrayList<ModuleNewEntity> seed(ArrayList<ModuleNewEntity> marks, ArrayList<ModuleNewEntity> latest) {
		// Example: marks {mid 5, last 10} and latest {mid 5, last 12}, {mid 7, last 3}. A mark
		// {mid 7, last 3} is added, while mid 5 keeps 10 and so still shows a dot. Existing marks
		// are never changed here, and marks for modules gone from latest are kept.
		if (marks == null) {
			marks = new ArrayList<ModuleNewEntity>();
		}
		if (latest != null) {
			for (ModuleNewEntity item : latest) {
				// Uses ModuleNewEntity.equals, the same test that find uses, to decide whether a
				// module already has a mark.
				if (!marks.contains(item)) {
					// Makes a separate copy, so that later clear calls raising mark.last never
					// change the server item.
					ModuleNewEntity mark = new ModuleNewEntity();
					mark.mid = item.mid;
					mark.cid = item.cid;
					mark.type = item.type;
					mark.student_number_id = item.student_number_id;
					mark.last = item.last;
					marks.add(mark);
				}
			}
		}
		return marks;
	}

	private void saveLocal() {
		UserConfigDao.getInstance().setNewRedDotJson(JsonUtils.toJson(local));
	}

	/**
	 * 一组里哪些条目参与判断/清除
	 */
	private interface Filter {
		boolean accept(ModuleNewEntity item);
	}

	private static Filter byMid(final long mid) {
		return new Filter() {
			public boolean accept(ModuleNewEntity item) {
				return item.mid == mid;
			}
		};
	}

	private static Filter byMidCid(final long mid, final long cid) {
		return new Filter() {
			public boolean accept(ModuleNewEntity item) {
				return item.mid == mid && item.cid == cid;
			}
		};
	}

	private static final Filter ALL = new Filter() {
		public boolean accept(ModuleNewEntity item) {
			return true;
		}
	};

	private static ModuleNewEntity find(ArrayList<ModuleNewEntity> list, ModuleNewEntity key) {
		if (list != null) {
			for (ModuleNewEntity item : list) {
				if (item.equals(key)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * 组里是否有符合条件、且服务器 last 比已读标记新的条目
	 */
	private synchronized boolean hasNew(ArrayList<ModuleNewEntity> latest, ArrayList<ModuleNewEntity> marks, Filter filter) {
		if (latest == null) {
			return false;
		}
		for (ModuleNewEntity item : latest) {
			if (!filter.accept(item)) {
				continue;
			}
			ModuleNewEntity mark = find(marks, item);
			item.localLast = mark == null ? 0 : mark.last;
			if (item.hasNew()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 把组里符合条件的条目的已读标记推进到 last（last 为 0 时推进到服务器最新的 last）
	 */
	private synchronized void clear(ArrayList<ModuleNewEntity> latest, ArrayList<ModuleNewEntity> marks, Filter filter, long last) {
		// Without marks there is nothing to advance.
		if (latest == null || marks == null) {
			return;
		}
		boolean changed = false;
		for (ModuleNewEntity item : latest) {
			if (!filter.accept(item)) {
				continue;
			}
			ModuleNewEntity mark = find(marks, item);
			// Items with no mark are skipped; marks are created only by seed during update.
			if (mark == null) {
				continue;
			}
			// Example with item.last 30 and mark.last 20: last 0 moves the mark to 30, last 25
			// moves it to 25, and last 15 changes nothing. A mark never moves backwards.
			long target = last == 0 ? item.last : last;
			if (target > mark.last) {
				mark.last = target;
				changed = true;
			}
		}
		// Storage is written only when at least one mark actually moved.
		if (changed) {
			saveLocal();
		}
	}

	private RedDotEntity server() {
		ensureLoaded();
		// Before the first fetch, an empty entity is returned whose groups are null, so queries
		// return false and clears do nothing.
		return server == null ? new RedDotEntity() : server;
	}

	// ---------------- 校务（school） ----------------

	public boolean schoolModuleHasNew(long mid) {
		// server() is the first argument and Java evaluates arguments left to right. That makes
		// ensureLoaded run before local.school is read, so the marks belong to the current user.
		return hasNew(server().school, local.school, byMid(mid));
	}

	public void clearSchoolModuleNew(long mid, long last) {
		clear(server().school, local.school, byMid(mid), last);
	}

	public void clearSchoolModuleNewByType(final long type, long last) {
		// Clears every school item of the given type, whatever its mid.
		clear(server().school, local.school, new Filter() {
			public boolean accept(ModuleNewEntity item) {
				return item.type == type;
			}
		}, last);
	}

	/**
	 * 云端文件（文档模块）
	 */
	public boolean schoolFileHasNew() {
		return hasNew(server().school, local.school, byMid(MainConfig.KEY_SCHOOL_FILE));
	}

	// ---------------- 班级（classes） ----------------

	public boolean classModuleHasNew(long mid, long cid) {
		return hasNew(server().classes, local.classes, byMidCid(mid, cid));
	}

	public void clearClassModuleNew(long mid, long cid, long last) {
		clear(server().classes, local.classes, byMidCid(mid, cid), last);
	}

	public boolean classesHasNew() {
		return hasNew(server().classes, local.classes, ALL);
	}

	/**
	 * 某个班级是否有新内容；hasWork 为 false 时不算作业
	 */
	public boolean classHasNew(final long cid, final boolean hasWork) {
		return hasNew(server().classes, local.classes, new Filter() {
			public boolean accept(ModuleNewEntity item) {
				// With hasWork false, homework items in the class are ignored. The class can then
				// show a dot only for its other modules.
				return item.cid == cid && (hasWork || item.type != TYPE_HOMEWORK);
			}
		});
	}

	// ---------------- 请假（leave）：cid 为 0 的是校园请假，其余是班级请假 ----------------

	public boolean classesLeaveHasNew() {
		// Any leave item with a non-zero cid counts, across all classes.
		return hasNew(server().leave, local.leave, new Filter() {
			public boolean accept(ModuleNewEntity item) {
				return item.cid != 0;
			}
		});
	}

	public boolean classLeaveHasNew(final long cid) {
		return hasNew(server().leave, local.leave, new Filter() {
			public boolean accept(ModuleNewEntity item) {
				return item.cid == cid;
			}
		});
	}

	public void clearleaveModuleNew(long mid, long cid, long last) {
		clear(server().leave, local.leave, byMidCid(mid, cid), last);
	}

	public boolean schoolLeaveHasNew() {
		return hasNew(server().leave, local.leave, new Filter() {
			public boolean accept(ModuleNewEntity item) {
				return item.cid == 0;
			}
		});
	}

	public boolean schoolLeaveHasNew(long mid) {
		// cid 0 restricts the check to school leave for this module.
		return hasNew(server().leave, local.leave, byMidCid(mid, 0));
	}

	public void clearLeaveNew(long mid, long last) {
		clear(server().leave, local.leave, byMidCid(mid, 0), last);
	}

	// ---------------- 拼车、报修、公文审批（applies），type 区分申请和审批 ----------------

	public boolean schoolCarAndRepairAndDocumentHasNew(final long type, final long mid) {
		return hasNew(server().applies, local.applies, new Filter() {
			public boolean accept(ModuleNewEntity item) {
				return item.mid == mid && item.type == type;
			}
		});
	}

	public void clearCarAndRepairAndDApprovalNew(final long mid, final long type, long last) {
		clear(server().applies, local.applies, new Filter() {
			public boolean accept(ModuleNewEntity item) {
				return item.mid == mid && item.type == type;
			}
		}, last);
	}

	// ---------------- 成长空间（spaces） ----------------

	public boolean spaceModuleHasNew(long mid, long cid) {
		return hasNew(server().spaces, local.spaces, byMidCid(mid, cid));
	}

	public void clearSpaceModuleNew(long mid, long cid) {
		// Passes 0, so the marks move up to the server's latest last.
		clear(server().spaces, local.spaces, byMidCid(mid, cid), 0);
	}

	public void clearSpaceModuleNewByLast(long mid, long cid, long last) {
		clear(server().spaces, local.spaces, byMidCid(mid, cid), last);
	}

	// ---------------- 成长（growth）、发现（founds）、号码本（numbers） ----------------

	public boolean growthHasNew() {
		return hasNew(server().growth, local.growth, ALL);
	}

	public void clearGrowthNew() {
		clear(server().growth, local.growth, ALL, 0);
	}

	public boolean exploreHasNew() {
		return hasNew(server().founds, local.founds, ALL);
	}

	/**
	 * 订阅号 number 的新文章，已读到文章 aid
	 */
	public void clearNumberModuleNew(long number, long aid) {
		// The article id aid is used as the last value, so the mark only moves forward to it.
		clear(server().numbers, local.numbers, byMid(number), aid);
	}

	// ---------------- 校园圈（发现里的 10001 模块） ----------------

	public boolean CircleHasNew() {
		return hasNew(server().founds, local.founds, byMid(MainConfig.KEY_CircleActivity));
	}

	/**
	 * 已读到的最后一条校园圈消息；还没取到红点数据时为 -1
	 */
	public synchronized long getLastCircleMessageId() {
		// Returns -1 before any server data, and 0 when data exists but no circle mark does.
		// Otherwise it returns the largest circle mark; for example, marks 12 and 40 return 40.
		ensureLoaded();
		if (server == null) {
			return -1;
		}
		long lastId = 0;
		if (local.founds != null) {
			for (ModuleNewEntity mark : local.founds) {
				if (mark.mid == MainConfig.KEY_CircleActivity) {
					lastId = Math.max(lastId, mark.last);
				}
			}
		}
		return lastId;
	}

	public void clearCircleNew(long last) {
		clear(server().founds, local.founds, byMid(MainConfig.KEY_CircleActivity), last);
	}

	// ---------------- 桌面图标角标 ----------------

	/**
	 * 设置桌面图标上的未读数（支持 BADGE_COUNT_UPDATE 广播的桌面才会显示），"0" 去掉角标
	 */
	public void sendBadgeNumber(String number) {
		Context context = MainApplication.getContext();
		// A non-numeric string counts as 0, which removes the badge.
		int count = StringUtil.isNum(number) ? Integer.parseInt(number) : 0;
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ComponentName component = launch == null ? null : launch.getComponent();
		// Without a launcher component there is no class name to put in the broadcast, so nothing
		// is sent.
		if (component == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", component.getPackageName());
		intent.putExtra("badge_count_class_name", component.getClassName());
		context.sendBroadcast(intent);
	}
}
