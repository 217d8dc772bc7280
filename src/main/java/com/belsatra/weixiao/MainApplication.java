/*
 * Holds the application context and instance once onCreate has run, and keeps in-memory state that
 * several screens read and write through the getters and setters. The static getters rely on
 * onCreate having run first; before that getContext returns null. clearCache resets the shared
 * status entity and every per-instance field back to its default. Nothing here is persisted, so
 * all of this state is lost when the process ends.
 */
package com.belsatra.weixiao;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import com.belsatra.weixiao.model.jentity.RelatedPersonEntity;
import com.belsatra.weixiao.model.jentity.SaveStatusEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的 Application：保存全局 Context，并在内存里保存几个跨页面共享的状态
 * （当前班级、题库的年级/学科/出题方式、已选题目、批改图片、已选的相关人员）。
 */
public class MainApplication extends Application {

	/**
	 * Set once in onCreate and read by the static helpers from any thread afterwards.
	 */
	private static Context sContext;
	private static MainApplication sInstance;

	/** 题库"自动/手动"出题的状态，在题库各页面之间共享 */
	public static SaveStatusEntity mSaveStatusEntity = new SaveStatusEntity();

	private String cid;
	private int gradeId;
	private int subjectId;
	private int wayId;
	private int favorId;
	private List<Integer> manualIds;
	private List<Integer> saveList;
	private Bitmap correctBitmap;
	private ArrayList<RelatedPersonEntity.MessageBean> keepRelated;

	@Override
	public void onCreate() {
		super.onCreate();
		// sInstance must be assigned here, because clearCache reaches the instance fields only
		// through this static reference.
		sInstance = this;
		sContext = getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}

	public static LocalBroadcastManager getLocalBroadcastManager() {
		return LocalBroadcastManager.getInstance(sContext);
	}

	/**
	 * 退出登录时清掉内存里保存的跨页面状态。
	 */
	public static void clearCache() {
		// The status entity is replaced even when no instance exists yet, so a fresh object is
		// always in place after a logout.
		mSaveStatusEntity = new SaveStatusEntity();
		MainApplication app = sInstance;
		// Before onCreate there are no instance fields to reset.
		if (app == null) {
			return;
		}
		app.cid = null;
		app.gradeId = 0;
		app.subjectId = 0;
		app.wayId = 0;
		app.favorId = 0;
		app.manualIds = null;
		app.saveList = null;
		// Only the reference is dropped; the bitmap is not recycled here, so another holder can
		// still draw it.
		app.correctBitmap = null;
		app.keepRelated = null;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getGradeId() {
		return gradeId;
	}

	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getWayId() {
		return wayId;
	}

	public void setWayId(int wayId) {
		this.wayId = wayId;
	}

	public int getFavorId() {
		return favorId;
	}

	public void setFavorId(int favorId) {
		this.favorId = favorId;
	}

	public List<Integer> getManualIds() {
		return manualIds;
	}

	public void setManualIds(List<Integer> manualIds) {
		this.manualIds = manualIds;
	}

	public List<Integer> getSaveList() {
		return saveList;
	}

	public void setSaveList(List<Integer> saveList) {
		this.saveList = saveList;
	}

	public Bitmap getCorrectBitmap() {
		return correctBitmap;
	}

	public void setCorrectBitmap(Bitmap correctBitmap) {
		this.correctBitmap = correctBitmap;
	}

	public ArrayList<RelatedPersonEntity.MessageBean> getKeepRelated() {
		return keepRelated;
	}

	public void setKeepRelated(ArrayList<RelatedPersonEntity.MessageBean> keepRelated) {
		this.keepRelated = keepRelated;
	}
}
