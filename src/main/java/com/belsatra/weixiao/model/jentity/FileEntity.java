/*
 * Describes one file both as a cloud storage record and as a local transfer task whose progress,
 * speed, byte counts and state are updated in place. Identity depends on direction: equals and
 * hashCode use the local path for uploads and the file id for downloads, so hashed collections of
 * tasks merge entries by those keys. The callback and the running network call are transient and
 * are not kept when the object is serialized.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import okhttp3.Call;

/**
 * A cloud storage file, also a local upload or download task.
 */
public class FileEntity implements Serializable {
	public long fid; // 文件id
	public long uid; // 上传者
	public long cid; // 班级id
	public String name;
	public String url;
	public String thumb;
	public String mime;
	public int type; // 1:图片
	public String bucket;
	public String object;
	public long dateline;
	public String path; // 本地路径
	public int scope;
	public String exp; // 扩展名
	public int isUpload; // 1:上传 0:下载
	public int state; // 1001:等待 1002:上传中 1003:下载中 1004:完成 1005:失败 1006:暂停
	public int itemstate; // 列表项展开状态
	public int progress;
	public int velocity; // k/s
	public long currentSize;
	public long totalSize;
	public transient FileCallback callback;
	public transient Call task;

	public FileEntity() {
	}

	/**
	 * 新的上传任务
	 */
	public FileEntity(String path, long cid, int scope, String name, String object, int isUpload) {
		this.path = path;
		this.cid = cid;
		this.scope = scope;
		this.name = name;
		this.object = object;
		this.isUpload = isUpload;
	}

	/**
	 * 上传任务以本地路径区分，下载任务以文件id区分
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FileEntity)) {
			return false;
		}
		FileEntity other = (FileEntity) o;
		if (isUpload != other.isUpload) {
			return false;
		}
		// Any isUpload other than 1 falls through to the fid comparison and is handled as a
		// download. Example: two downloads with fid 42 are equal even with different paths.
		if (isUpload == 1) {
			return path == null ? other.path == null : path.equals(other.path);
		}
		return fid == other.fid;
	}

	/**
	 * Must stay consistent with equals. Both read mutable fields, so changing path, fid or
	 * isUpload while the entity is in a hash set or used as a map key makes it unfindable.
	 */
	@Override
	public int hashCode() {
		if (isUpload == 1) {
			// A null upload path hashes to 1, matching equals, where two null paths are equal.
			return path == null ? 1 : path.hashCode();
		}
		// Folds the 64-bit id into 32 bits the same way Long.hashCode does; for example, fid 1
		// gives 1.
		return (int) (fid ^ (fid >>> 32));
	}

	public static interface FileCallback {
		void getEntity(FileEntity entity);

		void onUpdate();
	}
}
