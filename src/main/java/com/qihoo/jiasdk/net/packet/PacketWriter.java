/*
 * Writes each packet's serialized bytes to the wrapped stream in a single write call, without
 * flushing.
 */
package com.qihoo.jiasdk.net.packet;

import java.io.IOException;
import java.io.OutputStream;

public final class PacketWriter {
	
	private OutputStream output;
	
	public PacketWriter(OutputStream output) {
		this.output = output;
	}
	
	public final void writePacket(Packet instance) throws IOException {
		output.write(instance.toBytes());
	}
}
