/*
 * Exposes actions that a page in a WebView can trigger. It can show a tapped image in a
 * full-screen pager, open a file attachment, open a user profile or a viewer list, ask for audio
 * playback by broadcast, and return user info as JSON. The constructors differ only in how many of
 * tid, cid and uid they set, and any left out stay 0. The fileId and pics list given at
 * construction are read later, when the page calls openFile or openImage.
 */
package com.belsatra.weixiao.controller.customInterface;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;

import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.UserInfoEntity;
import com.belsatra.weixiao.view.activity.classes.BrowseRecordAllListActivity;
import com.belsatra.weixiao.view.activity.classes.BrowseRecordListActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.activity.other.FileDownloadActivity;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.util.ArrayList;

public class MyJavascriptInterface {
    private String fileId;
    private Context context;
    /**
     * The images that openImage may show; a tapped URL not in this list is ignored.
     */
    private ArrayList<String> pics;
    private long uid;
    private long tid;
    private long cid;

    public MyJavascriptInterface(Context context, String fileId, ArrayList<String> pics) {
        this.context = context;
        this.fileId = fileId;
        this.pics = pics;
    }

    public MyJavascriptInterface(Context context, String fileId, ArrayList<String> pics, long tid) {
        this.context = context;
        this.fileId = fileId;
        this.pics = pics;
        this.tid = tid;
    }

    public MyJavascriptInterface(Context context, String fileId, ArrayList<String> pics, long tid, long cid) {
        this.context = context;
        this.fileId = fileId;
        this.pics = pics;
        this.tid = tid;
        this.cid = cid;
    }

    public MyJavascriptInterface(Context context, String fileId, ArrayList<String> pics, long tid, long cid, long uid) {
        this.context = context;
        this.fileId = fileId;
        this.pics = pics;
        this.tid = tid;
        this.cid = cid;
        this.uid = uid;
    }

    /**
     * web端调用android端方法，点击打开图片大图
     */
    @JavascriptInterface
    public void openImage(String img) {
        boolean hasImg = false;
        // Scans the whole list for an exact string match; a null or empty list means no image is
        // ever opened.
        if (pics != null && !pics.isEmpty()) {
            for (String url : pics) {
                if (img.equals(url)) {
                    hasImg = true;
                }
            }
        }
        if (hasImg) {
            Intent intent = new Intent(context, ImagePagerActivity.class);
            // With one picture the pager gets just the tapped URL and an index of -1.
            if (pics.size() == 1) {// 如果只有一张大图
                String[] imageUrls = new String[]{img};
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", -1);
            } else {// 如果有多张大图
                // With several pictures the pager gets the whole list in order. The index is the
                // position of the last match: for [a, b, c] and a tap on b, index is 1.
                int pos = -1;
                int index = -1;
                String[] imageUrls = new String[pics.size()];
                for (String url : pics) {
                    pos++;
                    if (img.equals(url)) {
                        index = pos;
                    }
                    imageUrls[pos] = url;
                }
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", index);
            }
            context.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void startPlayAudo() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_start_play_aodu_webview"));
    }

    /**
     * web端调用android端方法，打开文件
     */
    @JavascriptInterface
    public void openFile(String fileUrl, String fileName) {
        Intent intent = new Intent(context, FileDownloadActivity.class);
        intent.putExtra("fileUrl", fileUrl);
        intent.putExtra("fileName", fileName);
        // Passes on the fileId given at construction, not a value from the page.
        intent.putExtra("fileId", fileId);
        context.startActivity(intent);
    }

    private boolean isFaceOrEmpty(String img) {
        // A marker counts only when indexOf returns more than 0, so a URL that begins with the
        // marker does not match.
        return StringUtil.isEmpty(img)
                || img.indexOf("weixiao/face/") > 0
                || img.indexOf("fileTypeImages") > 0
                || img.indexOf("avatar.php?uid") > 0
                || img.indexOf("5xiaoyuan-newsimg") > 0;
    }

    /**
     * web端调用android端方法，跳转个人信息页
     */
    @JavascriptInterface
    public void toUserProfile() {
        toProfile();
    }

    private void toProfile() {
        // uid stays 0 unless the six-argument constructor set it, so with the other constructors
        // this call opens nothing.
        if (uid > 0) {
            Intent intent = new Intent(context, UserProfileActivity.class);
            intent.putExtra("extra_uid_prifile", uid);
            context.startActivity(intent);
        }
    }
    /**
     * web端调用android端方法，跳转查看列表
     */
    @JavascriptInterface
    public void toViewerList() {
        toList();
    }
    /**
     * web端调用android端方法，跳转查看列表
     */
    @JavascriptInterface
    public void toViewerListClass() {
        toClassList();
    }

    private void toList() {
        Intent intent = new Intent(context, BrowseRecordListActivity.class);
        intent.putExtra("tid", tid);
        // Sends type 1 along with the tid from the constructor, which is 0 if no constructor
        // taking tid was used.
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    private void toClassList() {
        Intent intent = new Intent(context, BrowseRecordAllListActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("cid",cid);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public String getUserInfo() {
        UserInfoEntity entity = new UserInfoEntity();
        return entity.getJson();
    }
}
