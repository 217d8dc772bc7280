/*
 * Describes one module on the class detail page and renders its notes as styled text. setText asks
 * getStringBuilder to join the labels of a NoteEntity list into one string, with a colour span per
 * label. It then shows the TextView with that text, or hides it when no text came out.
 */
package com.belsatra.weixiao.model.jentity;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.StringUtil;

import java.util.ArrayList;

public class MyClassDetailItemEntity {

	public String module;
	public long id;
	public String icon;
	public String name;
	public String url;
	public int type;
	public ArrayList<Announcement> announcements;
	public ArrayList<NoteEntity> note;
	public ArrayList<NoteEntity> extra;
	public CheckInStatusEntity state;
	public SpaceStatusEntity space;
	public ArrayList<String> list;//头像

	/**
	 * Hides the view when there is no text and shows it otherwise, so a reused view is shown
	 * again.
	 */
	public void setText(TextView textView, ArrayList<NoteEntity> arrayList, boolean available) {
		SpannableStringBuilder sb = getStringBuilder(arrayList, available);
		if (sb == null) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(sb);
			textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns null when the list is null or the joined labels are empty, which setText turns into
	 * GONE. Span offsets run cumulatively: labels "ab" and "cde" give ranges 0–2 and 2–5. When
	 * available is true, red gets pure red at 1.3× size, blue and black get resource colours, and
	 * any other color stays unstyled. When it is false, every label uses text_note_color.
	 */
	private SpannableStringBuilder getStringBuilder(ArrayList<NoteEntity> arrayList, boolean available) {
		SpannableStringBuilder sb = null;
		if (arrayList != null) {
			String text = "";
			for (NoteEntity entity : arrayList) {
				// Labels must be non-null: the second loop calls length() on each one.
				text = text + entity.label;
			}
			if (!StringUtil.isEmpty(text)) {
				sb = new SpannableStringBuilder(text);
				int length = 0;
				for (NoteEntity entity : arrayList) {
					int start = length;
					int count = entity.label.length();
					length = length + count;
					if (available) {
						if ("red".equals(entity.color)) {
							// 0xffff0000 is fully opaque red in ARGB.
							ForegroundColorSpan span = new ForegroundColorSpan(0xffff0000);
							sb.setSpan(new RelativeSizeSpan(1.3f), start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							sb.setSpan(span, start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else if ("blue".equals(entity.color)) {
							ForegroundColorSpan span = new ForegroundColorSpan(MainApplication.getContext().getResources().getColor(R.color.blue_common));
							sb.setSpan(span, start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else if ("black".equals(entity.color)) {
							ForegroundColorSpan span = new ForegroundColorSpan(MainApplication.getContext().getResources().getColor(R.color.text_note_color));
							sb.setSpan(span, start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else {
						ForegroundColorSpan span = new ForegroundColorSpan(MainApplication.getContext().getResources().getColor(R.color.text_note_color));
						sb.setSpan(span, start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		return sb;
	}

	/**
	 * color has package access, so only code in this package can read it. getStringBuilder matches
	 * it against "red", "blue" and "black".
	 */
	public class NoteEntity {
		public String label;
		String color; // red / blue / black
	}

	/**
	 * Holds one announcement headline with its thread id and a dateline kept as text.
	 */
	public class Announcement {
		public String dateline;
		public String subject;
		public long tid;
	}
}
