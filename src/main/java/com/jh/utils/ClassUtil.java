/*
 * UTF-8 URL encoding for building query strings.
 */
package com.jh.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ClassUtil {
    /**
     * UTF-8 URL encoding; "" for null.
     */
    public static String toURLEncoded(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard Java charset, so this fallback to the raw string does not run in
            // practice.
            return s;
        }
    }
}
