/*
 * Records usage events as pipe-delimited lines in a local store and uploads them to a log server
 * in batches. putHit builds one line per event from the clock, stored ids, device values and
 * location, then inserts it through UsageReportDao. reportHits starts a thread that runs the
 * synchronized dispatch. Each round peeks up to 40 stored hits, posts them ten at a time as form
 * fields, deletes only the leading hits that were accepted, and repeats while whole rounds succeed
 * and hits remain. A static cookie store carries cookies from one POST to the next, and both
 * recording and sending do nothing when the is_report resource is false.
 */
package com.belsatra.weixiao.usage;

import android.app.AlarmManager;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AlarmTaskController;
import com.belsatra.weixiao.controller.custom.BaseController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.dao.ConfigDao;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public class UsageReportManager extends BaseController {

    /**
     * Alarm action key; addReportTask deletes the task under this key before adding it, so
     * repeated calls leave a single repeating task.
     */
    public final static String REPORT_ACTION = "REPORT_ACTION";
    /**
     * Hits per POST; each dispatch round peeks four times this many.
     */
    private static final int maxDispatchNum = 10;
    private static UsageReportManager instance = null;
    private static final String TAG = "UsageReportManager";
    /**
     * Shared by every report call: each completed request stores its client's cookies here and the
     * next request reuses them.
     */
    private static CookieStore cookieStore = null;
    /**
     * Read once when the class loads; gates both putHit and dispatch.
     */
    public static final boolean IS_REPORT = MainApplication.getContext().getResources().getBoolean(R.bool.is_report);

    /**
     * Creates the single instance lazily, taking the lock only while none exists yet.
     */
    public static UsageReportManager getInstance() {
        if (instance == null) {
            synchronized (UsageReportManager.class) {
                if (instance == null) {
                    instance = new UsageReportManager();
                }
            }
        }
        return instance;
    }

    public void addReportTask() {
        AlarmTaskController.getInstance().deleteRepeatTask(REPORT_ACTION);
        AlarmTaskController.getInstance().addRepeatTask(REPORT_ACTION, AlarmManager.RTC_WAKEUP, AlarmTaskController.getInstance().report_time);
        // The flag is cleared before the hit is recorded, so the first-open hit is queued and sent
        // immediately only once.
        if (ConfigDao.getInstance().isFirstStartApp()) {
            ConfigDao.getInstance().setFirstStartApp(false);
            getInstance().putHit(UsageConstant.ID_FIRST_OPEN_APP);
            getInstance().reportHits();
        }
    }

    public void putHit(int type) {
        putHit(type, "");
    }

    /**
     * Field order is type, seconds timestamp, sid, uid, imei, fixed app id 3, version code,
     * version name, longitude, latitude, newsType; longitude comes before latitude.
     */
    public void putHit(int type, String newsType) {

        if (!IS_REPORT) {
            return;
        }

        ReportEntity entity = new ReportEntity();
        StringBuffer sbf = new StringBuffer();
        // Integer division drops the milliseconds, so 1234567 ms becomes "1234".
        String date = "" + System.currentTimeMillis() / 1000;
        long uid = ConfigDao.getInstance().getUID();
        String imei = AppUtils.getIMEI();
        int appId = 3;
        long version = AppUtils.getVersionCode();
        String versionName = AppUtils.getVersionName();
        String latitude = ConfigDao.getInstance().getLatitude();
        String longitude = ConfigDao.getInstance().getLongitude();
        sbf.append(type).append('|').append(date).append('|').append(MainConfig.sid).append('|').append(uid).append('|')
                .append(imei).append('|').append(appId).append('|').append(version).append('|').append(versionName).append('|')
                .append(longitude).append('|').append(latitude).append('|').append(newsType);

        // Only the first-open hit carries vendor, device and OS version, appended straight after
        // newsType.
        if (type == UsageConstant.ID_FIRST_OPEN_APP) {
            sbf.append(AppUtils.getVendor()).append('|').append(AppUtils.getDevice()).append('|').append(AppUtils.getOSVersion());
        }

        entity.reportContent = sbf.toString();
        // The hit is only stored here; it leaves the device when dispatch runs.
        new UsageReportDao().insert(entity);
        Log.w(TAG, entity.reportContent);
    }

    /**
     * Returns at once; because dispatch is synchronized, overlapping calls upload one after
     * another rather than together.
     */
    public void reportHits() {

        new Thread(new Runnable() {
            public void run() {
                dispatch();
            }
        }, "reportThread").start();

    }

    /**
     * Example with 95 stored hits: rounds send 40, 40 and then 15; after the third round nothing
     * remains, so the report time is recorded.
     */
    private synchronized void dispatch() {

        if (!IS_REPORT) {
            return;
        }

        String url;
        if (MainConfig.isTestService) {
            url = MainConfig.server("http://203.0.113.10:8082/log/");
        } else {
            url = MainConfig.server("http://203.0.113.10:8092/log/");
        }
        UsageReportDao dao = new UsageReportDao();
        int dispatched = 0;

        ArrayList<ReportEntity> reps = dao.peekHit(maxDispatchNum * 4);

        if (reps.isEmpty()) {
            return;
        }

        if (!reps.isEmpty()) {
            dispatched += dispatch(reps, url, dao);
        }

        // Recursion happens only when the whole round was accepted; after a partial failure the
        // unsent hits stay stored until the next call.
        if (dispatched == reps.size() && dao.getSurplusNum() > 0) {
            dispatch();
        }

        if ((dispatched > 0) && (dao.getSurplusNum() == 0)) {
            ConfigDao.getInstance().setDataReportTime(System.currentTimeMillis());
        }

    }

    /**
     * Deletes exactly the first dispatched entries, which matches dispatchBatches sending in list
     * order and stopping at the first failed batch.
     */
    private int dispatch(ArrayList<ReportEntity> rep, String url, UsageReportDao dao) {
        int dispatched = dispatchBatches(rep, url);
        dao.deleteHits(rep.subList(0, Math.min(dispatched, rep.size())));
        return dispatched;
    }

    /**
     * Null entries are skipped, and every hit becomes a form field named "d", so one batch posts
     * repeated d fields.
     */
    private ArrayList<NameValuePair> createReportHit(ArrayList<ReportEntity> reports, int maxRep) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        for (ReportEntity entity : reports) {
            if (entity != null) {
                NameValuePair nv = createNameValuePair(entity, maxRep);
                params.add(nv);
            }
        }
        return params;
    }

    private NameValuePair createNameValuePair(ReportEntity entity, int maxRep) {
        String _params = "d";
        return new BasicNameValuePair(_params, entity.reportContent);
    }

    /**
     * Fewer than ten hits go in one all-or-nothing POST; otherwise full groups of ten are sent,
     * the first failed group returns the count so far, and any leftover group goes last. Example
     * with 25 hits: 10, 10, then 5; if the second group fails the result is 10.
     */
    private int dispatchBatches(ArrayList<ReportEntity> reports, String url) {
        int dispatched = 0;
        int maxRep = Math.min(reports.size(), 40);
        if (maxRep < maxDispatchNum) {
            if (report(createReportHit(reports, maxRep), url)) {
                dispatched = maxRep;
            }
        } else {
            ArrayList<ReportEntity> ready4re = new ArrayList<ReportEntity>(maxDispatchNum);
            int count = 0;
            for (int i = 0; i < maxRep; i++) {
                ++count;
                ready4re.add(reports.get(i));
                if (count >= maxDispatchNum) {
                    if (report(createReportHit(ready4re, count), url)) {
                        dispatched += count;
                        ready4re.clear();
                        count = 0;
                    } else {
                        return dispatched;
                    }
                }
            }
            int surplus = ready4re.size();
            if (surplus > 0 && report(createReportHit(ready4re, surplus), url)) {
                dispatched += surplus;
            }
        }
        return dispatched;
    }

    /**
     * Succeeds only on HTTP 200; any exception leaves the result false. Each call uses a new
     * client with 30-second connect and read timeouts, and shuts it down in finally.
     */
    private boolean report(ArrayList<NameValuePair> params, String url) {
        boolean result = false;

        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            if (cookieStore != null) {
                httpClient.setCookieStore(cookieStore);
            }

            HttpPost httpPost = new HttpPost(url);
            if (params != null) {
                HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                httpPost.setEntity(entity);
            }
            httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30 * 1000);//连接超时
            httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 30 * 1000);//请求超时
            HttpResponse httpResp = httpClient.execute(httpPost);
            if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = true;
            }
            // Reached whenever execute returns, so cookies are kept even after a non-200 response.
            cookieStore = httpClient.getCookieStore();
        } catch (Exception e) {
        } finally {
            if (httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return result;
    }
}
