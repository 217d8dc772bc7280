/*
 * Groups integer option codes for stream quality, scaling and rendering, along with a PlayParams
 * holder that carries one playback request's settings.
 */
package com.qihoo.jiasdk.play.options;

/**
 * 视频播放参数
 */
public final class PlayConfig {

    /**
     * 清晰度
     */
    public static final class QualityLevel {
        /**
         * These constants are static but not final, so any caller can reassign them and change
         * values read later, such as the codec default in PlayParams.
         */
        public static int LOW = 1;
        public static int MEDIUM = 2;
        public static int HIGH = 3;
    }

    public static final class ScaleMode {
        public static int OFF = 0;
        public static int LOW = 1;
        public static int MEDIUM = 2;
        public static int HIGH = 3;
    }

    public static final class RenderMode {
        public static int FIT = 0;
        public static int FILL = 1;
        public static int STRETCH = 2;
    }

    public static final class PlayParams {

        public String url = null;
        public String host = null;
        /**
         * The only constructor assigns every field, so these initial values are always replaced.
         */
        public int codec = QualityLevel.HIGH;
        public boolean lowLatency = false;
        public int bufferMs = 400;
        public int retryCount = 10;
        public int scaleMode = ScaleMode.HIGH;
        public int timeoutSec = 10;
        public int renderMode = RenderMode.FIT;

        public PlayParams(String url,
                          String host,
                          int codec,
                          boolean lowLatency,
                          int bufferMs, int retryCount, int scaleMode, int timeoutSec, int renderMode) {
            // url and host are stored in lower case; passing null for either throws
            // NullPointerException.
            this.url = url.toLowerCase();
            this.host = host.toLowerCase();
            this.codec = codec;
            this.lowLatency = lowLatency;
            this.bufferMs = bufferMs;
            this.retryCount = retryCount;
            this.scaleMode = scaleMode;
            this.timeoutSec = timeoutSec;
            this.renderMode = renderMode;
        }
    }
}
