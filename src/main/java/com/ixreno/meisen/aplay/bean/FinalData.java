/*
 * Groups string constants under nested classes. Start holds the single key noFirst.
 */
package com.ixreno.meisen.aplay.bean;

public class FinalData {

    public static class Start{
        public static final String noFirst = "noFirst";
    }

}
