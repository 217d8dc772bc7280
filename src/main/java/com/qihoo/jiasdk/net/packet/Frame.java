/*
 * Holds one frame of a packet and serializes it as an 8-byte big-endian id, a 4-byte payload
 * length and the payload bytes; the sequence is kept in the object but is not part of the output.
 */
package com.qihoo.jiasdk.net.packet;

import com.qihoo.security.ByteUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Frame {

	private long id;
	private long sequence;
	private byte[] payload;
	
	public final byte[] getPayload() {
		return payload;
	}
	
	public Frame(long id, long sequence, byte[] payload) {
		this.id = id;
		this.sequence = sequence;
		this.payload = payload;
	}
	
	public final byte[] toBytes()
	{
		
		// The size is 12 header bytes plus the payload, so a 5-byte payload gives a 17-byte array.
		byte buffer[] = new byte[8 + 4 + payload.length];

		int i = 0;

		int j = 0;
		long lid = id;
		ByteBuffer idBuffer = ByteBuffer.allocate(8);
		idBuffer.order(ByteOrder.BIG_ENDIAN);
		idBuffer.putLong(lid);
		((Buffer) idBuffer).flip();
	    byte idByte[] = idBuffer.array();
	    byte byteLength[] = ByteUtil.intToBytes(payload.length);
		for (i = 0; i < idByte.length; i++) {
			// idByte always has 8 bytes here, so the offset term is zero and the id fills
			// positions 0 to 7.
			buffer[j+8 - idByte.length + i] = idByte[i];
		}
		j += 8;
		for (i = 0; i < 4; i++) {
			buffer[i + j] = byteLength[i];
		}

		j += 4;

		for (i = 0; i < payload.length; i++) {
			buffer[i + j] = payload[i];
		}
		
		return buffer;
	}

}
