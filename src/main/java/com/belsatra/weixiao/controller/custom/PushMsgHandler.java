/*
 * Turns push-message JSON nodes into status-bar notifications through StatusBarController, using
 * one lazily created shared instance; announcements are shown only when
 * AccountController.hasPower() is true.
 */
package com.belsatra.weixiao.controller.custom;

import org.json.JSONObject;

public class PushMsgHandler {
	private static PushMsgHandler sPushMsgHandler;
	
	private PushMsgHandler(){
		
	}
	public static PushMsgHandler getInstance(){
		if(sPushMsgHandler==null){
			sPushMsgHandler=new PushMsgHandler();
		}
		return sPushMsgHandler;
	}
	/**
	 * The node must hold title, tid and mid. If any is missing or has the wrong type, a
	 * JSONException is thrown, caught and logged, and no notification appears. Without a
	 * description key, the text is a fixed prefix followed by the title.
	 */
	public void handleNewMessage(JSONObject node){
		try {
			String title = node.getString("title");
			String description = "您有新的" + title;
			if (node.has("description"))
				description = node.getString("description");
			long tid = node.getLong("tid");
			long mid = node.getLong("mid");
			StatusBarController.getInstance().addNewsNotification(description, title, tid, mid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void handleNewAnnouncement(JSONObject node){
		if (AccountController.hasPower()){
			try {
				String title = node.getString("title");
				String cid = node.getString("cid");
				String description = "您有新的" + title;
				if (node.has("description"))
					description = node.getString("description");
				long tid = node.getLong("tid");
				long mid = node.getLong("mid");
				
				StatusBarController.getInstance().addClassNewsNotification(description,title, cid, tid, mid);
			} catch (Exception e) {
			
			}
		}
	}
}
