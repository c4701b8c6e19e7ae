/*
 * Declares an empty public class with no fields or methods.
 */
package com.quaviro.sled.util;

public class AlipayLoginUtil {
}
