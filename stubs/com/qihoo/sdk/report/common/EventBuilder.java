// Stand-in for the missing event builder of the 360 statistics SDK
// (com.qihoo.sdk.report.common.EventBuilder): the JSON record of one counted event.
package com.qihoo.sdk.report.common;

import android.content.Context;

import com.qihoo.sdk.report.AbTestTag;
import com.qihoo.sdk.report.QHConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class EventBuilder {
	private EventBuilder() {
	}

	/** id, time and count always; label, attributes, A/B data, app key, version and channel when known. */
	public static JSONObject build(Context context, String eventId, String eventLabel, Map attributes,
			int accumulation, String abInfo, AbTestTag abTestTag) throws JSONException {
		JSONObject event = new JSONObject();
		event.put("id", eventId);
		event.put("time", System.currentTimeMillis());
		event.put("count", accumulation);
		event.putOpt("label", eventLabel);
		if (attributes != null && !attributes.isEmpty()) {
			JSONObject attrs = new JSONObject();
			for (Object key : attributes.keySet()) {
				attrs.put(String.valueOf(key), String.valueOf(attributes.get(key)));
			}
			event.put("attrs", attrs);
		}
		event.putOpt("ab", abInfo);
		if (abTestTag != null) {
			JSONObject tag = new JSONObject();
			tag.putOpt("test", abTestTag.test);
			tag.putOpt("group", abTestTag.group);
			event.put("abtag", tag);
		}
		event.putOpt("appkey", QHConfig.getAppkey());
		event.putOpt("version", QHConfig.getVersionName());
		event.putOpt("channel", ReportSettings.getChannel(context));
		return event;
	}
}
