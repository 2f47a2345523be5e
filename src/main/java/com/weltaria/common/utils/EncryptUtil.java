package com.weltaria.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Wire encoding of the request parameters.
 */
public class EncryptUtil {

    /** URL-safe Base64 of the UTF-8 bytes, for a URL. */
    public static String DBT_EasyEncrypt(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** Base64 of the UTF-8 bytes, for a POST form field. */
    public static String DBT_DynamicEncrypt(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
