// Stand-in for the 360 camera SDK's missing config sync (com.qihoo.jiasdk.config.ConfigManager):
// Qihoo360Camera.loginSDK asks it, at most once a day, to refresh the app's microphone type and voice
// settings from the 360 cloud and keep them in SdkTimeStore. The cloud paths are this stand-in's own
// (the SDK's are not known); they go through RequestClient like every other SDK call.
package com.qihoo.jiasdk.config;

import com.qihoo.jiasdk.entity.AppMicType;
import com.qihoo.jiasdk.entity.VoiceConf;
import com.qihoo.jiasdk.executor.TaskExecutor;
import com.qihoo.jiasdk.json.GsonHolder;
import com.qihoo.jiasdk.json.Logger;
import com.qihoo.jiasdk.json.SdkTimeStore;
import com.qihoo.jiasdk.net.ErrorCode;
import com.qihoo.jiasdk.net.RequestClient;

import java.util.TreeMap;

public final class ConfigManager {
	private static final ConfigManager instance = new ConfigManager();

	private ConfigManager() {
	}

	public static ConfigManager getInstance() {
		return instance;
	}

	/** Runs the named update ("update_mic_type" or "update_voice_conf") off the caller's thread. */
	public void requestUpdate(final String name) {
		TaskExecutor.submit(new Runnable() {
			@Override
			public void run() {
				if ("update_mic_type".equals(name)) {
					updateMicType();
				} else if ("update_voice_conf".equals(name)) {
					updateVoiceConf();
				} else {
					Logger.error("ConfigManager: unknown update " + name);
				}
			}
		});
	}

	/** On success stores the type and the time of this query (seconds), which gates the daily sync. */
	void updateMicType() {
		AppMicType result = RequestClient.getInstance().post(new TreeMap<String, Object>(),
				"%DEFAULT_DOMAIN%/app/getMicType", AppMicType.class);
		if (result != null && result.getErrorCode() == ErrorCode.ERROR_CODE_SUCCEED) {
			SdkTimeStore.setMicType(result.micType);
			SdkTimeStore.setQueryMicType((int) (System.currentTimeMillis() / 1000));
		} else {
			Logger.error("update_mic_type failed:" + (result == null ? "null" : result.getErrorCode()));
		}
	}

	/** On success stores the settings as JSON. */
	void updateVoiceConf() {
		VoiceConf result = RequestClient.getInstance().post(new TreeMap<String, Object>(),
				"%DEFAULT_DOMAIN%/app/getVoiceConf", VoiceConf.class);
		if (result != null && result.getErrorCode() == ErrorCode.ERROR_CODE_SUCCEED) {
			SdkTimeStore.setVoiceConf(GsonHolder.gson.toJson(result));
		} else {
			Logger.error("update_voice_conf failed:" + (result == null ? "null" : result.getErrorCode()));
		}
	}
}
