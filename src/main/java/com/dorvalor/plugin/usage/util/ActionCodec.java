package com.dorvalor.plugin.usage.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class ActionCodec {
    /**
     * The broadcast action made from the input: Base64 of its UTF-8 bytes, with no line breaks.
     */
    public static String encode(String input) {
        return Base64.encodeToString(input.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
