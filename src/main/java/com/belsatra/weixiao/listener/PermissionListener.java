/*
 * Callback for a permission request: granted, or denied with the refused permission names.
 */
package com.belsatra.weixiao.listener;

import java.util.List;

public interface PermissionListener {

	/**
	 * 授权成功
	 *
	 */
	void onGranted();

	/**
	 * 授权被拒绝
	 *
	 * @param permission
	 */
	void onDenied(List<String> permission);
}
