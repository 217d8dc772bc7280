/*
 * Builds and serializes one protocol packet made of an op code, text headers and a list of frames.
 * The entry keyed by the empty string holds a numeric id: toBytes parses it, removes it from the
 * map and writes it after the op code, and PacketReader stores the received op code there. A zero
 * id produces only 4 bytes; any other id adds the remaining headers and, when frames exist, a
 * frame section.
 */
package com.qihoo.jiasdk.net.packet;

import com.qihoo.security.ByteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Packet {

	private Map<String, String> headers;
	private List<Frame> frames;
	private short opCode;

	/**
	 * Each frame is serialized once to size the buffer and again for every copied byte; the result
	 * concatenates all frames' bytes, and an empty list gives an empty array.
	 */
	private byte[] encodeFrames() {
		int len = 0;
		for (int i = 0; i < frames.size(); i++)
			len += frames.get(i).toBytes().length;
		byte[] buffer = new byte[len];
		int j = 0;
		for (int i = 0; i < frames.size(); i++)
			for (int m = 0; m < frames.get(i).toBytes().length; m++) {
				buffer[j] = frames.get(i).toBytes()[m];
				j++;
			}
		return buffer;
	}

	public final String getHeader(String name) {
		return headers.get(name);
	}

	public final List<Frame> getFrames() {
		return frames;
	}

	protected final void addFrame(Frame frame) {
		frames.add(frame);
	}

	public Packet() {
		opCode = 5;
		headers = new HashMap();
		frames = new ArrayList();
	}

	public Packet(short opCode) {
		this.opCode = opCode;
		headers = new HashMap();
		frames = new ArrayList();
	}

	public final void putHeader(String name, String value) {
		headers.put(name, value);
	}

	public final byte[] toBytes() {
		byte hb[] = null;
		byte fb[] = null;
		// The empty-string header must hold a short, or NumberFormatException is thrown; it is
		// removed next, so a second call on the same packet fails.
		short headerId = Short.valueOf(getHeader(""));
		headers.remove("");
		if (headerId == 0) {
			byte[] buffer = new byte[4];
			byte[] opCodeByte = ByteUtil.shortToBytes(opCode);
			for (int i = 0; i < 2; i++)
				buffer[i] = opCodeByte[i];
			byte[] headerIdByte = ByteUtil.shortToBytes(headerId);
			for (int i = 0; i < 2; i++)
				buffer[i + 2] = headerIdByte[i];
			return buffer;
		}
		String headerString = "";
		Set keys = headers.keySet();
		for (Iterator keyIterator = keys.iterator(); keyIterator
				.hasNext();) {
			String key = (String) keyIterator.next();
			// headerString stays the literal empty string until the first append, so this
			// reference check puts a newline only between entries, which appear in HashMap
			// iteration order.
			if (headerString != "")
				headerString = headerString + "\n";
			headerString = headerString + key + ":" + headers.get(key);
		}
		if (headerString == "")
			hb = new byte[0];
		else
			hb = headerString.getBytes();
		fb = encodeFrames();
		int len = 0;
		// Layout is a 2-byte op code, a 2-byte id, a 2-byte header length and the header text,
		// then a 4-byte length and the frames only when frames exist; 10 header bytes and one
		// 17-byte frame give 10 + 10 + 17 = 37 bytes.
		len = (fb.length == 0) ? (6 + hb.length + fb.length)
				: (10 + hb.length + fb.length);
		byte[] buffer = new byte[len];
		int i;
		byte[] header = ByteUtil.shortToBytes(opCode);
		for (i = 0; i < 2; i++) {
			buffer[i] = header[i];
		}
		header = ByteUtil.shortToBytes(headerId);
		for (i = 0; i < 2; i++) {
			buffer[i + 2] = header[i];
		}
		// The header text length is written as a short, so it must fit in that range.
		header = ByteUtil.shortToBytes((short) hb.length);
		for (i = 0; i < 2; i++) {
			buffer[i + 4] = header[i];
		}
		for (i = 0; i < hb.length; i++) {
			buffer[(i + 6)] = hb[i];
		}

		int j = hb.length + 6;

		if (fb.length != 0) {
			// len - (10 + hb.length) equals fb.length, the size of the frame section.
			header = ByteUtil.intToBytes(len - (10 + hb.length));
			for (i = 0; i < 4; i++) {
				buffer[(i + j)] = header[i];
			}

			j += 4;

			for (i = 0; i < fb.length; i++)
				buffer[(i + j)] = fb[i];
		}
		return buffer;
	}
}
