package com.qihoo.jiasdk.json;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Completion callback that StorageUtil.scanFile hands to MediaScannerConnection.
 */
final class ScanListener implements MediaScannerConnection.OnScanCompletedListener
{
	final StorageUtil storage;

	ScanListener(StorageUtil storage)
	{
		this.storage = storage;
	}

	// Nothing is done once the scan has finished.
	@Override
	public final void onScanCompleted(String path, Uri uri)
	{
	}
}
