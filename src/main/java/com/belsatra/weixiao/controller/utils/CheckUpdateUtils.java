/*
 * Checks a server for a newer app version and, if the user agrees, downloads and installs the APK.
 * doCheckUpdate posts a request on a worker thread, and getVersion parses the reply into a
 * Version. The handler then receives it on the handler's own thread and compares it with the
 * installed version code. It updates the stored new-version flag, broadcasts the result and shows
 * an update dialog. Confirming the dialog calls showDownloadProgress, which builds the progress
 * dialog before a second worker thread streams the file and reports progress, failure or
 * completion back to the same handler.
 */
package com.belsatra.weixiao.controller.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.view.activity.me.AboutActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CheckUpdateUtils {

    /**
     * The activity used for strings, dialogs and broadcasts; it is finished when a download
     * completes or fails.
     */
    public Activity               context;
    /**
     * These three views are created only in showDownloadProgress. The handler's download cases use
     * them, so those messages must arrive after that method has run.
     */
    private ProgressBar           progress;
    private TextView              tv_progressvalue;
    private Dialog                downloadProgress;
    /**
     * Message codes that the worker threads send to myHandler.
     */
    public static final int       FLG_MAIN_CHECK_UPDATE    = 107;
    public static final int       FLG_MAIN_DOWNLOAD_FINISHED = 109;
    public static final int       FLG_MAIN_DOWNLOAD_PROCESS = 108;
    public static final int NO_SAVING_PERMISSION = 110;

    /**
     * Created without a Looper argument, so it binds to the thread that runs the constructor. That
     * thread must have a Looper, such as the UI thread.
     */
    private Handler               myHandler                 = null;
    private static final String TAG = "CheckUpdateUtils";

    private String checkUpdateUrl = "";
    /**
     * Read only when the server version is not newer, to decide whether to show the 'checked'
     * toast.
     */
    public boolean needToast;

    /**
     * Parsed server reply. type selects forced or proposed update, url is the APK location, code
     * is compared with the local version code, and a non-empty note replaces the dialog message.
     */
    public class Version {
        public int    type;
        public String url;
        public int    code;
        public String note;

        public Version () {
        }

        public Version (int type, String url, int code, String note) {
            this.type = type;
            this.url = url;
            this.code = code;
            this.note = note;
        }
    }

    public static final int TPYE_Force  = 0;
    public static final int TPYE_Proposal  = 1;

    public CheckUpdateUtils(Activity mContext) {
        context = mContext;

        // handle msg from other thread
        myHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case FLG_MAIN_CHECK_UPDATE:
                        // The reply arrives asynchronously, so the activity may already be
                        // closing. In that case nothing is shown.
                        if (context == null || context.isFinishing()) {
                            return;
                        }
                        // obj is null when the request or parsing failed.
                        if (msg.obj == null || msg.obj instanceof Boolean) {
                            return;
                        }
                        final Version version = (Version) msg.obj;
                        int versionCode = version.code;
                        int versionCodeLocle = PackageUtil.getVersionCode();
                        // With a server code of 12 and a local code of 12, this branch reports up
                        // to date. A server code of 13 falls through to the update path.
                        if (versionCode <= versionCodeLocle) {
                            // 提示当前是最新版本
                            if (needToast) {
                                ToastUtil.showShortToast(R.string.checked);
                            }

                            // Both branches store the flag and send a local broadcast whose action
                            // is AboutActivity's class name, with what=1, so a listener can
                            // refresh.
                            ConfigDao.getInstance().setHasNewVersion(false);
                            Intent intent = new Intent();
                            String action = AboutActivity.class.getName();
                            intent.setAction(action);
                            intent.putExtra("what", 1);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            return;
                        }
                        ConfigDao.getInstance().setHasNewVersion(true);
                        Intent intent = new Intent();
                        String action = AboutActivity.class.getName();
                        intent.setAction(action);
                        intent.putExtra("what", 1);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        final String updateUrl = version.url;
                        // Without a download URL, the flag and broadcast still happen but no
                        // dialog is shown.
                        if (updateUrl == null || "".equals(updateUrl)) {
                            return;
                        }
                        String title = context.getString(R.string.app_has_new);
                        String leftString = context.getString(R.string.check_update_ok);
                        String rightString = context.getString(R.string.check_update_cancel);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 12345: 左侧按钮，54321: 右侧按钮
                                if (which == 12345) {
                                    // Accepting the update clears the flag before the download
                                    // starts.
                                    ConfigDao.getInstance().setHasNewVersion(false);
                                    dialog.dismiss();
                                    showDownloadProgress(version);
                                } else if (which == 54321) {
                                    dialog.dismiss();
                                }
                            }
                        };
                        if (version.type == TPYE_Force) {
                            rightString = null;
                        }
                        // A non-empty note from the server replaces the default message text.
                        if (StringUtil.isEmpty(version.note)) {
                        } else {
                            title = version.note;
                        }
                        Dialog dialog = CustomDialog.createCustomDialogCommon(context, "版本更新", title, leftString, rightString, listener);
                        // The back key cannot dismiss the dialog; only its buttons can.
                        dialog.setCancelable(false);
                        dialog.show();
                        break;
                    case FLG_MAIN_DOWNLOAD_PROCESS:
                        // An arg1 of -100 is the failure marker sent by the download thread.
                        if (msg.arg1 == -100) {
                            Toast.makeText(context, R.string.updatefail,
                                    Toast.LENGTH_SHORT).show();
                            downloadProgress.dismiss();
                            context.finish();
                        }
                        int i = msg.arg1;
                        // The percentage can exceed 100 if the server under-reports the length.
                        // For example, 2048 bytes read against a length of 1024 gives 200, which
                        // is shown as 100.
                        if (i > 100) {
                            i = 100;
                        }
                        tv_progressvalue.setText(context.getString(R.string.download_size) + i + "%");
                        progress.setProgress(i);
                        break;
                    case NO_SAVING_PERMISSION:
                        android.util.Log.e(TAG, "handleMessage: case is  NO_SAVING_PERMISSION ");
                        // Only the dialog closes here; the activity stays open.
                        downloadProgress.dismiss();
                        break;
                    case FLG_MAIN_DOWNLOAD_FINISHED:
                        downloadProgress.dismiss();
                        context.finish();
                        // obj carries the saved APK path sent with the finished message.
                        FileUtil.installApk(context, msg.obj.toString());
                        break;
                    default:
                        break;
                }
            }

        };
    }

    public void doCheckUpdate(boolean needToast) {
        this.needToast = needToast;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The URL is reread from MainConfig on every check.
                    checkUpdateUrl = MainConfig.newBaseUrl;

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("os", "1"));
                    params.add(new BasicNameValuePair("sid", MainConfig.sid));
                    params.add(new BasicNameValuePair("ac", "Version"));
                    params.add(new BasicNameValuePair("name", AppUtils.getVersionName()));
                    params.add(new BasicNameValuePair("v", "2"));
                    params.add(new BasicNameValuePair("op", "check"));
                    params.add(new BasicNameValuePair("uid", ConfigDao.getInstance().getUID() + ""));
                    // The reply text goes to getVersion, which yields null on any problem. The
                    // message below is sent even then, and the handler ignores a null.
                    String json = HttpUtil.doPost(params, checkUpdateUrl);
                    Version version = getVersion(json);
                    Message.obtain(myHandler, FLG_MAIN_CHECK_UPDATE, version).sendToTarget();
                } catch (Exception e) {
                    Log.d("Exception", e.toString());
                    //异常抛出了话，就认为App的更新接口挂了，所有用户一概不提示更新
                }
            }
        }).start();
    }

    /**
     * Called from the dialog click on the handler's thread. The views are created before the
     * worker starts, so progress messages find them ready.
     */
    private void showDownloadProgress(Version version) {
        downloadProgress = new Dialog(context, R.style.defined_dialog);
        downloadProgress.setContentView(R.layout.download_apk);

        tv_progressvalue = (TextView) downloadProgress.findViewById(R.id.tv_progressvalue);
        progress = (ProgressBar) downloadProgress.findViewById(R.id.progress);

        downloadProgress.setCancelable(false);
        downloadProgress.show();

        final String updateUrl = version.url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Naming the file by the current time in milliseconds gives each download a
                    // distinct file name.
                    String apkPath = FileUtil.getBelsatraFile(System.currentTimeMillis() + ".apk");
                    URL url = new URL(updateUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // The value is -1 when the server sends no length.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    int count = 0;
                    byte buf[] = new byte[1024];
                    FileOutputStream fos;
                    try {
                        fos = new FileOutputStream(apkPath);
                    } catch (Exception e) {
                        Log.d(TAG, "exception is " + e.toString());
                        // A FileNotFoundException is treated as missing storage permission: the
                        // progress dialog closes and the activity stays. Other errors take the
                        // -100 failure path.
                        if (e instanceof FileNotFoundException) {
                            Message.obtain(myHandler, NO_SAVING_PERMISSION, -100, -1)
                                    .sendToTarget();
                            return;
                        }
                        Message.obtain(myHandler, FLG_MAIN_DOWNLOAD_PROCESS, -100, -1)
                                .sendToTarget();
                        return;
                    }

                    // Each pass reads, adds to the count, posts the percentage and only then
                    // checks for the end. The final -1 read therefore lowers count by one before
                    // the finished message is sent.
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // For example, a length of 4096 and a count of 1024 give 25.
                        int downloadProgressValue = (int) (((float) count / length) * 100);
                        Message.obtain(myHandler, FLG_MAIN_DOWNLOAD_PROCESS, downloadProgressValue, -1).sendToTarget();
                        if (numread <= 0) {
                            Message.obtain(myHandler, FLG_MAIN_DOWNLOAD_FINISHED, apkPath).sendToTarget();
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (true);

                    fos.close();
                    is.close();
                } catch (Exception e) {
                    Log.d("Exception", e.toString());
                    Message.obtain(myHandler, FLG_MAIN_DOWNLOAD_PROCESS, -100, -1).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Returns null for null input, for a false result, or when any lookup throws. For example, a
     * reply without "url" or "code" throws a JSONException that the catch turns into null.
     */
    public Version getVersion(String json) {
        try {
            if (null == json) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(json);
            boolean after_result = jsonObject.getBoolean("result");
            if (after_result && (jsonObject.get("message") != null)) {
                jsonObject = jsonObject.getJSONObject("message");
                // 0,强制更新，1,建议更新
                int type = 0;
                if (jsonObject.has("type")) {
                    type = jsonObject.getInt("type");
                }
                String url = jsonObject.getString("url");
                int code = jsonObject.getInt("code");
                String note = "";
                if (jsonObject.has("note")) {
                    note = jsonObject.getString("note");
                }
                return new Version(type, url, code, note);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
