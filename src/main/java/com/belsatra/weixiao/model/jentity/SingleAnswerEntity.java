/*
 * Caches one student's answer to a question: question id and type, difficulty, chosen options,
 * correct answers, and images kept both as ints and as url strings. Every field has a setter, so
 * the answer can be built and updated step by step. Each list stays null until it is set.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * A student's cached answer to one question of the answer card.
 */
public class SingleAnswerEntity implements Serializable {
	private int degree;
	private int questionId;
	/**
	 * Holds Integers, while imgUrlList holds strings; the two are separate lists, and nothing here
	 * keeps them the same length.
	 */
	private List<Integer> imageList;
	private List<String> imgUrlList;
	private List<String> optionList;
	private int questionType;
	private List<String> trueAnswer;

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public List<Integer> getImageList() {
		return imageList;
	}

	public void setImageList(List<Integer> imageList) {
		this.imageList = imageList;
	}

	public List<String> getImgUrlList() {
		return imgUrlList;
	}

	public void setImgUrlList(List<String> imgUrlList) {
		this.imgUrlList = imgUrlList;
	}

	public List<String> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<String> optionList) {
		this.optionList = optionList;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public List<String> getTrueAnswer() {
		return trueAnswer;
	}

	public void setTrueAnswer(List<String> trueAnswer) {
		this.trueAnswer = trueAnswer;
	}
}
