/*
 * Holder with private fields for homework answers. It has a work time and a list of per-question
 * entries with fill-in text, chosen options, image values, sentence scores, and speech score and
 * time.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.List;

public class AnswerEntity {

	private int workTime;
	private List<SingleEntity> singleAnswerList;

	class SingleEntity{
		private int homeworkId;
		private int questionId;
		private int questionType;
		private List<String> fillAnswerList;
		private List<String> optionList;
		private List<Integer> imageList;
		private List<Float> sentenceScoreList;
		private float speechScore;
		private int speechTime;
	}
	
}
