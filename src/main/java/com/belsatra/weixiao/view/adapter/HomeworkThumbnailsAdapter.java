/*
 * Reuses HomeworkContentPicAdapter as is, with the same thumbnail cells.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;

import com.belsatra.weixiao.model.jentity.PicEntity;

import java.util.ArrayList;

/**
 * 学生作业的缩略图宫格（提交的答案、批改后的图片），与作业详情里的图片宫格相同。
 */
public class HomeworkThumbnailsAdapter extends HomeworkContentPicAdapter {

	public HomeworkThumbnailsAdapter(Context context, ArrayList<PicEntity> pics) {
		super(context, pics);
	}
}
