// Stand-in for the missing file lock of the 360 statistics SDK (com.qihoo.sdk.report.common.ReportFile):
// an exclusive lock on "<path>.lock" so that one process or thread at a time uploads the reports.
package com.qihoo.sdk.report.common;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public final class ReportFile {
	private final RandomAccessFile file;
	private FileLock lock;

	public ReportFile(String path) throws IOException {
		file = new RandomAccessFile(path + ".lock", "rw");
	}

	/** true when the lock was taken; false while someone else holds it. */
	public boolean tryLock() {
		try {
			lock = file.getChannel().tryLock();
		} catch (OverlappingFileLockException e) {
			lock = null;
		} catch (IOException e) {
			lock = null;
		}
		return lock != null;
	}

	public void unlock() {
		if (lock != null) {
			try {
				lock.release();
			} catch (IOException e) {
				StatLogger.logError("ReportFile", "unlock", e);
			}
			lock = null;
		}
	}

	public void close() {
		try {
			file.close();
		} catch (IOException e) {
			StatLogger.logError("ReportFile", "close", e);
		}
	}
}
