/*
 * Static calls to the camera cloud service. Each method fills a TreeMap, kept sorted by key, with
 * request fields: usually the camera's sn and sn_token plus values for that call. It posts the map
 * through the shared RequestClient to one endpoint path and returns the reply parsed into the
 * requested entity class. No state is kept between calls. The exception is downloadMotionMp4,
 * which saves a remote MP4 into the local download directory through RequestClient.download
 * instead of parsing a reply.
 */
package com.qihoo.jiasdk.play;

import android.text.TextUtils;

import com.qihoo.jiasdk.entity.Camera;
import com.qihoo.jiasdk.entity.CloudInfoResult;
import com.qihoo.jiasdk.entity.CloudRecord;
import com.qihoo.jiasdk.entity.CloudRecordDayList;
import com.qihoo.jiasdk.entity.DownloadResult;
import com.qihoo.jiasdk.entity.Event;
import com.qihoo.jiasdk.entity.Head;
import com.qihoo.jiasdk.entity.SafeEventDaysSnsIndex;
import com.qihoo.jiasdk.entity.SafeEventOneDayOneSnIndex;
import com.qihoo.jiasdk.net.RequestClient;
import com.qihoo.jiasdk.json.StorageUtil;

import java.io.File;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraMasterApi {

	public static Head adkIfCameraActivated(String dstTag) {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
	    params.put("ts", dstTag);
	    return RequestClient.getInstance().post(params, "%DEFAULT_DOMAIN%/app/bind", Head.class);
	}  
	
	public static DownloadResult downloadMotionMp4(Camera camera, String fileUrl) {
		DownloadResult downloadResult;
		
	    // A null URL returns an empty DownloadResult at once, without touching the network or the
	    // disk.
	    if (fileUrl == null) {
	        downloadResult = new DownloadResult();
	    } else {

	    	TreeMap<String, Object> params = new TreeMap<String, Object>();
	    	params.put("sn", camera.getSn());
	    	params.put("sn_token", camera.getSnToken());
	    	
	    	StorageUtil.getInstance();
	    	File downloadPath = StorageUtil.getDownloadDir();
	        // The file name comes from the URL's String hashCode, so repeated calls for the same
	        // URL write to the same file name. A negative hash keeps its minus sign, giving a name
	        // like -42.mp4.
	        String downloadName = fileUrl.hashCode() + ".mp4";
	        File dstFile = new File(downloadPath, downloadName);
	        RequestClient.getInstance();
	        downloadResult = RequestClient.download(params, fileUrl, dstFile);
	    }
		return downloadResult;
	}

    /**
     * 录像列表
     */
	public static CloudRecordDayList loadCloudRecordList(Camera camera, String startTime, String endTime, int perpage, int page, int sort) {
		// Dates go as sday and eday, and paging goes as page, count and sort. All numbers are
		// turned into strings first, and perpage is sent under the count key.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("sn", camera.getSn());
		params.put("sn_token", camera.getSnToken());
		params.put("sday", startTime);
		params.put("eday", endTime);
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(perpage));
		params.put("sort", String.valueOf(sort));
		return RequestClient.getInstance().post(params, "%DEFAULT_DOMAIN%/cloud/eventList", CloudRecordDayList.class);
	}

    /**
     * 按ID查询云录详情
     */
	public static CloudRecord getCloudRecordInfo(Camera camera, String eventId) {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("sn", camera.getSn());
		params.put("sn_token", camera.getSnToken());
		params.put("event_id", eventId);
        CloudInfoResult cloudInfoResult = RequestClient.getInstance().post(params, "%DEFAULT_DOMAIN%//cloud/eventInfo", CloudInfoResult.class);

        // A missing record is replaced with an empty one, so the caller always gets a non-null
        // record to read the error fields from.
        if (cloudInfoResult.data == null) {
            cloudInfoResult.data = new CloudRecord();
        }
        // Copies the envelope's error fields onto the record so callers can judge the result from
        // the record alone.
        cloudInfoResult.data.errorCode = cloudInfoResult.errorCode;
        cloudInfoResult.data.errorMsg = cloudInfoResult.errorMsg;

        return cloudInfoResult.data;
	}

	/**
     * 设置灵敏度
     */
	public static Head setSecureSensitive(Camera camera, int sensivity) {
	    TreeMap<String, Object> params = new TreeMap<String, Object>();
	    params.put("sn", camera.getSn());
	    params.put("sn_token", camera.getSnToken());
	    params.put("sensitive", sensivity);
	    return RequestClient.getInstance().post(params, "%DEFAULT_DOMAIN%/camera/sensitive", Head.class);
	}
	
	
	/**
	 * 删除一天的动态
	 */
	public static Head deleteOneDayEvent(Camera camera, String day) {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("sn", camera.getSn());
        params.put("sn_token", camera.getSnToken());
        params.put("date", day);
        return RequestClient.getInstance().post(params, "%DEFAULT_DOMAIN%/image/delDateAlbum", Head.class);
    }

    /**
     * 删除sn的多个图片动态
     */
    public static Head deleteEvents(Camera camera, String date, List<Event> imgs) {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("sn", camera.getSn());
        params.put("sn_token", camera.getSnToken());
        params.put("date", date);
        // Joins the imgKey of each event with hyphens, so keys k1, k2 and k3 become k1-k2-k3. The
        // separator is added only once ids is non-empty, and an empty list sends an empty id.
        String ids = "";
        for (Event img : imgs) {
            if (!TextUtils.isEmpty(ids)) {
                ids += "-";
            }
            ids += img.imgKey;
        }
        params.put("id", ids);
        Head his = RequestClient.getInstance().post(params, "%DEFAULT_DOMAIN%/image/delAlbumImage", Head.class);
        return his;
    }

    public static SafeEventOneDayOneSnIndex loadSafeEventListOneDay(Camera camera, String day, long timestamp, int perpage) {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("sn", camera.getSn());
        params.put("sn_token", camera.getSnToken());
        params.put("date", day);
        // timestamp and perpage are sent as strings, with perpage under count as in
        // loadCloudRecordList.
        params.put("timestamp", String.valueOf(timestamp));
        params.put("count", String.valueOf(perpage));
        return RequestClient.getInstance().post(params, "%DEFAULT_DOMAIN%/image/dateAlbum", SafeEventOneDayOneSnIndex.class);
    }

    /**
     * 相册目录
     */
    public static SafeEventDaysSnsIndex loadSafeEventListDayIndex(List<Camera> cameras, String dstTag, int per_days) {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        // Builds two views of the cameras: sn is a comma-joined list and sn_token is a JSON object
        // keyed by sn. Cameras A (token t1) and B (token t2) give A,B and {"A":"t1","B":"t2"}. A
        // repeated sn appears twice in the list but once in the object, holding the later token.
        String snList = "";
        JSONObject token = new JSONObject();
        try {
            // 准备参数
            for (Camera camera : cameras) {
                if(!TextUtils.isEmpty(snList)) {
                    snList += ",";
                }
                snList += camera.getSn();
                token.put(camera.getSn(), camera.getSnToken());
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("sn", snList);
        params.put("sn_token", token.toString());

        // end_date is sent only when dstTag is non-empty, while days is always sent as a string.
        if (!TextUtils.isEmpty(dstTag)) {
            params.put("end_date", dstTag);
        }
        params.put("days", String.valueOf(per_days));

        return RequestClient.getInstance().post(params, "%DEFAULT_DOMAIN%/image/album", SafeEventDaysSnsIndex.class);
    }
}
