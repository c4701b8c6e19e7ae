package com.melvirex.sled;

import java.nio.ByteBuffer;

/**
 * Matchs some conversions provided by BitConverter class in Microsoft.NET.
 */
public class BitConverter {

    /**
     * Returns the byte array of the specified 32-bits integer.
     *
     * @param unicode the 32-bits integer.
     */
    public static byte[] getBytes(int unicode) {
        // All conversions use Contract.BYTE_ORDER, so bytes written here decode back to the same
        // value.
        return ByteBuffer.allocate(4).order(Contract.BYTE_ORDER).putInt(unicode).array();
    }

    /**
     * Returns the byte array of the specified 64-bits integer.
     *
     * @param unicode the 64-bits integer.
     */
    public static byte[] getBytes(Long unicode) {
        // Passing null throws NullPointerException when the Long is unboxed.
        return ByteBuffer.allocate(8).order(Contract.BYTE_ORDER).putLong(unicode).array();
    }

    /**
     * Returns the byte array of the specified 16-bits integer.
     *
     * @param unicode the 16-bits integer.
     */
    public static byte[] getBytes(Short unicode) {
        return ByteBuffer.allocate(2).order(Contract.BYTE_ORDER).putShort(unicode).array();
    }

    /**
     * Returns the 32-bits signed integer converted from the specified byte array.
     *
     * @param data the byte array.
     */
    public static int toInt32(byte[] data) {
        // Reads only the first four bytes; an array shorter than four throws
        // BufferUnderflowException.
        return ByteBuffer.wrap(data).order(Contract.BYTE_ORDER).getInt();
    }

    /**
     * Returns the 32-bits signed integer converted from Four bytes in the specified byte array.
     *
     * @param data an array of bytes.
     * @param startIndex The starting position within data.
     */
    public static int toInt32(byte[] data, int startIndex) {
        // Throws IndexOutOfBoundsException when startIndex is negative or startIndex + 4 exceeds
        // data.length.
        return ByteBuffer.wrap(data, startIndex, 4).order(Contract.BYTE_ORDER).getInt();
    }

}
