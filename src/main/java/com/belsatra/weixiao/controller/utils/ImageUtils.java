/*
 * Decodes images at reduced size, rounds bitmap corners and grabs video thumbnails. Each decode
 * entry point wraps its source, a file path or a byte array, in a BitmapDecoder and runs two
 * passes. The first is a bounds-only decode that fills outWidth and outHeight; getScaleFactor
 * turns the longer edge into an inSampleSize, and a second decode produces the pixels.
 * toRoundCorner and createVideoThumbnail work on their own and return null when they have no
 * bitmap or frame.
 */
package com.belsatra.weixiao.controller.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;

public class ImageUtils {
    /**
     * 获取长边不超过lengthLimit的bitmap对象
     * 注意：用完后要释放bitmap  调用bitmap.recycle()
     *
     * @param filePath ：手机文件路径
     */

    public static Bitmap getBitmap(final String filePath, final float lengthLimit) {
        // Decodes from a file path, so each of the two passes reads the file again.
        BitmapDecoder decoder = new BitmapDecoder() {
            @Override
            public Bitmap decode(final BitmapFactory.Options options) {
                return BitmapFactory.decodeFile(filePath, options);
            }
        };
        return getBitmap(decoder, lengthLimit);
    }

    /**
     * Runs the same two-pass decode as getBitmap on the byte array. The sample size still comes
     * from getScaleFactor, that is from the longer edge.
     */
    public static Bitmap getBitmapWidth(final byte[] data, final float lengthLimit) {
        BitmapDecoder decoder = new BitmapDecoder() {
            @Override
            public Bitmap decode(final BitmapFactory.Options options) {
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
        };
        return getBitmapWidth(decoder, lengthLimit);
    }

    private static Bitmap getBitmapWidth(final BitmapDecoder decoder, final float lengthLimit) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decode returns no pixels and only fills the size fields of
        // options.
        options.inJustDecodeBounds = true;
        decoder.decode(options);

        // An unreadable source leaves outWidth and outHeight at -1. That gives a negative ratio,
        // so the sample size is 1.
        options.inSampleSize = getScaleFactor(options.outWidth, options.outHeight, lengthLimit);
        options.inJustDecodeBounds = false;
        return decoder.decode(options);
    }

    /**
     * 用整型返回图片需要缩放的大小（按宽度）
     *
     * @param lengthLimit If the width of the original image is larger than the lengthLimit,
     *                    the image will be shrinked to equal or smaller than lengthLimit
     */
    public static int getScaleFactorWidth(int width, int height, float lengthLimit) {
        // lengthLimit must not be zero. The result is the width divided by lengthLimit, rounded
        // up, with a minimum of 1.
        assert (lengthLimit != 0) : "lengthLimit should not equal 0";

        int newScale;
        int longedge;
        longedge = width;

        // Width 3000 with limit 1024 gives 2.93, which rounds up to 3. Width 2048 gives exactly
        // 2.0, which stays 2.
        float scaleFactor = longedge / lengthLimit;

        if (scaleFactor <= 0) {
            newScale = 1;
        } else {
            newScale = (int) scaleFactor;
            if (scaleFactor > newScale) {
                newScale++;
            }
        }

        return newScale;
    }

    /**
     * Same two-pass decode as the file-path getBitmap, but read from a byte array.
     */
    public static Bitmap getBitmap(final byte[] data, final float lengthLimit) {
        BitmapDecoder decoder = new BitmapDecoder() {
            @Override
            public Bitmap decode(final BitmapFactory.Options options) {
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
        };
        return getBitmap(decoder, lengthLimit);
    }

    private static Bitmap getBitmap(final BitmapDecoder decoder, final float lengthLimit) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decoder.decode(options);

        options.inSampleSize = getScaleFactor(options.outWidth, options.outHeight, lengthLimit);
        options.inJustDecodeBounds = false;
        return decoder.decode(options);
    }

    /**
     * 用整型返回图片需要缩放的大小
     *
     * @param lengthLimit If the longest edge of the original image is larger than the lengthLimit,
     *                    the image will be shrinked to equal or smaller than lengthLimit
     */
    public static int getScaleFactor(int width, int height, float lengthLimit) {
        assert (lengthLimit != 0) : "lengthLimit should not equal 0";

        int newScale;
        int longedge;
        if (width > height) {
            longedge = width;
        } else {
            longedge = height;
        }
        // Only the longer edge counts. A 2000×3000 image with limit 1024 gives 3000 / 1024 = 2.93.
        float scaleFactor = longedge / lengthLimit;

        // A zero or negative edge, as from a failed bounds decode, falls back to 1, which means no
        // subsampling.
        if (scaleFactor <= 0) {
            newScale = 1;
        } else {
            // Truncating and then adding one when a fraction remains is a ceiling, so 2.93 becomes
            // 3.
            newScale = (int) scaleFactor;
            if (scaleFactor > newScale) {
                newScale++;
            }
        }

        return newScale;
    }

    /**
     * 生成圆角图片
     *
     * @param bitmap   原bitmap
     * @param pixels   the corners' radius.
     * @param isrect   为true时输出以长边为边长的正方形
     * @return 成功：返回个bitmap,失败：null
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels, boolean isrect) {
        Bitmap output;
        // A null input returns null without drawing anything.
        if (bitmap == null) {
            output = null;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            int lenRectEdge_w, lenRectEdge_h;

            lenRectEdge_w = w;
            lenRectEdge_h = h;

            // With isrect, the output is a square whose side is the longer edge, so a 200×100
            // bitmap yields 200×200.
            if (isrect) {
                lenRectEdge_w = w > h ? w : h;
                lenRectEdge_h = w > h ? w : h;

            }
            // ARGB_8888 keeps an alpha channel, so the areas outside the rounded rectangle stay
            // transparent.
            output = Bitmap.createBitmap(lenRectEdge_w, lenRectEdge_h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            // The whole source rectangle is drawn into the whole output rectangle. With isrect, a
            // non-square image is therefore stretched to fill the square.
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(0, 0, lenRectEdge_w, lenRectEdge_h);
            final float roundPx = pixels;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            paint.setAntiAlias(true);
            canvas.drawRoundRect(new RectF(0, 0, lenRectEdge_w, lenRectEdge_h), roundPx, roundPx, paint);
            // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was painted, so
            // the mask colour matters only for its opaque alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rectF, paint);
        }
        return output;
    }

    /**
     * 获取视频缩略图的压缩图
     *
     * @param width
     * @param height
     * @return
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)//防止Lint报错
    public static Bitmap createVideoThumbnail(String data, long frameTime, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(data);
            // Takes the sync frame nearest frameTime, which MediaMetadataRetriever reads in
            // microseconds. Any runtime failure leaves bitmap null.
            bitmap = retriever.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException ex) {

            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {

            // Assume this is a corrupt video file.
        } finally {
            try {
                // The retriever is released on every path, and a failure during release is
                // ignored.
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        // extractThumbnail scales and centre-crops the frame to width × height, and
        // OPTIONS_RECYCLE_INPUT frees the full-size frame. No frame gives null.
        if (bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * Abstracts the image source so the two-pass decode runs the same way on file paths and byte
     * arrays.
     */
    private interface BitmapDecoder {
        Bitmap decode(BitmapFactory.Options options);
    }
}
