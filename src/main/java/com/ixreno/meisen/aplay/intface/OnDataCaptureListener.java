package com.ixreno.meisen.aplay.intface;

/**
 * Callback receiving one captured buffer of PCM samples as ints.
 */
public interface OnDataCaptureListener {
    public void onDataCapture(int[] pcm);
}
