/*
 * Parses one packet from a stream. A 4-byte prefix gives two shorts, treated as version and op
 * code; values above 6 or 9 yield null. Op codes 0, 1 and 7 carry nothing more. Other codes read a
 * 2-byte header length and newline-separated name:value headers, and all except 4, 6 and 9 then
 * read a 4-byte section length and frames. The op code goes into the empty-string header, and the
 * version becomes the Packet's op code.
 */
package com.qihoo.jiasdk.net.packet;

import android.annotation.SuppressLint;

import com.qihoo.jiasdk.json.Logger;
import com.qihoo.security.ByteUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class PacketReader {

	public PacketReader(InputStream input, short version) {
		this.input = new DataInputStream(input);
		this.version = version;
	}

	private DataInputStream input;
	private short version;


	@SuppressLint("NewApi")
	public final Packet readPacket() throws IOException {
		byte[] buffer;
		StringBuilder builder = null;
		Packet packet = null;
		try {
			buffer = new byte[4];
			this.input.readFully(buffer);
			short packetVersion = ByteUtil.readShort(buffer, 0);
			short opCode = ByteUtil.readShort(buffer, 2);
			// Returns null after consuming only the 4 prefix bytes.
			if ((6 < packetVersion) || (9 < opCode))
				return null;
			if ((opCode != 1) && (opCode != 0) && (opCode != 7)) {
				buffer = new byte[2];
				this.input.readFully(buffer);
				short headerLen = ByteUtil.readShort(buffer, 0);
				packet = new Packet(packetVersion);
				packet.putHeader("", String.valueOf(opCode));
				// headerLen is a signed short, so a zero or negative value skips the header text.
				if (headerLen > 0) {
					buffer = new byte[headerLen];
					this.input.readFully(buffer);
					// Text is decoded with the platform default charset. An addr line keeps its
					// second colon, so addr:host:port stores host:port. Other lines keep only the
					// part before any second colon, and a line with no value throws
					// ArrayIndexOutOfBoundsException, which is rethrown wrapped in IOException.
					String[] headers = new String(buffer, 0, headerLen,
							Charset.defaultCharset()).split("\n");
					for (int i = 0; i < headers.length; i++) {
						String[] header = headers[i].split(":");
						if (header[0].startsWith("addr"))
							packet.putHeader(header[0], header[1] + ":"
									+ header[2]);
						else {
							packet.putHeader(header[0], header[1]);
						}
					}
				}
				if ((opCode != 4) && (opCode != 6) && (opCode != 9)) {
					buffer = new byte[4];
					this.input.readFully(buffer);
					int frameLen = ByteUtil.readInt(buffer, 0);
					// Above 100 KiB the method only builds a note, which is logged if this
					// allocation then fails with OutOfMemoryError.
					if (frameLen > 102400) {
						builder = new StringBuilder();
						builder.append("request allocate byte array size:" + frameLen);
						builder.append(", opCode:" + opCode);
					}
					if (frameLen > 0) {
						buffer = new byte[frameLen];
						this.input.readFully(buffer);
						int index = 0;
						// Each frame needs a 16-byte header: a frameLen of 26 holds one frame with
						// the id at 0 to 7, the sequence at 8 to 11, the length at 12 to 15 and a
						// 10-byte payload at 16 to 25.
						while (index < frameLen) {
							if (frameLen - index < 16)
								throw new IOException("truncated frame header, frameLen:" + frameLen);
							ByteBuffer idBuffer = ByteBuffer.allocate(8);
							idBuffer.order(ByteOrder.BIG_ENDIAN);

							idBuffer.put(buffer[index]);
							idBuffer.put(buffer[(index + 1)]);
							idBuffer.put(buffer[(index + 2)]);
							idBuffer.put(buffer[(index + 3)]);
							idBuffer.put(buffer[(index + 4)]);
							idBuffer.put(buffer[(index + 5)]);
							idBuffer.put(buffer[(index + 6)]);
							idBuffer.put(buffer[(index + 7)]);
							// getLong(0) reads by absolute index, so the position left by the puts
							// does not matter.
							long id = idBuffer.getLong(0);
							index += 8;
							int sequence = ByteUtil.readInt(buffer, index);
							index += 4;
							int payloadLen = ByteUtil.readInt(buffer, index);
							index += 4;
							// Limits the payload to the bytes left in the section, so a bad length
							// raises IOException instead of reading past the buffer.
							if ((payloadLen < 0) || (payloadLen > frameLen - index))
								throw new IOException("invalid payload length:" + payloadLen);
							byte[] payload = new byte[payloadLen];
							if (payloadLen > 0) {
								for (int i = 0; i < payloadLen; i++)
									payload[i] = buffer[(i + index)];
							}
							index += payloadLen;
							packet.addFrame(new Frame(id, sequence, payload));
						}
					}
				}
			} else {
				packet = new Packet(packetVersion);
				packet.putHeader("", String.valueOf(opCode));
			}
		} catch (Throwable e) {
			// IOExceptions pass through unchanged; every other throwable, errors included, is
			// wrapped in IOException, and an OutOfMemoryError is first logged with or without the
			// large-allocation note.
			if (e instanceof IOException)
				throw ((IOException) e);
			if ((e instanceof OutOfMemoryError)) {
				if (builder != null)
					Logger.error(builder.append(",")
							.append("OOM in MessageInputStream. May be caused by large allocation request."
									+ e.getMessage()).toString());
				else
					Logger.error("OOM in MessageInputStream. Not caused by large block allocation request."
							+ e.getMessage());
			}
			throw new IOException(e);
		}
		return packet;
	}
}
