/*
 * Fetches the launch ad configuration, caches its raw JSON through ConfigDao and manages a video
 * file per ad in the app's external files directory, named by ad id plus ".mp4". getAd compares
 * the fetched JSON with the cached copy. On a change, it deletes the previous ad's video, stores
 * the new JSON and clears the AdImageDao cache. It then records the start and end times when the
 * ad passes isLoadLocalVideoAd. downVideo, getVideoPath and deletePath share one path scheme, so a
 * video saved under an id is later found and removed by that id.
 */
package com.belsatra.weixiao.controller.custom;

import android.os.Environment;
import android.text.TextUtils;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.controller.core.CoreEngine;
import com.belsatra.weixiao.controller.utils.DownloadTask;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.dao.AdImageDao;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AdEntity;

import java.io.File;

import org.json.JSONObject;

public class WelcomeController extends BaseController {
    private static WelcomeController mInstance;
    /**
     * The method is synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized WelcomeController getInstance() {
        if (mInstance == null) {
            mInstance = new WelcomeController();
        }
        return mInstance;
    }

    private WelcomeController(){

    }

    public void getAd(final SimpleCallback callback){
        CoreEngine.getInstance().getADNet(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    String data = response.toString();
                    AdEntity adEntity = JsonUtils.jsonToBean(data, AdEntity.class);
                    // The raw strings are compared, so any textual difference in the response
                    // counts as a new ad and triggers the cleanup below.
                    if(!data.equals(ConfigDao.getInstance().getAdData())){
                        // The old entity is parsed only to find its id and therefore its video
                        // file. With nothing cached yet, there is nothing to delete.
                        if(!TextUtils.isEmpty(ConfigDao.getInstance().getAdData())){
                            AdEntity oldAdEntity = JsonUtils.jsonToBean(ConfigDao.getInstance().getAdData(), AdEntity.class);
                            if(isLoadLocalVideoAd(oldAdEntity)){
                                String oldPath = getVideoPath(String.valueOf(oldAdEntity.getMessage().getId()));
                                if(!TextUtils.isEmpty(oldPath)){
                                    deletePath(oldPath);
                                }
                            }
                        }
                        ConfigDao.getInstance().setAdData(data);
                        // The cached ad images are cleared whenever the stored ad JSON changes.
                        AdImageDao.getInstance().clearACache();
                    }
                    if(isLoadLocalVideoAd(adEntity)){
                        // Integer.valueOf throws NumberFormatException if starttime or endtime is
                        // not numeric text.
                        ConfigDao.getInstance().setAdStartTime(Integer.valueOf(adEntity.getMessage().getStarttime()));
                        ConfigDao.getInstance().setAdEndTime(Integer.valueOf(adEntity.getMessage().getEndtime()));
                    }
                    // The parsed entity is returned even when it fails isLoadLocalVideoAd. The
                    // callback gets null only for a null response or a network error.
                    callback.onCallback(adEntity);
                } else {
                    callback.onCallback(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onCallback(null);
            }
        });
    }

    /**
     *下载视频广告
     * @param url 链接
     * @param id 视频广告id
     * @param downloadCallback 回调
     */
    public void downVideo(String url, String id, DownloadTask.DownloadCallback downloadCallback){
        // The download starts only when external storage is mounted. Otherwise nothing runs, and
        // downloadCallback is not invoked here.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            CoreEngine.getInstance().downloadImageMsg(url, MainApplication.getContext().getExternalFilesDir(null).getPath() + "/"
                    + id + ".mp4", downloadCallback);
        }
    }

    /**
     * 获取视频广告的本地路径
     * @param id 视频广告的id
     * @return  路径或者空
     */
    public String getVideoPath(String id){
        File file = new File(MainApplication.getContext().getExternalFilesDir(null).getPath() + "/"+ id + ".mp4");
        // Returns null when no file exists for the id, and getAd checks for this before deleting.
        return file.exists() ? file.getPath(): null;
    }

    /**
     * 删除路径对应的文件
     * @param path
     */
    public void deletePath(String path){
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * True only when the result flag is set and the first content item has a non-empty url. Each
     * null check comes before the call that needs it, so a missing part yields false instead of
     * throwing.
     */
    public boolean isLoadLocalVideoAd(AdEntity adEntity){
        return adEntity !=null && adEntity.getMessage() !=null && adEntity.getMessage().getContent()!=null
                && adEntity.getMessage().getContent().size()!=0
                && adEntity.getMessage().getContent().get(0) != null
                && !TextUtils.isEmpty(adEntity.getMessage().getContent().get(0).getUrl())
                && adEntity.isResult()
                ;
    }
}
