/*
 * Names the preference keys shared by the utilities; RAND_NUMBER_KEY holds the registration nonce.
 */
package com.melvirex.common.util;

public class CommenKey {

    public static String TIME_INTERVALS = "timeIntervals";

    public static String RAND_NUMBER_KEY = "rand.number.key";
}
