/*
 * Runs on the executor and appends one plain message to log.txt in the StorageUtil log directory,
 * but only while external storage is mounted. A new file first gets the buildDeviceInfo header,
 * then the message line is added if enough free space remains. Apart from how the line is built,
 * the steps match WriteEntryTask. Exceptions are printed and swallowed, so the message is lost on
 * failure.
 */
package com.qihoo.jiasdk.log;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.qihoo.jiasdk.json.ContextHolder;
import com.qihoo.jiasdk.json.LogHeader;
import com.qihoo.jiasdk.json.Logger;
import com.qihoo.jiasdk.json.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;

final class WriteMessageTask implements Runnable {
    final String message;
    final LogWriter owner;

    WriteMessageTask(LogWriter owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
    	// The line is LogHeader.build(), a tab, the message and CRLF. A message containing its own
    	// line breaks spans several lines in the file.
    	String jsonStr = LogHeader.build() + "\t" + message + "\r\n";
        try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			    File log = new File(StorageUtil.getInstance().getLogDir(), "log.txt");
			    if (!log.exists()) {
			        log.createNewFile();
			        FileOutputStream fos = new FileOutputStream(log, true);
			        // Written only when the file was just created, so each log file holds the
			        // device header once, at its top.
			        fos.write(LogWriter.buildDeviceInfo(ContextHolder.context).toString().getBytes("utf-8"));
			        fos.close();
			    }
			    if (Logger.DEBUG) {
			        Log.d("LogUtil", "记录:" + log.getAbsolutePath());
			    }
			    long sdFree = 0;
			    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			        File sdcardDir = Environment.getExternalStorageDirectory();
			        StatFs statFs = new StatFs(sdcardDir.getPath());
			        long blockSize = statFs.getBlockSize();
			        long availableBlocks = statFs.getAvailableBlocks();
			        // For example, 1,000 available blocks of 4,096 bytes gives 4,096,000 free
			        // bytes.
			        sdFree = availableBlocks * blockSize;
			    } else {
			        sdFree = -1;
			    }
			    // only append while enough free space remains
			    double freeSd = sdFree / 1027;
			    // Integer division first: 4,096,000 / 1027 is 3,988, so the write goes ahead.
			    // Below 11,297 free bytes the quotient is at most 10 and nothing is appended.
			    if (freeSd > 10) {
			        FileOutputStream fos2 = new FileOutputStream(log, true);
			        fos2.write(jsonStr.getBytes("utf-8"));
			        fos2.close();
			    }
			}
        } catch (Exception e) {
        	e.printStackTrace();
       
        }
    }
}
