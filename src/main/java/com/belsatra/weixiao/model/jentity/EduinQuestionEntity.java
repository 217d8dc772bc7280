/*
 * Holds one question put to an inspector: id, asker uid, question text, answer text and two long
 * times, one for the answer and one for the last update.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * One question put to an education inspector, with its answer.
 */
public class EduinQuestionEntity implements Serializable {
	private String answer;
	/**
	 * Times are longs; this class does not fix their unit.
	 */
	private long answertime;
	private long id;
	private String message;
	private long uid;
	private long updatetime;

	public String getAnswer() {
		return answer;
	}

	public long getAnswertime() {
		return answertime;
	}

	public long getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public long getUid() {
		return uid;
	}

	public long getUpdatetime() {
		return updatetime;
	}
}
