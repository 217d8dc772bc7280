/*
 * Callbacks from PushClient for connect success, connect failure and received message frames.
 */
package com.qihoo.jiasdk.net2;

import com.qihoo.jiasdk.net.packet.Frame;

import java.util.List;

public interface ConnectionListener {

	void onConnected();
	
	void onConnectFailed();
	
	void onMessage(String host, List<Frame> frames);
}
