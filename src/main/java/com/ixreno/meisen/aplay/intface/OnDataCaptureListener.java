package com.ixreno.meisen.aplay.intface;

/**
 * Callback receiving the FFT magnitudes of one captured buffer of samples, as ints.
 */
public interface OnDataCaptureListener {
    public void onDataCapture(int[] fft);
}
