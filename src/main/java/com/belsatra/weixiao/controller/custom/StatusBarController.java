/*
 * Posts and removes Android status-bar notifications for the app's events (news, messages, scores,
 * leave, feedback, repairs and similar), plus a persistent radio-player notification. Most add
 * methods follow one path: check the user's system-notify setting in UserConfigDao, take a fresh
 * id from getNewNoticeIndex, build an Intent for a detail activity with that event's extras,
 * record the id under a TYPE_* key through addToIds, and post the Builder's notification under
 * that id. The counter noticeIndex and the ids map are shared by every add and cancel method, and
 * the only locking is on getInstance. The radio notification uses the fixed id NOTICE_ID_RADIO. It
 * is rebuilt whenever the local radio broadcasts registered in the constructor arrive, so its play
 * or pause icon follows RadioController's state.
 */
package com.belsatra.weixiao.controller.custom;

import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RemoteViews;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.CheckInStatusEntity;
import com.belsatra.weixiao.model.jentity.NotificationEntity;
import com.belsatra.weixiao.model.jentity.SchoolRadioEntity;
import com.belsatra.weixiao.view.activity.BureauMainTabActivity;
import com.belsatra.weixiao.view.activity.MainTabActivity;
import com.belsatra.weixiao.view.activity.carpooling.CarPoolingDetailActivity;
import com.belsatra.weixiao.view.activity.checkin.CheckInActivity;
import com.belsatra.weixiao.view.activity.contacts.MessageActivity;
import com.belsatra.weixiao.view.activity.documentapproval.DocumentApprovalDetailActivity;
import com.belsatra.weixiao.view.activity.eduin.EduinNewsDetailActivity;
import com.belsatra.weixiao.view.activity.growthspace.PhysicalDetailActivity;
import com.belsatra.weixiao.view.activity.growthspace.TeacherCommentActivity;
import com.belsatra.weixiao.view.activity.growthspace.TeacherCommentListActivity;
import com.belsatra.weixiao.view.activity.growthspace.TotalScoreDetailActivity;
import com.belsatra.weixiao.view.activity.leave.LeaveDetailActivity;
import com.belsatra.weixiao.view.activity.news.NewsDetailActivity;
import com.belsatra.weixiao.view.activity.news.NoticeDetailsActivity;
import com.belsatra.weixiao.view.activity.other.FeedbackActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.activity.radio.SchoolRadioActivity;
import com.belsatra.weixiao.view.activity.repairitems.RepairItemsDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class StatusBarController extends BaseController {

	/**
	 * Application context from MainApplication, used for every Intent, PendingIntent, Builder and
	 * the LocalBroadcastManager lookup.
	 */
	private Context mContext;
	private NotificationManager mNotificationManager;
	/**
	 * Created and registered once, in the constructor, through registerReceiver.
	 */
	private RadioReceiver receiver;

	// 从哪一类通知进出来的
	public static final String EXTRA_FROM_NOTIFICATION = "EXTRA_FROM_NOTIFICATION";
	/**
	 * Carries one of the TYPE_* values. The detail-page methods set it together with
	 * EXTRA_FROM_NOTIFICATION. updateMsgNotification sets only EXTRA_FROM_NOTIFICATION, and the
	 * evaluation and check-in methods set neither.
	 */
	public static final String EXTRA_NOTIFICATION_TYPE = "EXTRA_NOTIFICATION_TYPE";

	// 按通知类型记录已发出的通知 id
	private HashMap<Integer, ArrayList<Integer>> ids = new HashMap<Integer, ArrayList<Integer>>();

	/**
	 * Fixed ids 1, 2 and 3. Posting again under a fixed id replaces the notification already shown
	 * with that id instead of adding a second one.
	 */
	private static final int NOTICE_ID_LIVE = 1;
	private static final int NOTICE_ID_RADIO = NOTICE_ID_LIVE + 1;

	private static final int NOTICE_ID_OTHER_LOGIN = NOTICE_ID_RADIO + 1;
	/**
	 * Base for generated ids. getNewNoticeIndex adds at least 1, so the first generated id is
	 * 100001, well above the fixed ids 1 to 3.
	 */
	private static final int NOTICE_ID_CUSTOM = 100000;

	/**
	 * The TYPE_* values are the keys of the ids map and the values put in EXTRA_NOTIFICATION_TYPE.
	 */
	public static final int TYPE_SCHOOL = 1;// 校园新闻
	public static final int TYPE_CLASS = 2;// 班级新闻
	public static final int TYPE_MSG = 3;// 私信
	public static final int TYPE_GROUP_MSG = 4;// 群消息
	public static final int TYPE_SCORE = 5;// 成绩
	public static final int TYPE_PHYSICAL = 6;// 体能
	public static final int TYPE_LEAVE = 7;// 请假
	public static final int TYPE_HOT_INFORMATION = 8;// 热点资讯
	/**
	 * Has the same value 8 as TYPE_HOT_INFORMATION, so both constants name one list in ids, and
	 * cancelByType with either one cancels the ids recorded under both.
	 */
	public static final int TYPE_FEEDBACK = 8;// 反馈
	public static final int TYPE_EDUIN_NEWS = 9;//教育新闻
	public static final int TYPE_NEW_SCHOOL_LEAVE = 10;// 新校园请假
	public static final int TYPE_ZHIXIAO_EVENT = 11;
	public static final int TYPE_Check_IN = 12;//签到
	public static final int TYPE_CAR_POOLING = 13;//拼车
	public static final int TYPE_REPAIR = 14;//报修
	public static final int TYPE_DOCUMENT_APPROVAL = 15;//文件审批

	private static byte[] mLock = new byte[0];

	/**
	 * Lazily created single instance returned by getInstance.
	 */
	private static StatusBarController mStatusBarManager;

	/**
	 * Synchronized so that two threads making the first call still create only one instance. That
	 * matters because each construction registers another RadioReceiver.
	 */
	public synchronized static StatusBarController getInstance() {
		if (mStatusBarManager == null) {
			mStatusBarManager = new StatusBarController();
		}
		return mStatusBarManager;
	}

	/**
	 * mContext must be set first because the NotificationManager lookup and the receiver
	 * registration both use it.
	 */
	private StatusBarController() {
		mContext = MainApplication.getContext();
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		registerReceiver();
	}

	/**
	 * Removes every notification this app has posted, including the radio and login-elsewhere
	 * ones. It then restarts the counter, so the next generated id is 100001 again. When the
	 * manager is null, the counter is left unchanged.
	 */
	public void cancelAllNotification() {
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
			noticeIndex = 0;
		}
	}

	/**
	 * Cancels every id recorded under type, then empties that list, so a second call for the same
	 * type does nothing. A type that was never recorded has no list and is skipped.
	 */
	public void cancelByType(int type) {
		ArrayList<Integer> typeIds = ids.get(type);
		if (typeIds != null) {
			Iterator<Integer> iterator = typeIds.iterator();
			while (iterator.hasNext()) {
				Integer id = iterator.next();
				cancelNotification(id);
			}
			typeIds.clear();
		}
	}

	/**
	 * Appends id to the list for type, creating the list on first use. It does not check for
	 * duplicates. Every call also sends the badge value "1" to RedDotController, however many ids
	 * are already pending.
	 */
	public void addToIds(int type, int id) {
		ArrayList<Integer> typeIds = ids.get(type);
		if (typeIds == null) {
			typeIds = new ArrayList<Integer>();
		}
		typeIds.add(id);
		// The put is needed only when the list was just created. For an existing list it stores
		// the same reference again.
		ids.put(type, typeIds);
		RedDotController.getInstance().sendBadgeNumber("1");
	}

	/**
	 * Removes the single login-elsewhere notification posted by addLoginOnOtherNotification under
	 * its fixed id.
	 */
	public void cancelOtherLoginNotification() {
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTICE_ID_OTHER_LOGIN);
		}
	}

	/**
	 * The parameter hides the field of the same name. Any id can be passed, generated or fixed.
	 */
	public void cancelNotification(int noticeIndex) {
		if (mNotificationManager != null) {
			mNotificationManager.cancel(noticeIndex);
		}
	}

	/**
	 * Counter behind the generated ids. getNewNoticeIndex increments it, cancelAllNotification
	 * resets it to 0, and cancelFeedbackNotification reads it. It is not synchronized.
	 */
	private int noticeIndex = 0;

	/**
	 * Pre-increments before adding. Example: the counter is 0, the first call returns 100001 and
	 * leaves the counter at 1, and the fourth call returns 100004.
	 */
	private int getNewNoticeIndex() {
		return NOTICE_ID_CUSTOM + ++noticeIndex;
	}

	public void addLiveNotification() {

	}

	/**
	 * Does nothing when UserConfigDao reports system notifications off, as do all the add methods
	 * that follow. Otherwise it spends one generated id and opens WebViewActivity with extra
	 * "type" 8, the url and the three numeric ids.
	 */
	public void addWebNotification(String content, String url, long cid, long mid, long tid) {
		if (UserConfigDao.getInstance().getSysNotify()) {
			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = content;
			Intent intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra("type", 8);
			intent.putExtra("url", url);
			intent.putExtra("cid", cid);
			intent.putExtra("mid", mid);
			intent.putExtra("tid", tid);
			intent.putExtra(EXTRA_FROM_NOTIFICATION, true);
			intent.putExtra(EXTRA_NOTIFICATION_TYPE, TYPE_LEAVE);
			addToIds(TYPE_LEAVE, noticeIndex);

			// CLEAR_TOP finishes the activities above an existing instance of WebViewActivity in
			// its task before delivering this intent. NEW_TASK allows the launch from the
			// application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// PendingIntents differ only by request code when their intents have the same target
			// and action, because extras do not count. A per-millisecond request code (the long
			// time truncated to int) keeps FLAG_UPDATE_CURRENT from overwriting the extras of a
			// notification posted earlier.
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;

			Builder builder = new Builder(mContext);
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			// DEFAULT_ALL takes the system's default sound, vibration and lights for the posted
			// notification.
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(MainConfig.iconName);
			builder.setContentText(content);

			// Posts the Builder's notification under the generated id. Auto-cancel removes it when
			// tapped, but the id stays in its ids list until cancelByType runs for that type.
			mNotificationManager.notify(noticeIndex, builder.getNotification());
		}
	}

	/**
	 * Same flow as addWebNotification, but sends "type" 10, the eventId and hideRightButton to
	 * WebViewActivity, and records the id under TYPE_ZHIXIAO_EVENT.
	 */
	public void addWebEventNotification(String content, String url, long eventId) {
		if (UserConfigDao.getInstance().getSysNotify()) {
			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = content;
			Intent intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra("type", 10);
			intent.putExtra("url", url);
			intent.putExtra("eventId", eventId);
			intent.putExtra("hideRightButton", true);
			intent.putExtra(EXTRA_FROM_NOTIFICATION, true);
			intent.putExtra(EXTRA_NOTIFICATION_TYPE, TYPE_LEAVE);
			addToIds(TYPE_ZHIXIAO_EVENT, noticeIndex);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;

			Builder builder = new Builder(mContext);
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(MainConfig.iconName);
			builder.setContentText(content);

			mNotificationManager.notify(noticeIndex, builder.getNotification());
		}
	}

	/**
	 * Opens TotalScoreDetailActivity. The pid argument travels under the extra name "examId", next
	 * to cid, number and mid.
	 */
	public void addScoreNotification(String msg, String title, long pid, long cid, long number, long mid) {
		if (UserConfigDao.getInstance().getSysNotify()) {
			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = msg;

			Intent intent = new Intent(mContext, TotalScoreDetailActivity.class);
			intent.putExtra("examId", pid);
			intent.putExtra("cid", cid);
			intent.putExtra("number", number);
			intent.putExtra("mid", mid);
			intent.putExtra(EXTRA_FROM_NOTIFICATION, true);
			intent.putExtra(EXTRA_NOTIFICATION_TYPE, TYPE_SCORE);
			addToIds(TYPE_SCORE, noticeIndex);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;

			// The heading becomes the given title followed by the app name in parentheses.
			// Example: "Exam" becomes "Exam(" + MainConfig.iconName + ")".
			title = title + "(" + MainConfig.iconName + ")";
			Builder builder = new Builder(mContext);
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(title);
			builder.setContentText(msg);

			mNotificationManager.notify(noticeIndex, builder.getNotification());
		}
	}

	/**
	 * Same flow as addScoreNotification, but opens PhysicalDetailActivity and passes pid under its
	 * own name. The id is recorded under TYPE_PHYSICAL.
	 */
	public void addPhysicalNotification(String msg, String title, long pid, long cid, long number, long mid) {
		if (UserConfigDao.getInstance().getSysNotify()) {
			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = msg;

			Intent intent = new Intent(mContext, PhysicalDetailActivity.class);
			intent.putExtra("pid", pid);
			intent.putExtra("cid", cid);
			intent.putExtra("number", number);
			intent.putExtra("mid", mid);
			intent.putExtra(EXTRA_FROM_NOTIFICATION, true);
			intent.putExtra(EXTRA_NOTIFICATION_TYPE, TYPE_PHYSICAL);
			addToIds(TYPE_PHYSICAL, noticeIndex);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;

			title = title + "(" + MainConfig.iconName + ")";
			Builder builder = new Builder(mContext);
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(title);
			builder.setContentText(msg);

			mNotificationManager.notify(noticeIndex, builder.getNotification());
		}
	}

	public void addNewsNotification(String msg, String title, long tid, long mid) {
		if (UserConfigDao.getInstance().getSysNotify()) {
			// An empty title returns before getNewNoticeIndex runs, so no id is used and nothing
			// is recorded in ids.
			if (StringUtil.isEmpty(title)) {
				return;
			}
			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = msg;

			Intent intent = new Intent(mContext, NewsDetailActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("newsId", tid);
			intent.putExtra("mid", mid);
			intent.putExtra(EXTRA_FROM_NOTIFICATION, true);
			intent.putExtra(EXTRA_NOTIFICATION_TYPE, TYPE_SCHOOL);
			addToIds(TYPE_SCHOOL, noticeIndex);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;
			title = title + "(" + MainConfig.iconName + ")";
			Builder builder = new Builder(mContext);
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(title);
			builder.setContentText(msg);
			
			mNotificationManager.notify(noticeIndex, builder.getNotification());
		}
	}

	/**
	 * The class id arrives as a String and is converted below.
	 */
	public void addClassNewsNotification(String msg, String title, String cid, long tid, long mid) {
		if (UserConfigDao.getInstance().getSysNotify()) {
			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = msg;

			Intent intent = new Intent(mContext, NoticeDetailsActivity.class);
			intent.putExtra("title", title);
			// Long.valueOf parses cid as a decimal long. A null or non-numeric cid throws
			// NumberFormatException before anything is posted.
			intent.putExtra("cid", Long.valueOf(cid));
			intent.putExtra("forumsId", tid);
			intent.putExtra("mid", mid);
			intent.putExtra("type", 0);
			intent.putExtra("type_class_news", 14);

			intent.putExtra(EXTRA_FROM_NOTIFICATION, true);
			intent.putExtra(EXTRA_NOTIFICATION_TYPE, TYPE_CLASS);
			addToIds(TYPE_CLASS, noticeIndex);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;

			title = title + "(" + MainConfig.iconName + ")";
			Builder builder = new Builder(mContext);
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(title);
			builder.setContentText(msg);

			mNotificationManager.notify(noticeIndex, builder.getNotification());
		}
	}

	/**
	 * The ticker is a fixed "feedback message" label with the app name, and msg appears only as
	 * the content text. The intent adds SINGLE_TOP to the usual flags.
	 */
	public void updateFeedbackNotification(String msg) {
		if (UserConfigDao.getInstance().getSysNotify()) {

			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
			notification.defaults |= Notification.DEFAULT_SOUND;

			String tempMsg = msg;
			// Truncation starts only above 41 characters. A 41-character message is kept whole,
			// while a 42-character one is cut to its first 40.
			if (msg.length() > 41) {
				tempMsg = msg.substring(0, 40);
			}
			notification.tickerText = "反馈消息(" + MainConfig.iconName + ")";

			Intent intent = new Intent(mContext, FeedbackActivity.class);
			// With SINGLE_TOP, if FeedbackActivity is already on top it receives this intent
			// through onNewIntent instead of being recreated.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_FROM_NOTIFICATION, true);
			intent.putExtra(EXTRA_NOTIFICATION_TYPE, TYPE_FEEDBACK);
			addToIds(TYPE_FEEDBACK, noticeIndex);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;

			Builder builder = new Builder(mContext);
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(MainConfig.iconName);
			builder.setContentText(tempMsg);

			mNotificationManager.notify(noticeIndex, builder.getNotification());

			cancelFeedbackNotification();
		}
	}

	/**
	 * The title argument serves as both ticker and content text under a fixed "hot information"
	 * heading. The url and mid_type reach WebViewActivity with "type" 9.
	 */
	public void addHotInfoNotification(String url, String title, long mid_type) {
		if (UserConfigDao.getInstance().getSysNotify()) {
			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = title;

			Intent intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra(EXTRA_FROM_NOTIFICATION, true);
			intent.putExtra(EXTRA_NOTIFICATION_TYPE, TYPE_FEEDBACK);
			intent.putExtra("url", url);
			intent.putExtra("mid_type", mid_type);
			intent.putExtra("type", 9);
			addToIds(TYPE_SCORE, noticeIndex);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;

			String msgTitle = "热点资讯" + "(" + MainConfig.iconName + ")";
			Builder builder = new Builder(mContext);
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(msgTitle);
			builder.setContentText(title);

			mNotificationManager.notify(noticeIndex, builder.getNotification());
		}
	}

	/**
	 * Targets NOTICE_ID_CUSTOM + noticeIndex, which is the id most recently returned by
	 * getNewNoticeIndex, whichever add method took it. Right after cancelAllNotification this is
	 * 100000, an id the counter never returns.
	 */
	public void cancelFeedbackNotification() {
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTICE_ID_CUSTOM + noticeIndex);
		}
	}

	/**
	 * Uses the caller's intent unchanged and the fixed NOTICE_ID_OTHER_LOGIN, so a repeated call
	 * replaces the previous notice. The id is not added to ids, so only
	 * cancelOtherLoginNotification or cancelAllNotification removes it.
	 */
	public void addLoginOnOtherNotification(String msg, Intent intent) {
		if (UserConfigDao.getInstance().getSysNotify()) {
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = msg;

			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;

			Builder builder = new Builder(mContext);
			String title = MainConfig.iconName;
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(title);
			builder.setContentText(msg);
			// Saves msg as the login-elsewhere tip in ConfigDao. This happens only when system
			// notifications are enabled, because it sits inside the same check.
			ConfigDao.getInstance().setLoginOnOtherTip(msg);

			mNotificationManager.notify(NOTICE_ID_OTHER_LOGIN, builder.getNotification());
		}
	}

	/**
	 * Spends a generated id but does not record it in ids, so cancelByType cannot reach this
	 * notification. The caller's intent is wrapped as given, with its flags untouched.
	 */
	public void addSystemMessageNotification(String msg, Intent intent) {
		if (UserConfigDao.getInstance().getSysNotify()) {

			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = msg;

			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;

			Builder builder = new Builder(mContext);
			String title = "系统消息(" + MainConfig.iconName + ")";
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(title);
			builder.setContentText(msg);

			mNotificationManager.notify(noticeIndex, builder.getNotification());
		}
	}

	/**
	 * Same as addSystemMessageNotification except for the "growth space" heading. It is also
	 * absent from ids.
	 */
	public void addGrowthMessageNotification(String msg, Intent intent) {
		if (UserConfigDao.getInstance().getSysNotify()) {

			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = msg;

			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;

			Builder builder = new Builder(mContext);
			String title = "成长空间(" + MainConfig.iconName + ")";
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(title);
			builder.setContentText(msg);

			mNotificationManager.notify(noticeIndex, builder.getNotification());
		}
	}

	/**
	 * Built directly instead of through Builder. FLAG_ONGOING_EVENT keeps it from being swiped
	 * away, and the null sound keeps each refresh silent. This method does not check the
	 * system-notify setting.
	 */
	private Notification getRadioNotification(SchoolRadioEntity entity) {
		Notification notification = new Notification();
		notification.when = System.currentTimeMillis();
		notification.icon = MainConfig.icon_id;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.sound = null;
		notification.tickerText = entity.title;

		// The collapsed view is the custom radio layout from initRadioRemoteViews, rebuilt on
		// every call so it shows the current title and play state.
		notification.contentView = initRadioRemoteViews(entity);
		Intent intent = new Intent(mContext, SchoolRadioActivity.class);
		intent.putExtra(EXTRA_FROM_NOTIFICATION, true);
		// The title is read from RadioController when the notification is built, not when it is
		// tapped.
		intent.putExtra("title", RadioController.getInstance().getTitle());
		PendingIntent pendingintent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingintent;

		return notification;
	}

	/**
	 * Does nothing while RadioController has no data. Otherwise it posts or replaces the single
	 * notification under NOTICE_ID_RADIO.
	 */
	public void addRadioNotification() {
		SchoolRadioEntity entity = RadioController.getInstance().getData();
		if (entity != null) {
			Notification notification = getRadioNotification(entity);
			mNotificationManager.notify(NOTICE_ID_RADIO, notification);
			// Set on the first successful post. Nothing in this class sets it back to false, and
			// changeSong relies on it.
			hasRadioNotification = true;
		}
	}

	/**
	 * Fills the radio layout with the entity's title, broadcaster and the app icon, and attaches
	 * broadcast PendingIntents to the play and cancel buttons.
	 */
	private RemoteViews initRadioRemoteViews(SchoolRadioEntity entity) {
		RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.layout_radio_bar);
		remoteViews.setTextViewText(R.id.tv_name, entity.title);
		remoteViews.setTextViewText(R.id.tv_content, entity.broadcaster);
		remoteViews.setImageViewResource(R.id.iv_avatar, MainConfig.icon_id);
		// A playing radio shows the pause icon and a stopped one shows the play icon, so the
		// button always shows the action a tap would take.
		boolean isPlaying = RadioController.getInstance().isPlaying();
		if (isPlaying) {
			remoteViews.setImageViewResource(R.id.iv_play, R.drawable.icon_radio_pause);
		} else {
			remoteViews.setImageViewResource(R.id.iv_play, R.drawable.icon_radio_play);
		}

		// Below API level 11 the play and cancel buttons are hidden, since clickable views inside
		// a notification layout are not supported there.
		if (Build.VERSION.SDK_INT < 11) {
			remoteViews.setViewVisibility(R.id.iv_play, View.GONE);
			remoteViews.setViewVisibility(R.id.iv_cancel, View.GONE);
		}

		Intent intent = new Intent("CHANGE");

		// Both broadcasts use request code 0, but their actions differ, so they stay separate
		// PendingIntents. FLAG_UPDATE_CURRENT refreshes each one in place.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.iv_play, pendingIntent);
		Intent cancel_intent = new Intent("CANCEL_RADIO_NOTIFICATION");
		PendingIntent cancel_pendingintent = PendingIntent.getBroadcast(mContext, 0, cancel_intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.iv_cancel, cancel_pendingintent);
		return remoteViews;
	}

	/**
	 * Removes the radio notification. hasRadioNotification stays true, so a later CHANGE_RADIO
	 * posts it again.
	 */
	public void cancelRadioNotification() {
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTICE_ID_RADIO);
		}
	}

	/**
	 * Registers through LocalBroadcastManager, so only broadcasts sent inside this process through
	 * that manager reach RadioReceiver.
	 */
	private void registerReceiver() {
		receiver = new RadioReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("INIT_RADIO_OVER");
		filter.addAction("PLAY_RADIO");
		filter.addAction("PAUSE_RADIO");
		filter.addAction("PLAYING_RADIO");
		filter.addAction("SEEKBAR_RADIO");
		filter.addAction("RESET_RADIO");
		filter.addAction("CHANGE_RADIO");
		filter.addAction("CANCEL_RADIO_NOTIFICATION");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
	}

	/**
	 * Turns radio state broadcasts into refreshes or removal of the radio notification.
	 */
	private class RadioReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents whose action matches the filter are delivered, so action is one of the
			// eight registered strings and is not null here.
			final String action = intent.getAction();
			// INIT_RADIO_OVER and SEEKBAR_RADIO are received but change nothing.
			if (action.equals("INIT_RADIO_OVER")) {

			} else if (action.equals("PLAY_RADIO")) {
				// Play, pause, playing and reset all re-post the notification, which rebuilds the
				// view with the current play icon and title.
				addRadioNotification();
			} else if (action.equals("PAUSE_RADIO")) {
				addRadioNotification();
			} else if (action.equals("PLAYING_RADIO")) {
				addRadioNotification();
			} else if (action.equals("SEEKBAR_RADIO")) {

			} else if (action.equals("RESET_RADIO")) {
				addRadioNotification();
			} else if (action.equals("CHANGE_RADIO")) {
				// Unlike the cases above, this re-posts only if a radio notification was posted at
				// some earlier point.
				changeSong();
			} else if (action.equals("CANCEL_RADIO_NOTIFICATION")) {
				cancelRadioNotification();
			}
		}

	}

	/**
	 * Records whether addRadioNotification has ever posted. changeSong reads it.
	 */
	private boolean hasRadioNotification = false;

	/**
	 * Same flow as addNewsNotification, but opens EduinNewsDetailActivity with the id recorded
	 * under TYPE_EDUIN_NEWS. It has no empty-title check.
	 */
	public void addEduinNewsNotification(String msg, String title, long tid, long mid) {
		if (UserConfigDao.getInstance().getSysNotify()) {
			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = msg;

			Intent intent = new Intent(mContext, EduinNewsDetailActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("newsId", tid);
			intent.putExtra("mid", mid);
			intent.putExtra(EXTRA_FROM_NOTIFICATION, true);
			intent.putExtra(EXTRA_NOTIFICATION_TYPE, TYPE_EDUIN_NEWS);
			addToIds(TYPE_EDUIN_NEWS, noticeIndex);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;
			title = title + "(" + MainConfig.iconName + ")";
			Builder builder = new Builder(mContext);
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(title);
			builder.setContentText(msg);

			mNotificationManager.notify(noticeIndex, builder.getNotification());
		}
	}

	/**
	 * Opens LeaveDetailActivity with lid, mid and last, and records the id under
	 * TYPE_NEW_SCHOOL_LEAVE.
	 */
	public void addNewSchollLeaveNotification(String msg, String title, long lid, long mid, long last) {
		if (UserConfigDao.getInstance().getSysNotify()) {
			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = msg;

			Intent intent = new Intent(mContext, LeaveDetailActivity.class);
			intent.putExtra("lid", lid);
			intent.putExtra("mid", mid);
			intent.putExtra("last", last);
			intent.putExtra(EXTRA_FROM_NOTIFICATION, true);
			intent.putExtra(EXTRA_NOTIFICATION_TYPE, TYPE_NEW_SCHOOL_LEAVE);
			addToIds(TYPE_NEW_SCHOOL_LEAVE, noticeIndex);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;
			title = title + "(" + MainConfig.iconName + ")";
			Builder builder = new Builder(mContext);
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(title);
			builder.setContentText(msg);

			mNotificationManager.notify(noticeIndex, builder.getNotification());
		}
	}

	/**
	 * Chooses the target activity and TYPE_* key from type, then adds the same lid, mid and last
	 * extras to whichever intent was chosen.
	 */
	public void addSchoolCarOrRepairNotification(long type,String msg, String title, long lid, long mid, long last) {
		if (UserConfigDao.getInstance().getSysNotify()) {
			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = msg;

			Intent intent;
			// Only 10012 and 10014 are matched exactly. Any other value, for example 10013, falls
			// through to the repair page and TYPE_REPAIR.
			if(type == 10012L){
				// 拼车
				intent = new Intent(mContext, CarPoolingDetailActivity.class);
				intent.putExtra(EXTRA_NOTIFICATION_TYPE, TYPE_CAR_POOLING);
				addToIds(TYPE_CAR_POOLING, noticeIndex);
			}else if(type == 10014L){
				//  文件审批
				intent = new Intent(mContext, DocumentApprovalDetailActivity.class);
				intent.putExtra(EXTRA_NOTIFICATION_TYPE, TYPE_DOCUMENT_APPROVAL);
				addToIds(TYPE_DOCUMENT_APPROVAL, noticeIndex);
			}
			else{
				//  维修
				intent = new Intent(mContext, RepairItemsDetailActivity.class);
				intent.putExtra(EXTRA_NOTIFICATION_TYPE, TYPE_REPAIR);
				addToIds(TYPE_REPAIR, noticeIndex);
			}
			
			// These shared extras are added after the branch, so every target receives the same
			// keys.
			intent.putExtra("lid", lid);
			intent.putExtra("mid", mid);
			intent.putExtra("last", last);
			intent.putExtra(EXTRA_FROM_NOTIFICATION, true);
			
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;
			title = title + "(" + MainConfig.iconName + ")";
			Builder builder = new Builder(mContext);
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(title);
			builder.setContentText(msg);
			
			mNotificationManager.notify(noticeIndex, builder.getNotification());
		}
	}

	
	
	/**
	 * A song change refreshes the radio notification only if one has been posted before, so it
	 * never creates the first one.
	 */
	private void changeSong() {
		if (hasRadioNotification) {
			addRadioNotification();
		}
	}

	/**
	 * Posts a chat notification that opens the app's main tab screen rather than a conversation.
	 */
	public void updateMsgNotification(boolean needSound, NotificationEntity notiEntity) {

		// Skipped entirely when the sender uid is the friend currently shown in MessageActivity,
		// or the gid is the group currently shown there, as well as when system notifications are
		// off.
		if (UserConfigDao.getInstance().getSysNotify() && MessageActivity.friendIdShowing != notiEntity.uid && MessageActivity.groupIDShowing != notiEntity.gid) {

			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			if (needSound) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}

			String msg = notiEntity.title;
			String tempMsg = msg;
			if (msg.length() > 41) {
				tempMsg = msg.substring(0, 40);
			}

			Intent intent = null;
			PendingIntent pendingIntent = null;
			// Bureau accounts open BureauMainTabActivity at index 0. Other accounts open
			// MainTabActivity at index 1.
			if (RegisterController.getInstance().isBureau()) {
				intent = new Intent(mContext, BureauMainTabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("index", 0);
			} else {
				intent = new Intent(mContext, MainTabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("index", 1);
			}
			
			// addFlags ORs these flags onto the CLEAR_TOP already set, so the intent ends with
			// NEW_TASK, SINGLE_TOP and CLEAR_TOP.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(EXTRA_FROM_NOTIFICATION, true);

			addToIds(TYPE_MSG, noticeIndex);
			// Request code 0 with the same target means every message notification shares one
			// PendingIntent. FLAG_UPDATE_CURRENT refreshes its extras, which are the same on each
			// call.
			pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.tickerText = tempMsg;
			notification.contentIntent = pendingIntent;

			Builder builder = new Builder(mContext);

			String title = MainConfig.iconName;
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(title);
			builder.setContentText(tempMsg);

			mNotificationManager.notify(noticeIndex, builder.getNotification());
		}
	}

	/**
	 * Opens TeacherCommentActivity with cid, the student number under "studentNumberId", and
	 * "type" 1. The id is not recorded in ids.
	 */
	public void addGrowthTeacherEvaluationNotification(String msg, long cid, long number) {
		if (UserConfigDao.getInstance().getSysNotify()) {
			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = msg;

			Intent intent = new Intent(mContext, TeacherCommentActivity.class);
			intent.putExtra("cid", cid);
			intent.putExtra("studentNumberId", number);
			intent.putExtra("type", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;

			Builder builder = new Builder(mContext);
			String title = MainConfig.iconName;
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(title);
			builder.setContentText(msg);

			mNotificationManager.notify(noticeIndex, builder.getNotification());
		}
	}

	/**
	 * Opens TeacherCommentListActivity. Like the teacher variant, the generated id is not recorded
	 * in ids.
	 */
	public void addGrowthStudentEvaluationNotification(String msg, long cid, long number, long id) {
		if (UserConfigDao.getInstance().getSysNotify()) {
			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = msg;

			Intent intent = new Intent(mContext, TeacherCommentListActivity.class);
			intent.putExtra("cid", cid);
			intent.putExtra("studentNumberId", number);
			// An id of 0 is left out, so the activity sees the extra as absent rather than as 0.
			if (id != 0) {
				intent.putExtra("id", id);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;

			Builder builder = new Builder(mContext);
			String title = MainConfig.iconName;
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(title);
			builder.setContentText(msg);

			mNotificationManager.notify(noticeIndex, builder.getNotification());
		}
	}
	
	/**
	 * 签到
	 */
	public void addCheckInNotification(String msg, long cid, long number) {
		// Opens CheckInActivity on its class tab, passing a preset status object together with cid
		// and number.
		if (UserConfigDao.getInstance().getSysNotify()) {
			int noticeIndex = getNewNoticeIndex();
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.icon = MainConfig.icon_id;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = msg;

			Intent intent = new Intent(mContext, CheckInActivity.class);
			// A fresh status object with card 1, school 1 and authority 0 is sent on every call,
			// whatever the caller's state.
			CheckInStatusEntity statusEntity = new CheckInStatusEntity();
			statusEntity.card = 1;
			statusEntity.school = 1;
			statusEntity.authority = 0;
			intent.putExtra("status", statusEntity);
			intent.putExtra("cid", cid);
			intent.putExtra("number", number);
			// 跳转到班级考勤页
			intent.putExtra("tab", CheckInActivity.TYPE_CHECK_IN_CLASS);
			// Recorded under TYPE_Check_IN, although no EXTRA_NOTIFICATION_TYPE or
			// EXTRA_FROM_NOTIFICATION is put on this intent.
			addToIds(TYPE_Check_IN, noticeIndex);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;

			Builder builder = new Builder(mContext);
			String title = MainConfig.iconName;
			builder.setSmallIcon(MainConfig.icon_id);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(title);
			builder.setContentText(msg);

			mNotificationManager.notify(noticeIndex, builder.getNotification());
		}
	}
	

}
