package com.quaviro.util;

import java.util.regex.Pattern;

/**
 * Text patterns.
 */
public class PatternUtil {

    /**
     * A web link written in visible ASCII only: an optional http(s):// or www., a dotted host
     * with a letter top-level part or an IPv4 address, an optional port and path. Unlike
     * Patterns.WEB_URL it stops at the first non-ASCII character, so Chinese text right after a
     * link is not taken into it.
     */
    public static final Pattern LINK_FOR_VISIBLE_PATTERN = Pattern.compile(
            "((https?://)|(www\\.))?(([a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,}|\\d{1,3}(\\.\\d{1,3}){3})(:\\d{1,5})?(/[\\x21-\\x7E]*)?");
}
