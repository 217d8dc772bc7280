// Stand-in for the MagicHttp library's missing result header (com.qihoo360.homecamera.magichttp.main.Head),
// used by the 360 camera SDK: the status, error code/message and task id every answer carries. Parcels
// through HeadCreator; com.qihoo.jiasdk.entity.Head is the SDK's name for it.
package com.qihoo360.homecamera.magichttp.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Head implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	public static final Parcelable.Creator CREATOR = new HeadCreator();

	/** HTTP status of the answer (NetRequest sets 200 on every parsed body). */
	public int statusCode;
	/** 0 on success; negative codes come from the SDK, positive ones from the server (see ErrorCode). */
	public int errorCode;
	public String errorMsg;
	/** Pairs a request with the push that answers it. */
	public String taskid;

	public Head() {
	}

	public Head(Parcel source) {
		statusCode = source.readInt();
		errorCode = source.readInt();
		errorMsg = source.readString();
		taskid = source.readString();
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(statusCode);
		dest.writeInt(errorCode);
		dest.writeString(errorMsg);
		dest.writeString(taskid);
	}

	@Override
	public String toString() {
		return "{statusCode:" + statusCode + " errorCode:" + errorCode + " errorMsg:" + errorMsg + " taskid:" + taskid + "}";
	}
}
