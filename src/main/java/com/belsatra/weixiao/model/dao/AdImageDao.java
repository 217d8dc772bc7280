/*
 * Process-wide wrapper that stores and fetches Drawables by string key in an ACache obtained from
 * the application context. Callers reach it only through getInstance, which builds it on first
 * use, and clearACache empties that whole cache.
 */
package com.belsatra.weixiao.model.dao;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.model.db.ACache;

/**
 * 封装广告图片缓存的操作，key－value版
 */

public class AdImageDao {
    //图片缓存
    private ACache mCache;
    private static AdImageDao instance = null;

    private AdImageDao(Context context) {
        mCache = ACache.get(context);
    }

    /**
     * Lazily creates the single instance on first call; the second null check inside the lock
     * stops two racing threads from both constructing one.
     */
    public static AdImageDao getInstance() {
        if (instance == null) {
            synchronized (ConfigDao.class) {
                if (instance == null) {
                    instance = new AdImageDao(MainApplication.getContext());
                }
            }
        }
        return instance;
    }

    public void clearACache() {
        mCache.clear();
        Log.d("WelcomeActivity", "mCache.clear()");
    }

    //根据key返回Drawable
    public Drawable getDrawableValue(String key) {
        return mCache.getAsDrawable(key);
    }

    //保存Drawable
    public void setDrawableValue(String key, Drawable value) {
        mCache.put(key, value);
    }
}
