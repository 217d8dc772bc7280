// Stand-in for the 360 camera SDK's missing log record (com.qihoo.jiasdk.log.LogEntry): one entry that
// LogWriter.logEntry builds and WriteEntryTask appends to log.txt as a line.
package com.qihoo.jiasdk.log;

import com.qihoo.jiasdk.json.LogHeader;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogEntry {
	private String title;
	private String description;
	private int type;
	private int state;
	private int networkType;
	private String ssid;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	/** The header, a tab, the entry as JSON and CRLF; null texts are left out of the JSON. */
	public String toLogLine() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("state", state);
			json.put("networkType", networkType);
			json.putOpt("title", title);
			json.putOpt("description", description);
			json.putOpt("ssid", ssid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return LogHeader.build() + "\t" + json.toString() + "\r\n";
	}
}
