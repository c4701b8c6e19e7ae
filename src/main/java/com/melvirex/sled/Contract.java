package com.melvirex.sled;

import java.nio.ByteOrder;

/**
 * Settings shared by every frame of the push link.
 */
public class Contract {

    /**
     * Byte order of the frame's length field and of every BitConverter conversion: little-endian,
     * as the .NET BitConverter that BitConverter matches.
     */
    public static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;
}
