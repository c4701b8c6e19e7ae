/*
 * A byte block whose length is a separate field, so a receiver can know the length before the
 * bytes arrive.
 */
package com.melvirex.sled;

/**
 * One length-prefixed data block of a DataPackage.
 */
public class DataContent {

    private int length = -1;
    private byte[] data;

    /**
     * A block still to be received: its length is unknown (-1) until the length field is read.
     */
    public DataContent() {
    }

    /**
     * data must not be null, since its length is read at once; the array is stored as given.
     */
    public DataContent(byte[] data) {
        this.data = data;
        this.length = data.length;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Does not update length, so callers must set both to keep them equal.
     */
    public void setData(byte[] data) {
        this.data = data;
    }
}
