/*
 * Loads bitmaps for URLs through three tiers: a memory LruCache shared by all instances, a disk
 * directory under the app cache dir, and an HTTP download. loadImage answers a memory hit at once
 * on the calling thread. Otherwise a shared three-thread pool reads the disk file or downloads the
 * image, puts the decoded bitmap in memory and posts it to the main thread. The memory key and the
 * disk file name are both the MD5 hex of the URL, so one URL maps to the same entry in every tier.
 */
package com.belsatra.weixiao.usage.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片三级缓存：内存(LruCache) -> 磁盘(缓存目录下的子目录) -> 网络。
 * The listener is always called on the main thread, and only with a decoded bitmap; a url that
 * cannot be loaded gives no callback.
 */
public class ImageCacheLoader {

    /**
     * Timeouts in milliseconds: 10 s to connect and 20 s for reads.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    /**
     * 内存缓存，所有实例共用，最多占用可用内存的1/8
     */
    private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Size in bytes, matching the byte-based cache limit; for example, a 100x100 ARGB_8888
            // bitmap has 400 row bytes times 100 rows, giving 40000.
            return value.getRowBytes() * value.getHeight();
        }
    };

    /**
     * Shared by all instances, so at most three disk or network loads run at once and further
     * requests wait in the queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

    private final File mCacheDir;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface ImageLoadListener {
        void loadImage(Bitmap bmp);
    }

    /**
     * @param dirName 磁盘缓存目录名，位于应用缓存目录下
     */
    public ImageCacheLoader(Context context, String dirName) {
        // If the directory cannot be made, writeFile fails to open its stream and the image is
        // still returned, just not saved to disk.
        mCacheDir = new File(context.getCacheDir(), dirName);
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    public void loadImage(final String url, final ImageLoadListener listener) {
        // An empty URL or a null listener returns without any callback.
        if (TextUtils.isEmpty(url) || listener == null) {
            return;
        }
        final String key = md5(url);
        Bitmap cached = sMemoryCache.get(key);
        if (cached != null) {
            listener.loadImage(cached);
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because file decoding and network I/O both block.
                final Bitmap bmp = loadFromDiskOrNetwork(url, key);
                // On failure nothing is posted, so the listener is not told.
                if (bmp != null) {
                    // Cached before posting, so a later request for the same URL hits memory even
                    // if this callback has not run yet.
                    sMemoryCache.put(key, bmp);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.loadImage(bmp);
                        }
                    });
                }
            }
        });
    }

    private Bitmap loadFromDiskOrNetwork(String url, String key) {
        File file = new File(mCacheDir, key);
        // A file that exists but does not decode is deleted, and the image is downloaded again.
        if (file.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bmp != null) {
                return bmp;
            }
            file.delete();
        }
        byte[] data = download(url);
        if (data == null) {
            return null;
        }
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Only bytes that decode are written, so the disk directory does not keep undecodable
        // data.
        if (bmp != null) {
            writeFile(file, data);
        }
        return bmp;
    }

    private byte[] download(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // Any status other than 200 counts as a failure and yields null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole body is held in memory before it is decoded.
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void writeFile(File file, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            // Deleting after a write error keeps a truncated file from being decoded later.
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
     * Returns the lowercase hex MD5 of the UTF-8 text; each byte becomes two hex digits through
     * %02x, for example byte 0x0a gives "0a", for 32 characters in all.
     */
    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback key is the decimal String hashCode, so two different URLs can share a
            // key.
            return String.valueOf(text.hashCode());
        } catch (IOException e) {
            // A missing UTF-8 charset surfaces as UnsupportedEncodingException, a subclass of
            // IOException, which is why this catch exists.
            return String.valueOf(text.hashCode());
        }
    }
}
