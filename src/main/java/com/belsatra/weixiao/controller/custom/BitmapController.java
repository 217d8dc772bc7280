/*
 * Turns chosen images into temporary copies off the UI thread and reports the resulting file
 * paths. Each handle method starts a new Thread, calls a getTempPaths variant and passes the
 * result to the callback on that same worker thread, so callers must post any UI work themselves.
 * Each conversion writes to a path from FileUtil through BitmapUtil.getImage. On any exception,
 * the original image path takes the place of the copy.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.controller.utils.BitmapUtil;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.album.ImageItem;

import java.util.List;

public class BitmapController extends BaseController {

    private static BitmapController bitmapController;

    public static BitmapController getInstance() {
        if (bitmapController == null) {
            bitmapController = new BitmapController();
        }

        return bitmapController;
    }

    // 加载相册图片
    public void handleBitmaps(final List<ImageItem> itemList, final SimpleCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback receives a String[] with one entry per item, in list order, or null
                // if the list is null.
                String[] tempPaths = getTempPaths(itemList);
                onCallback(callback, tempPaths);
            }
        }).start();
    }

    public void handleBitmaps(final String path, final SimpleCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String tempPath = getTempPaths(path);
                onCallback(callback, tempPath);
            }
        }).start();
    }

    public void handleMessageBitmaps(final String path, final SimpleCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getMessageTempPaths has the same body as getTempPaths(String), so both give the
                // same result here.
                String tempPath = getMessageTempPaths(path);
                onCallback(callback, tempPath);
            }
        }).start();
    }

    public String getMessageTempPaths(String path) {
        String tempPath;
        // A null path yields null without touching any file; a failed copy yields the source path,
        // so the caller still gets a readable file.
        if (path == null) {
            tempPath = null;
        } else {
            try {
                tempPath = FileUtil
                        .getTempAttPath();
                BitmapUtil.getImage(path, tempPath);
            } catch (Exception e) {
                tempPath = path;
            }
        }
        return tempPath;
    }

    public String[] getTempPaths(List<ImageItem> items) {
        String tempPaths[] = null;
        String tempPath = null;
        if (items != null) {
            int size = items.size();
            // An empty list gives an empty array, not null.
            tempPaths = new String[size];
            // If an image fails to convert, its slot holds the original image path instead, so
            // the caller still gets a usable file for every item.
            for (int i = 0; i < size; i++) {
                try {
                    // The slot holds the temp path before conversion starts, so a successful
                    // conversion needs no further assignment.
                    tempPath = generateTempPath(tempPaths, i);
                    BitmapUtil.getImage(items.get(i).getImagePath(), tempPath);
                } catch (Exception e) {
                    tempPaths[i] = items.get(i).getImagePath();
                }
            }
        }

        return tempPaths;
    }

    public String getTempPaths(String path) {
        String tempPath;
        if (path == null) {
            tempPath = null;
        } else {
            try {
                tempPath = FileUtil
                        .getTempAttPath();
                // Same fallback as getMessageTempPaths: null in gives null out, and a failure
                // gives the source path.
                BitmapUtil.getImage(path, tempPath);
            } catch (Exception e) {
                tempPath = path;
            }
        }
        return tempPath;
    }

    private String generateTempPath(String[] tempPaths, int i) {
        String tempPath;
        // Uses the index-taking FileUtil.getTempAttPath(i), and records the path in tempPaths[i]
        // as a side effect of returning it.
        tempPath = FileUtil.getTempAttPath(i);
        tempPaths[i] = tempPath;
        return tempPath;
    }

}
