/*
 * Runs on the executor and appends one LogEntry line to log.txt in the StorageUtil log directory,
 * but only while external storage is mounted. A missing file is first created and seeded with the
 * buildDeviceInfo header. The entry is then appended only if the free-space check passes. Every
 * exception is printed and dropped, so a failed write loses the entry without telling the caller.
 */
package com.qihoo.jiasdk.log;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.qihoo.jiasdk.json.ContextHolder;
import com.qihoo.jiasdk.json.Logger;
import com.qihoo.jiasdk.json.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;

final class WriteEntryTask implements Runnable {
    final LogEntry entry;
    final LogWriter owner;

    WriteEntryTask(LogWriter owner, LogEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void run() {
    	// The line text comes from LogEntry.toLogLine and is built before any file work starts.
    	String jsonStr = entry.toLogLine();
        try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			    File log = new File(StorageUtil.getInstance().getLogDir(), "log.txt");
			    if (!log.exists()) {
			        // The header is written through its own stream and closed before the entry
			        // stream opens, so it always precedes the entry.
			        log.createNewFile();
			        FileOutputStream fos = new FileOutputStream(log, true);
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
			        // Free bytes are available blocks times block size; for example, 2,000 blocks
			        // of 4,096 bytes gives 8,192,000.
			        sdFree = availableBlocks * blockSize;
			    } else {
			        sdFree = -1;
			    }
			    // only append while enough free space remains
			    double freeSd = sdFree / 1027;
			    // The long division runs before widening to double: 8,192,000 / 1027 gives 7,976,
			    // which passes. Anything under 11,297 free bytes yields 10 or less, and the entry
			    // is skipped.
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
