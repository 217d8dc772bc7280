/*
 * Drives periodic uploads of stored reports from a process-wide singleton. start2 schedules a
 * fixed-rate tick on a single-thread scheduler. Each tick re-reads the upload interval and
 * reschedules if it changed, then submits an upload to a single-thread executor guarded by a file
 * lock. The timer stops once tickCount reaches tickLimit. The last upload time is kept in a tick
 * file so that, in multi-process mode, the first tick lines up with it. Leaving the foreground
 * stops the timer after one second unless background upload is enabled.
 */
package com.qihoo.sdk.report.timer;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.LifecycleMonitor;
import com.qihoo.sdk.report.common.ReportFile;
import com.qihoo.sdk.report.common.ReportSettings;
import com.qihoo.sdk.report.common.StatLogger;
import com.qihoo.sdk.report.common.TextFileUtil;
import com.qihoo.sdk.report.network.NetworkUploader;
import com.qihoo.sdk.report.store.UploadFacade;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ReportTimer {
    private static ReportTimer instance;
    private final Context appContext;
    /**
     * Number of ticks after which onTick stops the timer; forced to 1 in multi-process mode.
     */
    private long tickLimit = 0;
    private long tickCount = 0;
    private boolean stopped = true;
    /**
     * Cleared after the first attempt that gets the lock, so later attempts upload only while
     * upload is forced.
     */
    private boolean firstUpload = true;
    private TimerCallback callback;
    /**
     * Longest wait, in seconds, allowed before the first tick; a longer computed delay makes
     * scheduleTick stop the timer instead.
     */
    private long maxDelaySeconds;
    private long lastTickTime;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture tickFuture;
    private ExecutorService executor;
    private Future uploadFuture;
    private long uploadInterval;

    public synchronized static ReportTimer getInstance(Context context) {
        if (instance == null) {
            instance = new ReportTimer(context);
        }
        return instance;
    }

    private ReportTimer(final Context context1) {
        maxDelaySeconds = 30;
        tickLimit = 0;
        tickCount = 0;
        stopped = true;
        firstUpload = true;
        appContext = context1.getApplicationContext();
        LifecycleMonitor.register(appContext, new LifecycleMonitor.LifecycleListener() {
            @Override
            public void onEnter(boolean activityTransition, int count) {
            }

            @Override
            public void onLeave(boolean activityTransition, int count) {
            }

            @Override
            public void onBackground(final boolean activityTransition, final int count) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean enabledBg = QHConfig.isEnabledBackgroundUpload();
                            if (!enabledBg) {
                                Thread.sleep(1000);
                                stop();
                            }
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }
        });
        maxDelaySeconds = ReportSettings.getDefaultInterval(context1);
    }

    /**
     * Cancels the current tick without interrupting it, then either schedules a new one or, for
     * zero or negative seconds, shuts down both executors without calling stop.
     */
    private void setUploadInterval(long seconds) {
        StatLogger.log("Timer", "上报间隔已由" + uploadInterval + "变更为：" + seconds + "秒");
        uploadInterval = seconds;
        if (tickFuture != null && !tickFuture.isCancelled()) {
            tickFuture.cancel(false);
        }
        if (seconds > 0) {
            scheduleTick(seconds);
        } else {
            if (scheduler != null) {
                scheduler.shutdown();
            }
            if (executor != null) {
                executor.shutdown();
            }
        }
    }

    public synchronized void start2(long limit) {
        if (stopped) {
            stopped = false;
            tickCount = 0;
            tickLimit = QHConfig.isMultiProcessMode() ? 1 : limit;
            // A previous stop may have shut the scheduler down, and a shut-down executor rejects
            // new tasks, so a fresh one is created.
            if (scheduler == null || scheduler.isShutdown()) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
            }
            setUploadInterval(StatLogger.getUploadInterval(appContext, QHStatAgent.DataUploadLevel.L5));
        }
    }

    public void stop() {
        if (tickFuture != null && !tickFuture.isCancelled()) {
            tickFuture.cancel(true);
        }
        if (scheduler != null) {
            scheduler.shutdown();
        }
        if (executor != null) {
            executor.shutdown();
        }
        if (callback != null && !stopped) {
            callback.onStop();
        }
        stopped = true;
        StatLogger.log("Timer", "stoped");
    }

    /**
     * Outside multi-process mode the in-memory time is returned. Otherwise the tick file is read
     * only when the remaining wait is within maxDelaySeconds. For example, with an interval of
     * 300, a last tick 280 s ago and a limit of 30, the delay is 20, so the file is read and may
     * move lastTickTime.
     */
    private long readLastTickTime(long interval) {
        if (!QHConfig.isMultiProcessMode()) {
            return lastTickTime;
        }
        long jumpTime = Math.abs(System.currentTimeMillis() - lastTickTime) / 1000;
        long delay = interval > jumpTime ? interval - jumpTime : 0;
        // the shared tick file is only consulted when the next tick is within the allowed delay
        if (delay <= maxDelaySeconds) {
            try {
                String text = TextFileUtil.readText(ReportSettings.getFilePath(appContext, "tick"), 20L);
                StatLogger.log("Timer", "get lastTickTime:" + text);
                if (!TextUtils.isEmpty(text)) {
                    lastTickTime = Long.parseLong(text);
                }
            } catch (Exception e) {
                StatLogger.logError("Timer", "", e);
            }
        }
        return lastTickTime;
    }

    /**
     * Aligns the first tick with the last upload. With an interval of 600 and a last upload 580 s
     * ago, span is 580 and firstTime is 20; a span of 700 gives 0, so the tick fires at once.
     */
    private void scheduleTick(long intervalSeconds) {
        long now = System.currentTimeMillis();
        long lastTickTime = readLastTickTime(intervalSeconds);
        long span = Math.abs(now - lastTickTime) / 1000;
        long firstTime = intervalSeconds > span ? intervalSeconds - span : 0;
        StatLogger.log("Timer", "ConnectionTimer interval:" + intervalSeconds + ",FirstTime:" + firstTime + ",span:" + span + ",last:" + lastTickTime);
        // When the wait until the first tick is longer than maxDelaySeconds, the timer stops
        // instead of scheduling.
        if (firstTime > maxDelaySeconds) {
            stop();
        } else {
            tickFuture = scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    onTick();
                }
            }, firstTime, intervalSeconds, TimeUnit.SECONDS);
        }
    }

    void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * The tick is counted even when nothing is submitted. A new upload is submitted only when the
     * store reports no pending data and any earlier upload has finished.
     */
    public void uploadReports() {
        tickCount++;
        if (!UploadFacade.hasPendingData(appContext) && (uploadFuture == null || uploadFuture.isDone())) {
            ensureExecutor();
            uploadFuture = executor.submit(new Runnable() {
                @Override
                public void run() {
                    String filePath = null;
                    ReportFile fc = null;
                    try {
                        filePath = ReportSettings.getFilePath(appContext, "report");
                        fc = new ReportFile(filePath);
                        // If tryLock fails, this attempt only logs and leaves lastTickTime and
                        // firstUpload unchanged.
                        if (fc.tryLock()) {
                            StatLogger.log("Timer", "upload");
                            // The time is written before uploading, so readLastTickTime counts
                            // from this attempt even if the upload throws.
                            lastTickTime = System.currentTimeMillis();
                            StatLogger.log("Timer", "update lastTickTime:" + lastTickTime);
                            TextFileUtil.writeText(ReportSettings.getFilePath(appContext, "tick"), String.valueOf(lastTickTime));
                            try {
                                if (!StatLogger.isUploadForced(appContext)) {
                                    if (firstUpload) {
                                        UploadFacade.clearReported(appContext);
                                        NetworkUploader.upload();
                                    }
                                } else {
                                    UploadFacade.clearReported(appContext);
                                    NetworkUploader.upload();
                                }
                            } catch (OutOfMemoryError e) {
                                StatLogger.logError("Timer", "", e);
                            } catch (Exception e1) {
                                StatLogger.logError("Timer", "", e1);
                            }
                            firstUpload = false;
                        } else {
                            StatLogger.log("Timer", "locked");
                        }
                    } catch (OutOfMemoryError e2) {
                        StatLogger.logError("Timer", "", e2);
                    } catch (InternalError e3) {
                        StatLogger.logError("Timer", "", e3);
                    } catch (StackOverflowError e4) {
                        StatLogger.logError("Timer", "", e4);
                    } catch (Exception e5) {
                        StatLogger.logError("Timer", "", e5);
                    } finally {
                        // Unlocks and closes whenever a ReportFile was created, whether or not
                        // tryLock succeeded.
                        if (fc != null) {
                            fc.unlock();
                            fc.close();
                        }
                    }
                }
            });
        }
    }

    /**
     * Errors while reading the interval are logged and the tick still uploads. Stopping is checked
     * after submission, so with tickLimit 1 the first tick submits one upload and then stops the
     * timer.
     */
    void onTick() {
        try {
            long newInterval = StatLogger.getUploadInterval(appContext, QHStatAgent.DataUploadLevel.L5);
            StatLogger.log("Timer", "当前网络上报间隔为:" + uploadInterval + ",应为:" + newInterval);
            if (newInterval != uploadInterval) {
                setUploadInterval(newInterval);
            }
        } catch (Exception e) {
            StatLogger.logError("Timer", "", e);
        }
        StatLogger.log("Timer", "tick");
        uploadReports();
        if (tickCount >= tickLimit) {
            stop();
        }
    }

    public static interface TimerCallback {
        void onStop();
    }
}
