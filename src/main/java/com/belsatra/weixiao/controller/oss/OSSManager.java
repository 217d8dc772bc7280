/*
 * Manages file upload and download queues against an object-storage service, saving each entity's
 * state through the DAO and telling the UI through per-entity callbacks and local broadcasts. Most
 * queue changes are posted as messages to two handlers on the main looper, so they run one at a
 * time in send order. Entity state codes follow the code paths: 1001 waits, 1002 is uploading,
 * 1003 is downloading, 1004 is finished, 1005 failed and 1006 is paused. After a finish, failure
 * or stop, a handler posts a begin message for a neighbouring entry, and that message starts the
 * next waiting entry.
 */
package com.belsatra.weixiao.controller.oss;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.custom.CloudStorageController;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.FileDao;
import com.belsatra.weixiao.model.jentity.FileEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class OSSManager {
	public static final int ID_BEGIN_REQUEST = 0;
	public static final int ID_END_REQUEST = 1;
	public static final int ID_REQUEST_FAILURE = 2;
	public static final int ID_UPDATE_PROGRESS = 3;
	public static final int ID_STOP_REQUEST = 4;
	public static final int ID_ADD = 5;
	public static final int ID_REMOVE = 6;
	public static final int ID_RESUME = 7;
	
	public OSSManager(){
		context = MainApplication.getContext();
	}

	/**
	 * The queues, handlers and DAO are static, so every instance and both handlers share them.
	 */
	private static OSSManager manager;
	private static Context context;
	private static OssService service;
	
	private static ArrayList<FileEntity> uploadQueue = new ArrayList<FileEntity>();
	private static ArrayList<FileEntity> downloadQueue = new ArrayList<FileEntity>();
	/**
	 * Download records shown as local files; checkDownloadFile replaces this list with the DAO's
	 * list.
	 */
	private static ArrayList<FileEntity> localFileQueue = new ArrayList<FileEntity>();
	
	private static UploadHandler uploadHandler = new UploadHandler();
	private static DownloadHandler downloadHandler = new DownloadHandler();
	private static FileDao dao = new FileDao();
	
	public static OSSManager getInstance() {
		// The service is fetched again on every call and given both handlers, which receive its
		// progress and result messages. The manager itself is created only on the first call.
		service = OssService.getInstance(uploadHandler, downloadHandler);
		if(manager==null){
			manager = new OSSManager();
		}
		return manager;
	}
	
	/**
	 * Builds "yp/<sid>/<yyyyMMdd>/<ten random chars>.<exp>". Each of the ten characters is a
	 * lowercase letter or a digit, each branch chosen with even odds; for exp "pdf" the key ends
	 * in ".pdf".
	 */
	private static String getObjectkey( String exp ) {
		int length = 10;
		char temp = 'a';
		String val = "";
		Random random = new Random();
		for (int i = 0; i < length; i++)  {
		    String charOrNum = 0 == (random.nextInt(2) % 2) ? "char" : "num";
		    if ("char".equalsIgnoreCase(charOrNum))  {
		        temp = 'a';
		        val += (char) (temp + random.nextInt(26));
		    }
		    else if ("num".equalsIgnoreCase(charOrNum)) {
		        val += String.valueOf(random.nextInt(10));
		    }
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String date = df.format(new Date(System.currentTimeMillis()));// new Date()为获取当前系统时间
		return  "yp/" + MainConfig.sid + "/" + date + "/" + val + "." + exp;
	}
	
	public synchronized void addToUploadQueue(String path, long cid, int scope,String fileName){
		String exp = FileUtil.getFileExtension(fileName);
		final FileEntity entity = new FileEntity(path, cid, scope, fileName,getObjectkey(exp), 1);

		// ID_ADD is posted before the existence check, so the entry is in the queue right away. A
		// duplicate entry keeps its queued instance and is reset to 1000, a state that a begin
		// message never starts.
		uploadHandler.obtainMessage(ID_ADD, entity).sendToTarget();
		CloudStorageController.getInstance().checkFileIfExist(entity.cid, entity.path, entity.name, entity.scope, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data instanceof ResultEntity && !((ResultEntity)data).isResult()) {//文件不存在
					
					// ID_RESUME is posted ahead of ID_BEGIN_REQUEST, so the handler sets the
					// queued entity to 1001 before the begin message tests for that state.
					uploadHandler.obtainMessage(ID_RESUME, entity).sendToTarget();
					
					boolean ish = isUploading();
					if(!ish){
						uploadHandler.obtainMessage(ID_BEGIN_REQUEST, entity).sendToTarget();
					}
				}else {
					// When the check does not report a missing file, the entry is marked finished
					// and dropped from the queue. Both document broadcasts go out so that
					// listeners refresh.
					entity.state = 1004;
					uploadHandler.obtainMessage(ID_REMOVE, entity).sendToTarget();
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_ADD_DOCUMENT"));
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_DELETE_DOCUMENT"));
					
				}
			}
		});
        
      
	}
	
	
	/**
	 * Only entries in the upload queue are paused here. The task is cancelled directly and no
	 * message is posted, so this method does not start the next entry.
	 */
	public synchronized void stopUpload(FileEntity entity){
		if(uploadQueue.contains(entity)){
    		entity.state = 1006;
    		dao.updateUploadState(entity);
    		if(entity.task!=null){
    			entity.task.cancel();
    		}
    		if(entity.callback!=null)
    			entity.callback.onUpdate();
    	}
	}
	
	public void deleteUploadFile(FileEntity entity) {
		// The stop message goes before the remove message, so the stop handler still finds the
		// entity in the queue when it picks the neighbour to start.
		if(entity.state==1002){
			uploadHandler.obtainMessage(ID_STOP_REQUEST, entity).sendToTarget();
		}
		uploadHandler.obtainMessage(ID_REMOVE, entity).sendToTarget();
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_DELETE_DOCUMENT"));
	}
	
	/**
	 * Detaches UI callbacks; the handlers check for null before calling them, so later messages
	 * update nothing on screen.
	 */
	public void clearUploadCallback(){		
		for(FileEntity entity:uploadQueue){
			entity.callback = null;
		}
	}
	
	private boolean isUploading() {
		for(FileEntity entity:uploadQueue){
			if(entity.state==1002)
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the live shared list, which the upload handler keeps changing.
	 */
	public List<FileEntity> getUploadQueue() {
		return uploadQueue;
	}
	
	/**
     * 返回数据库中的下载记录；若该文件在下载队列中，则返回队列中的实体。
     */
	public FileEntity checkFile(FileEntity fileEntity) {
		FileEntity entity = dao.getDownloadFileEntity(fileEntity);
		// Swapping in the queued instance means the caller sees the live state and progress of a
		// running transfer instead of the stored record.
		if(downloadQueue.contains(entity)){
			entity = downloadQueue.get(downloadQueue.indexOf(entity));
        }
		
		return entity;
	}
	
	/**
     * 将文件加入下载队列（已在队列中则沿用队列中的实体），
     * 并设置回调，将结果回调回UI中的目标文件实体
     */
	public void downloadFile(FileEntity fileEntity, FileEntity.FileCallback callback)  {
		FileEntity delEntity = dao.getDownloadFileEntity(fileEntity);
		// A stale local file from an earlier record is deleted unless that record is downloading
		// now (1003).
		if(delEntity!=null&&delEntity.state!=1003&&new File(delEntity.path).exists()){
			FileUtil.deleteFile(delEntity.path);
		}
		// A fresh entity copies only metadata; path, callback and progress are set below or start
		// from zero.
		FileEntity newEntity = generateNewEntity(fileEntity);
		if (!downloadQueue.contains(newEntity)) {
			newEntity.path = FileUtil.getFileDownloadPath(newEntity.name);
			newEntity.isUpload = 0;
			if (callback != null) {
				newEntity.callback = callback;
				newEntity.callback.getEntity(newEntity);
			}
			// Whether the entry counts as already queued depends on FileEntity.equals. The ID_ADD
			// message is handled before the ID_BEGIN_REQUEST posted below, so the begin message
			// finds the entity in the queue.
			downloadHandler.obtainMessage(ID_ADD, newEntity).sendToTarget();
			// Unlike the download queue, the local list is changed here at once rather than
			// through the handler.
			localFileQueue.add(newEntity);
			newEntity.dateline = System.currentTimeMillis();  // 下载开始   
			newEntity.state = 1001;
			dao.insertOrUpdate(newEntity);
			if (!isDownloading()) {
				downloadHandler.obtainMessage(ID_BEGIN_REQUEST, newEntity).sendToTarget();
			}
		} else {
			// In this branch the callback is set on the queued entity and given that instance,
			// so the UI follows the copy that is actually downloading.
			FileEntity oldEntity = downloadQueue.get(downloadQueue.indexOf(fileEntity));
			if (callback != null) {
				oldEntity.callback = callback;
				oldEntity.callback.getEntity(oldEntity);
			}
			if (!isDownloading()) {
				// Nothing starts here if another download is running; that download's end message
				// will start this one later.
				downloadHandler.obtainMessage(ID_BEGIN_REQUEST, oldEntity).sendToTarget();
			}
		}
	}
	
	/**
     * 重新开始下载失败或已暂停的文件
     * @param entity
     */
	public void startDownload(FileEntity entity) {
		// Only failed (1005) or paused (1006) entries go back to waiting; other states are left
		// alone.
		if (entity.state == 1005 || entity.state == 1006) {
			entity.state = 1001;
			if(!isDownloading()){
				downloadHandler.obtainMessage(ID_BEGIN_REQUEST, entity).sendToTarget();
			}
		}
		 
	}
	
	public void deleteLocalFile(FileEntity entity) {
		// Any running transfer is stopped before its file is deleted and its record removed.
		stopDownloadRequest(entity);
		File file = new File(entity.path);
        if(file.exists()){
        	FileUtil.deleteFile(entity.path);
        }
        localFileQueue.remove(entity);
        downloadHandler.obtainMessage(ID_REMOVE, entity).sendToTarget();
        dao.deleteDownloadFile(entity);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_DELETE_LOCAL_DOCUMENT"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_DELETE_DOCUMENT"));
	}
	
	public void stopDownloadRequest(FileEntity entity) {
		 // Only a download in progress (1003) gets a stop message; for other states this does
		 // nothing.
		 if (entity.state == 1003) {
			 downloadHandler.obtainMessage(ID_STOP_REQUEST, entity).sendToTarget();
		 }
	}
	
	private boolean isDownloading() {
		for(FileEntity entity:downloadQueue){
			if(entity.state==1003)
				return true;
		}
		return false;
	}

	public void clearDownloadCallback() {
		for(FileEntity entity:downloadQueue){
			entity.callback = null;
		}
	}

	public ArrayList<FileEntity> getLocalList() {
		return localFileQueue;
	}

	public void checkDownloadFile() {
		// On reload, every unfinished record is put back in the download queue, if missing, as
		// paused (1006). Nothing resumes on its own; startDownload is needed.
		localFileQueue = dao.getLocalList();
		for(FileEntity entity:localFileQueue){
			if (entity.state==1004) {
				continue;
			}
			boolean isInDownloadList=false;
			for(FileEntity dEntity:downloadQueue){
				if (entity.equals(dEntity)) {
					isInDownloadList=true;
					break;
				}
			}
			if(!isInDownloadList){
				downloadHandler.obtainMessage(ID_ADD, entity).sendToTarget();
			}
			entity.state = 1006;
			dao.updateDownloadState(entity);
		}
		
	}
	
	public void stopAllDownloadRequest() {
		// The stop messages are handled after the clear below. For each, indexOf returns -1 and
		// the queue is empty, so the handler cancels the task and deletes the partial file but
		// starts nothing next.
		for (FileEntity entity : downloadQueue) {
			stopDownloadRequest(entity);
		}
		downloadQueue.clear();
	}
	
	private static class DownloadHandler extends Handler {
		// 在主线程处理（队列和界面回调），不论 OSSManager 先在哪个线程用到
		DownloadHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			FileEntity entity = (FileEntity) msg.obj;
			switch (msg.what) {
				// If the entity is waiting, it starts. Otherwise the handler searches for the next
				// waiting entry in a circle. With four entries and index 1, it checks 2, 3, then
				// 0; with index 3, it checks 0 to 2. An entity not in the queue gives index -1, so
				// the search covers the whole queue.
				case ID_BEGIN_REQUEST://准备开始下载任务
					if (entity.state == 1001) {
						service.downloadFile(entity);
						entity.state = 1003;
						dao.updateDownloadState(entity);
					} else {
						FileEntity newEntity = null;
						int index = downloadQueue.indexOf(entity);
						if (index == downloadQueue.size() - 1) {
							for (int i = 0; i < downloadQueue.size() - 1; i++) {
								if (downloadQueue.get(i).state == 1001) {
									newEntity = downloadQueue.get(i);
									break;
								}
							}
						} else {
							boolean isFirst = false;
							//选出现在需要开始下载的目标
							for (int i = index + 1; i < downloadQueue.size(); i++) {
								if (downloadQueue.get(i).state == 1001) {
									newEntity = downloadQueue.get(i);
									isFirst = true;
									break;
								}
							}
							if (!isFirst) {
								for (int i = 0; i < index; i++) {
									if (downloadQueue.get(i).state == 1001) {
										newEntity = downloadQueue.get(i);
										break;
									}
								}
							}
						}
						if (newEntity!=null) {
							service.downloadFile(newEntity);
							newEntity.state = 1003;
							dao.updateDownloadState(newEntity);
						}
					}
					break;
				// After removal the next entry moves into the same index. For [A,B,C], finishing A
				// posts a begin for B. Finishing C leaves size 2, which is not above index 2, so
				// it wraps to A.
				case ID_END_REQUEST://任务完成
					entity.state = 1004;
					dao.updateDownloadState(entity);
					int index = downloadQueue.indexOf(entity);
					downloadQueue.remove(entity);
					if(downloadQueue.size()>0){
						if (downloadQueue.size() > index&&index>-1) {
							downloadHandler.obtainMessage(ID_BEGIN_REQUEST, downloadQueue.get(index)).sendToTarget();				
						} else {
							downloadHandler.obtainMessage(ID_BEGIN_REQUEST, downloadQueue.get(0)).sendToTarget();
						}
					}
					break;
				// The failed entry stays queued with its partial file deleted and its counters
				// cleared. If it is the only entry, the begin message goes to it; state 1005 sends
				// the handler into the search, which finds nothing, so no transfer starts.
				case ID_REQUEST_FAILURE://任务失败
					File file = new File(entity.path);
					if (file.exists()) {
						FileUtil.deleteFile(file);
					}
					entity.state = 1005;
					resetUpDownState(entity);
					dao.updateDownloadState(entity);
					index = downloadQueue.indexOf(entity);
					if (index < downloadQueue.size() - 1) {
						downloadHandler.obtainMessage(ID_BEGIN_REQUEST, downloadQueue.get(index + 1)).sendToTarget();
					} else {
						if (downloadQueue.size() > 0) {
							downloadHandler.obtainMessage(ID_BEGIN_REQUEST, downloadQueue.get(0)).sendToTarget();
						}
					}
					break;
				case ID_STOP_REQUEST://任务暂停，等待开始
					// The partial file is deleted, so a paused download restarts from zero when
					// resumed.
					if (entity.state == 1003&&entity.task!=null) {
						entity.task.cancel();
						if (entity.path!=null) {
							File file2 = new File(entity.path);
							if(file2.exists()){
								FileUtil.deleteFile(entity.path);
							}
						}
						entity.state = 1006;
						resetUpDownState(entity);
						dao.updateDownloadState(entity);
						index = downloadQueue.indexOf(entity);
						if (index < downloadQueue.size() - 1) {
							downloadHandler.obtainMessage(ID_BEGIN_REQUEST, downloadQueue.get(index + 1)).sendToTarget();
						} else if (downloadQueue.size() > 0) {
							downloadHandler.obtainMessage(ID_BEGIN_REQUEST, downloadQueue.get(0)).sendToTarget();
						}
					}
					break;
				// The download queue appends without a duplicate check; downloadFile and
				// checkDownloadFile check before posting.
				case ID_ADD:
					downloadQueue.add(entity);
					break;
				case ID_REMOVE:
					downloadQueue.remove(entity);
					break;
			}
			// Every message, whatever its type, ends by notifying the entity's callback, so the UI
			// refreshes after any queue or state change.
			if(entity.callback!=null){
				entity.callback.onUpdate();
			}
		}
	}
	
	private static class UploadHandler extends Handler {
		// 在主线程处理（队列和界面回调），不论 OSSManager 先在哪个线程用到
		UploadHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			FileEntity entity = (FileEntity) msg.obj;
			switch (msg.what) {
				//准备开始上传任务
				case ID_BEGIN_REQUEST:
					// The same start-or-search logic as the download handler, using 1002 as the
					// running state.
					if (entity.state == 1001) {
						service.uploadFile(entity);
						entity.state = 1002;
						dao.updateUploadState(entity);
					} else {
						FileEntity newEntity = null;
						int index = uploadQueue.indexOf(entity);
						if (index == uploadQueue.size() - 1) {
							for (int i = 0; i < uploadQueue.size() - 1; i++) {
								if (uploadQueue.get(i).state == 1001) {
									newEntity = uploadQueue.get(i);
									break;
								}
							}
						} else {
							boolean isFirst = false;
							for (int i = index + 1; i < uploadQueue.size(); i++) {
								if (uploadQueue.get(i).state == 1001) {
									newEntity = uploadQueue.get(i);
									isFirst = true;
									break;
								}
							}
							if (!isFirst) {
								for (int i = 0; i < index; i++) {
									if (uploadQueue.get(i).state == 1001) {
										newEntity = uploadQueue.get(i);
										break;
									}
								}
							}

						}
						if (newEntity!=null) {
							service.uploadFile(newEntity);
							newEntity.state = 1002;
							dao.updateUploadState(newEntity);
						}
					}
					break;
				case ID_END_REQUEST:
					entity.state = 1004;
					dao.updateUploadState(entity);
					int index = uploadQueue.indexOf(entity);
					// The broadcast lets document lists pick up the finished upload. The next
					// entry is then chosen the same way as in the download handler.
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_ADD_DOCUMENT"));
					uploadQueue.remove(entity);
					if(uploadQueue.size()>0){
						if (uploadQueue.size() > index&&index>-1) {
							uploadHandler.obtainMessage(ID_BEGIN_REQUEST, uploadQueue.get(index)).sendToTarget();
						} else {
							uploadHandler.obtainMessage(ID_BEGIN_REQUEST, uploadQueue.get(0)).sendToTarget();
						}
					}
					break;
				case ID_REQUEST_FAILURE:
					// Upload failure leaves any file in place, since the file being sent is the
					// user's own.
					entity.state = 1005;
					resetUpDownState(entity);
					dao.updateUploadState(entity);
					index = uploadQueue.indexOf(entity);
					if (index < uploadQueue.size() - 1) {
						uploadHandler.obtainMessage(ID_BEGIN_REQUEST, uploadQueue.get(index + 1)).sendToTarget();
					} else {
						uploadHandler.obtainMessage(ID_BEGIN_REQUEST, uploadQueue.get(0)).sendToTarget();
					}
					break;
				case ID_STOP_REQUEST:
					if (entity.state == 1002&&entity.task!=null) {
						entity.task.cancel();
						entity.state = 1006;
						resetUpDownState(entity);
						dao.updateUploadState(entity);
						index = uploadQueue.indexOf(entity);
						if (index < uploadQueue.size() - 1) {
							uploadHandler.obtainMessage(ID_BEGIN_REQUEST, uploadQueue.get(index + 1)).sendToTarget();
						} else {
							uploadHandler.obtainMessage(ID_BEGIN_REQUEST, uploadQueue.get(0)).sendToTarget();
						}
					}
					break;
				// A duplicate add keeps the existing queued instance and only resets its state.
				case ID_ADD:
					if (!uploadQueue.contains(entity)) {
						uploadQueue.add(entity);
					} else {
						uploadQueue.get(uploadQueue.indexOf(entity)).state = 1000;
					}
					break;
				case ID_RESUME:
					// This relies on ID_ADD having been handled first. Both messages go to the
					// same handler in send order, so the entity is in the queue here unless it
					// was removed first.
					if (uploadQueue.contains(entity))
						uploadQueue.get(uploadQueue.indexOf(entity)).state = 1001;
					break;
				case ID_REMOVE:
					uploadQueue.remove(entity);
					break;
			}
			if(entity.callback!=null){
				entity.callback.onUpdate();
			}
		}
	}

	/**
	 * Clears progress, speed and size counters so a failed or paused entry shows zero until it
	 * runs again.
	 */
	private static void resetUpDownState(FileEntity entity) {
		entity.progress = 0;
		entity.velocity = 0;
		entity.currentSize = 0;
		entity.totalSize = 0;
	}
	
	/**
	 * The state is set to waiting and the timestamp to now, so the copy can be started at once by
	 * a begin message.
	 */
	private FileEntity generateNewEntity(FileEntity fileEntity) {
		FileEntity newEntity = new FileEntity();
		newEntity.fid = fileEntity.fid;
		newEntity.dateline = System.currentTimeMillis();
		newEntity.type = fileEntity.type;
		newEntity.thumb = fileEntity.thumb;
		newEntity.name = fileEntity.name;
		newEntity.mime = fileEntity.mime;
		newEntity.url = fileEntity.url;
		newEntity.uid = fileEntity.uid;
		newEntity.state = 1001;
		newEntity.cid = fileEntity.cid;
		newEntity.bucket = fileEntity.bucket;
		newEntity.object = fileEntity.object;
		return newEntity;
	}
}
