/*
 * Turns the string extras of an Android Intent into ordered lists of HTTP name-value parameters,
 * one method per kind of request. Each method reads a fixed set of extra keys and adds each value
 * under the same key, in a fixed order. Most of them then write the values to the debug log. The
 * methods keep no state, so the single shared instance from getInstance carries nothing from one
 * call to the next. A null intent gives null, not an empty list, so callers must check the result
 * before sending it.
 */
package com.belsatra.weixiao.controller.custom;

import android.content.Intent;

import com.belsatra.weixiao.controller.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommonDataHandler {

	/**
	 * Set on the first getInstance call. Because it is public and not final, other code can read
	 * it or replace it directly.
	 */
	public static CommonDataHandler instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, unless the
	 * field has been reassigned in between.
	 */
	public static CommonDataHandler getInstance() {
		if (instance == null) {
			instance = new CommonDataHandler();
		}
		return instance;
	}

	/**
	 * 查看百科
	 * 
	 * @param intent
	 * @return
	 */
	public List<NameValuePair> getViewWikiParams(Intent intent) {
		// Every builder here answers a null intent with null rather than an empty list.
		if (intent == null) {
			return null;
		}

		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// getStringExtra gives null for a key the caller never set, and that value is still added
		// below under its key, so the list always has all four names.
		String op = intent.getStringExtra("op");
		String sid = intent.getStringExtra("sid");
		String uid = intent.getStringExtra("uid");
		String tid = intent.getStringExtra("tid");

		// Pairs are added in read order, so the request carries op, sid, uid, tid in that
		// sequence.
		paramList.add(new BasicNameValuePair("op", op));
		paramList.add(new BasicNameValuePair("sid", sid));
		paramList.add(new BasicNameValuePair("uid", uid));
		paramList.add(new BasicNameValuePair("tid", tid));
		// Logs the same four values just before they are returned, under the WIKIHOMEVIEW tag.
		Log.d("WIKIHOMEVIEW", "REQ op=" + op + " sid=" + sid + " uid=" + uid + " tid=" + tid);
		return paramList;
	}

	/**
	 * 
	 * 查看关注的百科
	 * 
	 * @param intent
	 * @return
	 */
	public List<NameValuePair> getFollowWikiListParams(Intent intent) {
		if (intent == null) {
			return null;
		}

		// Same pattern as getViewWikiParams, but with three keys: no tid is read or sent.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		String op = intent.getStringExtra("op");
		String sid = intent.getStringExtra("sid");
		String uid = intent.getStringExtra("uid");

		paramList.add(new BasicNameValuePair("op", op));
		paramList.add(new BasicNameValuePair("sid", sid));
		paramList.add(new BasicNameValuePair("uid", uid));
		Log.d("WIKIWATCHFULWIKI", "REQ op=" + op + " sid=" + sid + " uid=" + uid);
		return paramList;
	}

	/**
	 * 
	 * 查看关注者的百科列表
	 * 
	 * @param intent
	 * @return
	 */
	public List<NameValuePair> getWikiListParams(Intent intent) {
		if (intent == null) {
			return null;
		}

		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		String op = intent.getStringExtra("op");
		String sid = intent.getStringExtra("sid");
		String uid = intent.getStringExtra("uid");
		// subuid replaces the tid of the view request and names the other user whose list is being
		// fetched.
		String subuid = intent.getStringExtra("subuid");

		paramList.add(new BasicNameValuePair("op", op));
		paramList.add(new BasicNameValuePair("sid", sid));
		paramList.add(new BasicNameValuePair("uid", uid));
		paramList.add(new BasicNameValuePair("subuid", subuid));
		Log.d("WIKIHOME", "REQ op=" + op + " sid=" + sid + " uid=" + uid + " subuid=" + subuid);
		return paramList;
	}

	/**
	 * 
	 * 取消关注
	 * 
	 * @param intent
	 * @return
	 */
	public List<NameValuePair> getCancelWikiFollowParams(Intent intent) {
		if (intent == null) {
			return null;
		}

		// Builds exactly the same four keys as getWikiListParams and logs under the same WIKIHOME
		// tag, so the two cannot be told apart in the log by tag.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		String op = intent.getStringExtra("op");
		String sid = intent.getStringExtra("sid");
		String uid = intent.getStringExtra("uid");
		String subuid = intent.getStringExtra("subuid");

		paramList.add(new BasicNameValuePair("op", op));
		paramList.add(new BasicNameValuePair("sid", sid));
		paramList.add(new BasicNameValuePair("uid", uid));
		paramList.add(new BasicNameValuePair("subuid", subuid));
		Log.d("WIKIHOME", "REQ op=" + op + " sid=" + sid + " uid=" + uid + " subuid=" + subuid);
		return paramList;
	}

	/**
	 * 
	 * 取消或关注百科
	 * 
	 * @param intent
	 * @return
	 */
	public List<NameValuePair> getFollowXXXParams(Intent intent) {
		if (intent == null) {
			return null;
		}
		// Unlike every other builder here, this one neither reads nor sends sid; the list holds
		// only op, uid and subuid.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		String op = intent.getStringExtra("op");
		String uid = intent.getStringExtra("uid");
		String subuid = intent.getStringExtra("subuid");

		paramList.add(new BasicNameValuePair("op", op));
		paramList.add(new BasicNameValuePair("uid", uid));
		paramList.add(new BasicNameValuePair("subuid", subuid));
		Log.d("WIKIFOLLOW", "REQ op=" + op + " uid=" + uid + " suuid=" + subuid);
		return paramList;
	}

	/**
	 * 获取自己收藏过的百科
	 * 
	 * @param intent
	 * @return
	 */
	public List<NameValuePair> getMyFavListParams(Intent intent) {
		if (intent == null) {
			return null;
		}

		// Same three keys (op, sid, uid) as getFollowWikiListParams; only the log tag differs.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		String op = intent.getStringExtra("op");
		String sid = intent.getStringExtra("sid");
		String uid = intent.getStringExtra("uid");

		paramList.add(new BasicNameValuePair("op", op));
		paramList.add(new BasicNameValuePair("sid", sid));
		paramList.add(new BasicNameValuePair("uid", uid));
		Log.d("WIKIMYCOLLECTION", "REQ op=" + op + " sid=" + sid + " uid=" + uid);
		return paramList;
	}

	/**
	 * 点赞，取消赞的请求参数
	 * 
	 * @param intent
	 * @return
	 */
	public List<NameValuePair> getAddThsParams(Intent intent) {
		if (intent == null) {
			return null;
		}

		// The same key set as the view request; whether this likes or unlikes depends only on the
		// op value the caller put in the intent.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		String op = intent.getStringExtra("op");
		String sid = intent.getStringExtra("sid");
		String uid = intent.getStringExtra("uid");
		String tid = intent.getStringExtra("tid");

		paramList.add(new BasicNameValuePair("op", op));
		paramList.add(new BasicNameValuePair("sid", sid));
		paramList.add(new BasicNameValuePair("uid", uid));
		paramList.add(new BasicNameValuePair("tid", tid));
		Log.d("WIKITHS", "REQ op=" + op + " sid=" + sid + " uid=" + uid + " tid=" + tid);
		return paramList;
	}

	/**
	 * 
	 * 搜索百科
	 * 
	 * @param intent
	 * @return
	 */
	public List<NameValuePair> getSearchWikiParams(Intent intent) {
		if (intent == null) {
			return null;
		}

		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		String op = intent.getStringExtra("op");
		String sid = intent.getStringExtra("sid");
		// cid is placed between sid and uid, so the five pairs go out as op, sid, cid, uid,
		// keyword.
		String cid = intent.getStringExtra("cid");
		String uid = intent.getStringExtra("uid");
		String keyword = intent.getStringExtra("keyword");

		paramList.add(new BasicNameValuePair("op", op));
		paramList.add(new BasicNameValuePair("sid", sid));
		paramList.add(new BasicNameValuePair("cid", cid));
		paramList.add(new BasicNameValuePair("uid", uid));
		paramList.add(new BasicNameValuePair("keyword", keyword));

		// No log line is written for searches, unlike most builders above.
		return paramList;
	}

	/**
	 * 
	 * 对帖子评论
	 * 
	 * @param intent
	 * @return
	 * 
	 */
	public List<NameValuePair> getCommentWikiParams(Intent intent) {
		if (intent == null) {
			return null;
		}

		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		String op = intent.getStringExtra("op");
		String sid = intent.getStringExtra("sid");
		String uid = intent.getStringExtra("uid");
		String tid = intent.getStringExtra("tid");
		// pid and message are read next to tid, giving six keys, the most of any builder here.
		String pid = intent.getStringExtra("pid");
		String message = intent.getStringExtra("message");

		paramList.add(new BasicNameValuePair("op", op));
		paramList.add(new BasicNameValuePair("sid", sid));
		paramList.add(new BasicNameValuePair("uid", uid));
		paramList.add(new BasicNameValuePair("tid", tid));
		paramList.add(new BasicNameValuePair("pid", pid));
		paramList.add(new BasicNameValuePair("message", message));
		// No log line is written for comments, so the message text does not reach the debug log.
		return paramList;
	}

}
