/*
 * Keeps Drawables on disk as PNG files, one file per key, with one shared instance per cache
 * directory. get(Context) picks the ACache directory under the app cache dir. get(Context, File)
 * looks that directory up in a static map keyed by absolute path and creates the instance under
 * the map's lock on first use. put turns a Drawable into a bitmap through toBitmap and writes it
 * to the file that fileOf derives from the key, getAsDrawable decodes that file back, and clear
 * empties the directory. All three public operations are synchronized on the instance, so they run
 * one at a time per directory.
 */
package com.belsatra.weixiao.model.db;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 磁盘key-value缓存：每个key一个文件，位于应用缓存目录下的ACache目录。
 * Drawables are stored as PNG files. One instance per cache directory.
 */
public class ACache {

    private static final String DEFAULT_DIR = "ACache";
    /**
     * Instances keyed by absolute directory path; get(Context, File) reads and writes it only
     * while holding its monitor.
     */
    private static final Map<String, ACache> sInstances = new HashMap<String, ACache>();

    private final File mCacheDir;
    private final Resources mResources;

    private ACache(Context context, File cacheDir) {
        mCacheDir = cacheDir;
        mResources = context.getResources();
        // Creating the directory up front lets later file writes open; fileOf repeats the check in
        // case the directory is removed after construction.
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    public static ACache get(Context context) {
        return get(context, new File(context.getCacheDir(), DEFAULT_DIR));
    }

    private static ACache get(Context context, File cacheDir) {
        synchronized (sInstances) {
            String path = cacheDir.getAbsolutePath();
            ACache cache = sInstances.get(path);
            if (cache == null) {
                // Prefers the application context and falls back to the given one when that is
                // null; only its Resources are kept.
                cache = new ACache(context.getApplicationContext() != null ? context.getApplicationContext() : context, cacheDir);
                sInstances.put(path, cache);
            }
            return cache;
        }
    }

    /**
     * 保存Drawable；null 删除该key
     */
    public synchronized void put(String key, Drawable value) {
        File file = fileOf(key);
        // A null value removes the entry instead of writing anything.
        if (value == null) {
            file.delete();
            return;
        }
        Bitmap bitmap = toBitmap(value);
        // A drawable with no positive intrinsic size yields no bitmap; the call then returns and
        // leaves any existing file for the key untouched.
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write removes the partial file so a later read does not decode truncated
            // data.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * @return 缓存的Drawable，没有则为null
     */
    public synchronized Drawable getAsDrawable(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // A file that cannot be decoded is deleted and reported as a miss.
        if (bitmap == null) {
            file.delete();
            return null;
        }
        return new BitmapDrawable(mResources, bitmap);
    }

    /**
     * 清空缓存目录
     */
    public synchronized void clear() {
        // listFiles returns null when the directory is missing or unreadable; only direct children
        // are deleted, and a subdirectory that is not empty stays.
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File fileOf(String key) {
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        // The file name is the decimal hashCode of the key, e.g. key "a" hashes to 97 and maps to
        // file "97". Keys with equal hash codes share one file, and a null key throws
        // NullPointerException.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's bitmap is returned directly, without drawing.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // A non-positive width or height, e.g. -1 for a drawable with no fixed size, gives null.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Sets the drawable's own bounds as a side effect, then draws it at its intrinsic size
        // into a new ARGB_8888 bitmap.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
