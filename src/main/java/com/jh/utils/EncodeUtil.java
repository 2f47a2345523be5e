package com.jh.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncodeUtil {
    /**
     * Plain Base64 decoding to a UTF-8 string; "" when the input is not Base64.
     */
    public static String getBase64Decode(String s) {
        try {
            return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
