/*
 * Keeps a push connection alive on a background thread. The constructor creates a PacketChannel
 * and starts ReceiveThread, which connects and then loops receiving packets with keepAliveSeconds
 * as the timeout. It dispatches on the op code held in the empty-string header. A timeout sends
 * one ping, and a further timeout before traffic or an I/O error reopens the channel after a short
 * sleep. close stops the loop and closes the channel.
 */
package com.qihoo.jiasdk.net2;

import com.qihoo.jiasdk.json.Logger;
import com.qihoo.jiasdk.net.packet.Frame;
import com.qihoo.jiasdk.net.packet.Packet;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

public final class PushClient {

	private boolean connecting;

	private PacketChannel channel;

	private ConnectionListener listener;

	/**
	 * Time in milliseconds of the last received packet; isConnected uses it to judge liveness.
	 */
	private long lastActiveTime;

	private int keepAliveSeconds = 20;
	
	private String host;

	final class ReceiveThread extends Thread {

		/**
		 * Loop flag: set after the first connect succeeds, cleared by close and by any failed
		 * connect.
		 */
		public boolean running;

		@Override
		public final void run() {
			Logger.debug("start connect");
			// If the first connect fails, the thread ends without entering the loop.
			if (PushClient.this.connect(null)) {
				PushClient.this.lastActiveTime = System.currentTimeMillis();
				running = true;
				boolean bSendPing = false;
				int socketTimeout = PushClient.this.keepAliveSeconds;//每隔20秒的心跳时间
				for (;running;) {
					try {
						if (running) {
							if (PushClient.this.channel == null)
								continue;
							Packet receivePacket = PushClient.this.channel
									.receive(socketTimeout);
							bSendPing = false;
							// 20 matches no case below, so a null packet dispatches nothing and
							// leaves lastActiveTime unchanged.
							int opCode = 20;
							if (receivePacket != null) {
								opCode = Integer.parseInt(receivePacket
										.getHeader(""));
								lastActiveTime = System.currentTimeMillis();
							}

							switch (opCode) {
							case 3:
								Logger.debug("message package");
								List<Frame> frames = receivePacket.getFrames();
								listener.onMessage(host, frames);
								// The value sent back is the empty-string header, which holds the
								// received op code.
								String id = receivePacket.getHeader("");
								if (PushClient.this.channel != null) {
									PushClient.this.channel.send(id);
									bSendPing = false;
								}
								break;
							case 4:
								Logger.debug("recv a ack message");
								break;
							case 6:
								Logger.debug("recv a ack bind : "
										+ receivePacket.getHeader(""));
								bSendPing = false;
								break;
							case 1:
								Logger.debug("a pong package");
								break;
							case 7:
								Logger.debug("recv a connected message");
								break;
							case 9:
								Logger.debug("recv a migrate message");
								// Reopens the channel at the addr header, which PacketReader
								// stores as host:port.
								Logger.debug("migrate addr is : " + receivePacket.getHeader("addr"));
								connect(receivePacket.getHeader("addr"));
							}
						}
					} catch (SocketTimeoutException e) {
						// The first timeout sends a ping and sets the flag. A timeout while the
						// flag is set means no packet came since the ping, because every received
						// packet clears it, so the channel is reopened.
						if (!bSendPing) {
							try {
								PushClient.this.channel.ping();
								Logger.debug("send a ping package:" + e.toString());
								bSendPing = true;
							} catch (IOException e1) {
								e1.printStackTrace();
								try {
									// Waits 2 ms, then reconnects; a failed reconnect clears
									// running and ends the loop.
									Thread.sleep(2L);
								} catch (InterruptedException e2) {
									e2.printStackTrace();
								}
								connect(null);
								Logger.error("send ping error:" + e1.toString());
							}
						} else {
							try {
								Thread.sleep(2L);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							connect(null);
							Logger.error("receiveMessage Timeout:" + e.toString());
						}
					} catch (IOException e) {
						e.printStackTrace();
						try {
							Thread.sleep(2L);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						connect(null);
						Logger.error("receiveMessage :" + e.toString());
					} catch(Exception e) {
						e.printStackTrace();
						Logger.error(e);
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}

				running = false;
			}
		}

	}

	private ReceiveThread receiver;

	public PushClient(String host, ConnectionListener listener) {
		this.listener = listener;
		this.host = host;
		this.keepAliveSeconds = 20;
		channel = new PacketChannel(this.host);
		receiver = new ReceiveThread();
		receiver.start();
	}

	/**
	 * True while the loop runs and a packet arrived within keepAliveSeconds + 10 seconds; with 20
	 * that window is 30 000 ms.
	 */
	public final boolean isConnected() {
		return ((receiver != null) && (receiver.running
				&& System.currentTimeMillis() - lastActiveTime < (keepAliveSeconds + 10) * 1000));
	}

	public final boolean isActive() {
		return ((isConnected()) || (connecting));
	}

	/**
	 * The listener is cleared before the channel closes, so later connect results are not
	 * reported; the loop sees running false on its next check.
	 */
	public final void close() {
		if (receiver != null)
			receiver.running = false;
		listener = null;
		try {
			if (channel != null) {
				channel.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		channel = null;
	}

	/**
	 * Opens the channel with the given address, null from the initial and reconnect calls. Failure
	 * or a null channel stops the receive loop, and only a failure reports onConnectFailed.
	 * connecting stays true while open runs, which isActive reads.
	 */
	private boolean connect(String address) {
		connecting = true;
		try {
			if (channel != null) {
				channel.open(address);
			} else {
				connecting = false;
				receiver.running = false;
				return false;
			}
		}catch (Exception e) {
			connecting = false;
			receiver.running = false;
			if (listener != null) {
				listener.onConnectFailed();
			}
			Logger.error("connect failed!" + e.toString());
			e.printStackTrace();
			connecting = false;
			return false;
		}
		if (listener != null) {
			listener.onConnected();
		}
		Logger.debug("connect successfully!");
		connecting = false;
		return true;
	}
}
