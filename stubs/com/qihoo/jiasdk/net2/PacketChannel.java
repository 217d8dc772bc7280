// Stand-in for the 360 camera SDK's missing push socket (com.qihoo.jiasdk.net2.PacketChannel): a TCP
// connection to the push server that PushClient reads Packets from and writes acks and pings to, in the
// SDK's own packet form (PacketReader / PacketWriter).
package com.qihoo.jiasdk.net2;

import com.qihoo.jiasdk.net.packet.Packet;
import com.qihoo.jiasdk.net.packet.PacketReader;
import com.qihoo.jiasdk.net.packet.PacketWriter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

final class PacketChannel {
	/** Version written in every packet header (the default of Packet()). */
	private static final short VERSION = 5;
	private static final int CONNECT_TIMEOUT_MS = 15000;
	/** Op codes as PushClient reads them: 0 ping, 4 message ack. */
	private static final String OP_PING = "0";
	private static final String OP_ACK = "4";

	private final String host;
	private Socket socket;
	private PacketReader reader;
	private PacketWriter writer;

	/** host is "name:port", the address used when open gets none. */
	PacketChannel(String host) {
		this.host = host;
	}

	/** (Re)connects to address ("name:port"), or to the channel's host when address is null. */
	synchronized void open(String address) throws IOException {
		String target = address != null ? address : host;
		int colon = target == null ? -1 : target.lastIndexOf(':');
		if (colon <= 0) {
			throw new IOException("push address needs host:port, got " + target);
		}
		String name = target.substring(0, colon);
		int port = Integer.parseInt(target.substring(colon + 1).trim());
		closeSocket();
		Socket s = new Socket();
		s.connect(new InetSocketAddress(name, port), CONNECT_TIMEOUT_MS);
		socket = s;
		reader = new PacketReader(s.getInputStream(), VERSION);
		writer = new PacketWriter(s.getOutputStream());
	}

	/** Waits up to timeoutSeconds for the next packet; throws SocketTimeoutException when none came. */
	Packet receive(int timeoutSeconds) throws IOException {
		Socket s;
		PacketReader r;
		synchronized (this) {
			s = socket;
			r = reader;
		}
		if (s == null || r == null) {
			throw new IOException("push channel not open");
		}
		s.setSoTimeout(timeoutSeconds * 1000);
		return r.readPacket();
	}

	/** Acknowledges the message with the given id. */
	void send(String id) throws IOException {
		Packet ack = new Packet(VERSION);
		ack.putHeader("", OP_ACK);
		ack.putHeader("id", id);
		write(ack);
	}

	void ping() throws IOException {
		Packet ping = new Packet(VERSION);
		ping.putHeader("", OP_PING);
		write(ping);
	}

	synchronized void close() throws IOException {
		closeSocket();
	}

	private synchronized void write(Packet packet) throws IOException {
		if (writer == null) {
			throw new IOException("push channel not open");
		}
		writer.writePacket(packet);
	}

	private void closeSocket() throws IOException {
		Socket s = socket;
		socket = null;
		reader = null;
		writer = null;
		if (s != null) {
			s.close();
		}
	}
}
