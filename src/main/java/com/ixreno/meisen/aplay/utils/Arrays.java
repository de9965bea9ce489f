/*
 * Static helpers for byte arrays. They reverse arrays, compare them element by element, and
 * convert them to a decimal list, to a string in a named charset, or to hex text and back.
 */
package com.ixreno.meisen.aplay.utils;

import java.io.UnsupportedEncodingException;
import java.util.Formatter;

public final class Arrays {

    private Arrays() {}

    /**
     * 翻转byte数组
     */
    public static byte[] reverse(byte[] array) {
        if (array == null) {
            return null;
        }
        int i = 0;
        int j = array.length;
        byte[] newarray = new byte[j];
        // Fills the copy from its end. For {1, 2, 3}, j runs 2, 1, 0 while i runs 0, 1, 2, giving
        // {3, 2, 1}; the input array is left unchanged.
        while (--j >= 0) {
            newarray[j] = array[i];
            ++i;
        }
        return newarray;
    }

    /**
     * 翻转byte数组指定范围内的数据
     */
    public static byte[] reverse(byte[] array, int min,int max){
        // Swaps in place over the inclusive range and returns the same array. {1, 2, 3, 4} with
        // min 1 and max 3 becomes {1, 4, 3, 2}.
        while (min<max){
            byte temp=array[max];
            array[max]=array[min];
            array[min]=temp;
            min++;max--;
        }
        return array;
    }

    /**
     * 比较两个byte数组是否相等
     */
    public static boolean equals(byte[] a1, byte[] a2) {
        // The same reference, including two nulls, counts as equal before any length or element
        // check.
        if (a1 == a2) return true;

        if (a1 == null || a2 == null || a1.length != a2.length) return false;

        for (int i = 0; i < a1.length; i++) {
            if (a1[i] != a2[i]) return false;
        }

        return true;
    }

    public static String bytesToString(byte[] array) {
        if (array == null) {
            return "null";
        }
        if (array.length == 0) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder(array.length * 6);
        sb.append('[');
        // Bytes are printed signed and in decimal, so {1, -2} gives "[1, -2]".
        sb.append(array[0]);
        for (int i = 1; i < array.length; i++) {
            sb.append(", ");
            sb.append(array[i]);
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * 使用指定的字符编码，将所提供的byte数组产生String类对象返回
     */
    public static String bytesToString(byte[] array, String encoding) throws UnsupportedEncodingException {
        return new String(array, encoding);
    }

    /**
     * 将byte数组转成十六进制的string
     */
    public static String bytesToHexString(byte[] data, String split) {

        if (data == null || data.length == 0) {
            return "";
        }

        StringBuilder lable = new StringBuilder();
        Formatter formatter = new Formatter(lable);

        // %02X prints a Byte unsigned with two digits, so {10, -1} with split ":" gives "0A:FF".
        // An empty split joins the bytes with nothing between them.
        formatter.format("%02X", data[0]);
        for (int index = 1; index < data.length; index++) {
            if (!Strings.isEmpty(split)) {
                lable.append(split);
            }
            formatter.format("%02X", data[index]);
        }
        formatter.flush();
        formatter.close();
        return lable.toString();
    }

    /**
     * 将十六进制的string转为byte数组
     */
    public static byte[] hexToBytes(String hex) {
        int l = hex.length() / 2;
        byte[] data = new byte[l];
        for (int i = 0; i < l; i++) {
            // Reads two characters per byte and drops an odd trailing character. "0AFF" parses to
            // 10 and 255, and the byte cast turns 255 into -1; text that is not hex throws
            // NumberFormatException.
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2),
                    16);
        }
        return data;
    }


}
