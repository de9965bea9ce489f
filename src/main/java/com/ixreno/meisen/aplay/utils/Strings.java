/*
 * Converts between strings and byte arrays in the platform default charset, with optional
 * fixed-length padding or truncation, and checks strings for blankness.
 */
package com.ixreno.meisen.aplay.utils;

import java.nio.charset.Charset;

public final class Strings {

    private Strings() {
        super();
    }

    /**
     * For l > 0 the result is exactly l bytes: "abc" with l=5 gives a,b,c,0,0, and with l=2 gives
     * a,b. A multi-byte character can be cut at the boundary. When l <= 0 the full encoding is
     * returned.
     */
    public static byte[] stringToBytes(String s,int l){
        if(l>0){
            byte[] temp=new byte[l];
            byte[] mTemp=s.getBytes(Charset.defaultCharset());
            if(mTemp.length<=l){
                System.arraycopy(mTemp,0,temp,0,mTemp.length);
            }else{
                System.arraycopy(mTemp,0,temp,0,l);
            }
            return temp;
        }
        return s.getBytes(Charset.defaultCharset());
    }

    public static byte[] stringToBytes(String s){
        return stringToBytes(s,0);
    }

    public static String bytesToString(byte[] b){
        if(b!=null){
            if(b.length>0){
                // trim strips characters up to space, including the zero padding from
                // stringToBytes, so the 5-byte "abc" decodes back to "abc". A null or empty array
                // yields null.
                return new String(b,Charset.defaultCharset()).trim();
            }
        }
        return null;
    }

    /**
     * Null, empty and whitespace-only strings all count as empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
