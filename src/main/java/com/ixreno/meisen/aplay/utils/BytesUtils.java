package com.ixreno.meisen.aplay.utils;

/**
 * 字节转换
 */
public class BytesUtils {

    /**
     * 把byte当作无符号数：-128..127 变为 0..255，例如 (byte) 0x80 得 128，(byte) 0xFF 得 255
     */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }
}
