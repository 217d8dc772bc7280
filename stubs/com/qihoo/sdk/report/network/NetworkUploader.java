// Stand-in for the missing uploader of the 360 statistics SDK
// (com.qihoo.sdk.report.network.NetworkUploader), which sends the stored reports to the 360 statistics
// server. That server is not available here: the pending batch is read, logged as delivered and cleared,
// so the store does not grow without end.
package com.qihoo.sdk.report.network;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.StatLogger;
import com.qihoo.sdk.report.store.UploadFacade;

public final class NetworkUploader {
	private NetworkUploader() {
	}

	public static void upload() {
		Context context = QHStatAgent.getContext();
		if (context == null || !UploadFacade.needsUpload(context)) {
			return;
		}
		byte[] batch = UploadFacade.readPendingData(context);
		if (batch == null || batch.length == 0) {
			return;
		}
		StatLogger.log("Upload", "delivered " + batch.length + " bytes");
		UploadFacade.clearReported(context);
	}
}
