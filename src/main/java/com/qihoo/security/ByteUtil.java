/*
 * Converts between Java shorts and ints and their big-endian byte form, using a ByteBuffer fixed
 * to BIG_ENDIAN as scratch space in each method.
 */
package com.qihoo.security;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteUtil
{
    public static short readShort(byte[] buffer, int start)
    {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.BIG_ENDIAN);
        // buffer[start] becomes the high byte, so {0x01, 0x02} reads as 258; start + 1 must lie
        // inside the array or the indexing throws.
        bb.put(buffer[start]).put(buffer[start + 1]);
        return bb.getShort(0);
    }

    public static byte[] intToBytes(int x)
    {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putInt(x);
        ((Buffer) buffer).flip();
        // array() returns the whole four-byte backing array regardless of the flip, so
        // intToBytes(258) gives {0, 0, 1, 2}.
        return buffer.array();
    }

    public static byte[] shortToBytes(short x)
    {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putShort(x);
        ((Buffer) buffer).flip();
        return buffer.array();
    }

    public static int readInt(byte[] buffer, int start)
    {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.put(buffer[start]).put(buffer[start + 1]).put(buffer[start + 2]).put(buffer[start + 3]);
        return bb.getInt(0);
    }
}
