/*
 * Turns bracketed smiley codes in text into drawn emoji without changing the characters. One
 * regex, built once in the constructor from all the codes, finds them, and each match is covered
 * by an EmojiSpan that measures and draws the mapped emoji in place of the code. sSmileyTexts,
 * sEmojis and sButtonIds are matched by index, which both the constructor and getSmileyText rely
 * on; the extra last button id maps to DELETE_TEXT. All callers share the single instance from
 * getInstance.
 */
package com.belsatra.weixiao.view.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.belsatra.weixiao.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析：文字里的表情代码（如 "[微笑]"）显示成表情图案。
 * 文字本身不变（发给服务器的仍是代码），只在代码上盖一个绘制表情的 span。
 * 表情面板上每个按钮的 id 在 sButtonIds 里，点击时用 getSmileyText 取得要插入的代码。
 */
public class SmileyParser {

	/** 面板上删除键对应的文字，调用方据此发送退格 */
	public static final String DELETE_TEXT = "[删除]";

	/** 表情代码，与 sEmojis、sButtonIds 一一对应 */
	private static final String[] sSmileyTexts = { "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]",
			"[闭嘴]", "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]", "[酷]", "[冷汗]", "[抓狂]",
			"[吐]" };

	/** 每个表情代码显示的图案 */
	private static final String[] sEmojis = { "\uD83D\uDE42", "\uD83D\uDE12", "\uD83D\uDE0D", "\uD83D\uDE33",
			"\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE0A", "\uD83E\uDD10", "\uD83D\uDE34", "\uD83D\uDE2D",
			"\uD83D\uDE05", "\uD83D\uDE21", "\uD83D\uDE1C", "\uD83D\uDE01", "\uD83D\uDE32", "\uD83D\uDE1E",
			"\uD83D\uDE0E", "\uD83D\uDE13", "\uD83D\uDE2B", "\uD83E\uDD2E" };

	/** 表情面板上的按钮，最后一个是删除键 */
	public static final int[] sButtonIds = { R.id.smiley_0, R.id.smiley_1, R.id.smiley_2, R.id.smiley_3,
			R.id.smiley_4, R.id.smiley_5, R.id.smiley_6, R.id.smiley_7, R.id.smiley_8, R.id.smiley_9, R.id.smiley_10,
			R.id.smiley_11, R.id.smiley_12, R.id.smiley_13, R.id.smiley_14, R.id.smiley_15, R.id.smiley_16,
			R.id.smiley_17, R.id.smiley_18, R.id.smiley_19, R.id.smiley_del };

	private static SmileyParser sInstance;

	private final Pattern mPattern;
	private final Map<String, String> mSmileyToEmoji = new HashMap<String, String>();

	/**
	 * Lazily created and synchronized, so concurrent first calls build only one parser.
	 */
	public static synchronized SmileyParser getInstance() {
		if (sInstance == null) {
			sInstance = new SmileyParser();
		}
		return sInstance;
	}

	private SmileyParser() {
		StringBuilder patternString = new StringBuilder();
		patternString.append('(');
		for (int i = 0; i < sSmileyTexts.length; i++) {
			// Pairs each code with the emoji at the same index; sEmojis must be at least as long
			// as sSmileyTexts.
			mSmileyToEmoji.put(sSmileyTexts[i], sEmojis[i]);
			if (i > 0) {
				patternString.append('|');
			}
			// quote escapes the square brackets so each code matches literally; the result is a
			// single group of alternatives, one per code.
			patternString.append(Pattern.quote(sSmileyTexts[i]));
		}
		patternString.append(')');
		mPattern = Pattern.compile(patternString.toString());
	}

	/**
	 * 面板按钮 id 对应的文字：表情代码，删除键为 "[删除]"，不认识的 id 为 null。
	 */
	public String getSmileyText(int viewId) {
		for (int i = 0; i < sButtonIds.length; i++) {
			if (sButtonIds[i] == viewId) {
				// Indexes past the smiley codes land on the delete key: with 20 codes and 21 ids,
				// index 20 gives DELETE_TEXT.
				return i < sSmileyTexts.length ? sSmileyTexts[i] : DELETE_TEXT;
			}
		}
		return null;
	}

	/**
	 * 把整段文字里的表情代码换成表情图案，textSize 为显示文字的像素大小。
	 */
	public SpannableStringBuilder addSmileySpans(CharSequence text, float textSize) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (text == null) {
			return builder;
		}
		// Passes the full range, so every code in the text gets a span.
		addSmileySpans(text, textSize, builder, 0, text.length());
		return builder;
	}

	/** 把 TextView 当前文字里的表情代码就地换成图案 */
	public void addSmileySpans(TextView textView) {
		if (textView == null) {
			return;
		}
		// The text is replaced with a new builder; because addSmileySpans appends the old text,
		// spans it carried are copied along.
		textView.setText(addSmileySpans(textView.getText(), textView.getTextSize()));
	}

	/**
	 * 把 text 整段（保留原有 span）追加到 result，只在 [start, end) 内查找表情代码并加上图案。
	 *
	 * @return 本次新加上的表情个数
	 */
	public int addSmileySpans(CharSequence text, float textSize, SpannableStringBuilder result, int start, int end) {
		if (text == null) {
			return 0;
		}
		// Matches are found relative to start within text and then shifted by offset, where text
		// begins in result, to give positions in result.
		int offset = result.length();
		result.append(text);
		int length = text.length();
		// start and end are clamped to the text: a start of -1 becomes 0, and an end past the
		// length becomes the length; an empty or reversed range still appends the text but adds no
		// spans.
		if (start < 0) {
			start = 0;
		}
		if (end > length) {
			end = length;
		}
		if (start >= end) {
			return 0;
		}
		int count = 0;
		Matcher matcher = mPattern.matcher(text.subSequence(start, end));
		while (matcher.find()) {
			// Example: if result already held 5 characters, start 2 and a match at 3..7 of the
			// subsequence give a span at 10..14 in result.
			int s = offset + start + matcher.start();
			int e = offset + start + matcher.end();
			// 已经显示成图案的代码不再重复加
			if (result.getSpans(s, e, EmojiSpan.class).length > 0) {
				continue;
			}
			result.setSpan(new EmojiSpan(mSmileyToEmoji.get(matcher.group()), textSize), s, e,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			count++;
		}
		return count;
	}

	/** 用一个表情字符替代显示被覆盖的代码文字 */
	public static class EmojiSpan extends ReplacementSpan {
		private final String mEmoji;
		private final float mTextSize;

		public EmojiSpan(String emoji, float textSize) {
			mEmoji = emoji;
			mTextSize = textSize;
		}

		/**
		 * The paint is copied so changing the size leaves the caller's paint alone; a textSize of
		 * 0 or below keeps the paint's own size.
		 */
		private Paint emojiPaint(Paint paint) {
			Paint p = new Paint(paint);
			if (mTextSize > 0) {
				p.setTextSize(mTextSize);
			}
			return p;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			Paint p = emojiPaint(paint);
			if (fm != null) {
				Paint.FontMetricsInt own = p.getFontMetricsInt();
				fm.ascent = own.ascent;
				fm.descent = own.descent;
				fm.top = own.top;
				fm.bottom = own.bottom;
			}
			return Math.round(p.measureText(mEmoji));
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
				Paint paint) {
			// Draws at x on the baseline y, with the same paint settings used for the metrics in
			// getSize.
			canvas.drawText(mEmoji, x, y, emojiPaint(paint));
		}
	}
}
