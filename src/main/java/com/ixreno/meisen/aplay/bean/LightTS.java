/*
 * Integer codes for bulb types and bulb states. The codes for each name match in both sets except
 * CW and RGBCW, which are swapped: TYPE_CW is 2 and TYPE_RGBCW is 3, while STATE_CW is 3 and
 * STATE_RGBCW is 2. So a type code cannot stand in for a state code for these two.
 */
package com.ixreno.meisen.aplay.bean;

/**
 * 灯泡类型及状态编号
 */
public class LightTS {
    public static final int TYPE_NIL = 0;
    public static final int TYPE_RGB = 1;
    public static final int TYPE_CW = 2;
    public static final int TYPE_RGBCW = 3;
    public static final int TYPE_C = 4;
    public static final int TYPE_W = 5;
    public static final int TYPE_RGBC = 6;
    public static final int TYPE_RGBW = 7;


    public static final int STATE_NIL = 0;
    public static final int STATE_RGB = 1;
    public static final int STATE_CW = 3;
    public static final int STATE_RGBCW = 2;
    public static final int STATE_C = 4;
    public static final int STATE_W = 5;
    public static final int STATE_RGBC = 6;
    public static final int STATE_RGBW = 7;

}
