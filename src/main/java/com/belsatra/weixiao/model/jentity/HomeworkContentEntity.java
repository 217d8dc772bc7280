/*
 * One shape reused for several homework payloads: it nests itself as answers, first and second
 * answers, questions and homework, so the same field set describes a whole response and each part
 * of it. It is Serializable, as are both inner classes; they are non-static, so serializing one
 * also serializes its enclosing instance.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkContentEntity implements Serializable{
	
	/**
	 * These self-typed parts stay null unless the payload fills them, and toString recurses into
	 * each one, printing null for absent parts.
	 */
	public HomeworkContentEntity answers ;
	public HomeworkContentEntity first_answers ;
	public HomeworkContentEntity second_answers ;
	public HomeworkContentEntity questions ;
	public HomeworkContentEntity homework ;
	public BrowseRecordListEntity history;
	public ForumsPostsEntity comments;
	
	public String content;
	public long id;
	public String url ;
	public onLineUrls online;
	public String avatar ;
	public long dateline ;
	public String name  ;
	public int state     ;
	public long tid ;
	public int times ;
	public String title ;
	public long uid ;
	public int answer;
	public int finished;   //作业完成情况 1：未完成， 2，已提交， 3，已评阅
	public int version  ;  // 2.服务器版本2
	public ArrayList<PicEntity> pics;
	public HomeworkStatisticsEntity statistics ;
	public int number  ;    //题目数量
	public String qids ;
	public String status ;  // 作业状态 【unstart：未开始，progress：进行中，end： 已结束】
	
	@Override
	public String toString() {
		return "HomeworkContentEntity{answers=" + answers + ", first_answers=" + first_answers + ", second_answers=" + second_answers + ", questions=" + questions
				+ ", homework=" + homework + ", history=" + history + ", comments=" + comments + ", content='" + content + "', id=" + id + ", url='" + url + "', online=" + online + ", avatar='" + avatar
				+ "', dateline=" + dateline + ", name='" + name + "', state=" + state + ", tid=" + tid + ", times=" + times + ", title='" + title + "', uid=" + uid + ", answer=" + answer + ", finished="+finished
				+ ", version="+version + ", pics="+pics+", statistics="+statistics+ ", number=" + number +", qids='" +qids
				+ "', status='" + status +"'}";
	} 
	
	/**
	 * Non-static inner class, so creating an instance needs an enclosing HomeworkContentEntity; it
	 * holds three address strings.
	 */
	public class onLineUrls implements Serializable{
		public String exercise;
		public String report ;
		public String viewDetail;
	}
	
	// 统计 未完成/已提交/已评阅 对应数量
	public class HomeworkStatisticsEntity implements Serializable{
		/**
		 * Per-state counts in three int fields named state0, state2 and state3, each 0 when not
		 * filled.
		 */
		public int state0;
		public int state2;
		public int state3;
	}
}
