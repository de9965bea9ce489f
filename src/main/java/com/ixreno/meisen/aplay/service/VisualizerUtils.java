/*
 * Fans out visualizer data to registered listeners on the main thread. Callers pass FFT bytes,
 * waveform bytes or int magnitudes to a send method, which walks the shared listener list. Each
 * delivery runs directly when the caller is already on the main thread and is otherwise posted to
 * a main-looper Handler. Registration and the send loops lock the same single instance, so the
 * list does not change while a send walks it from another thread.
 */
package com.ixreno.meisen.aplay.service;

import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 音频可视化数据的分发工具类，在主线程中将数据转发给已注册的监听器
 */

public class VisualizerUtils {

    public interface OnVisualizerListener {
        void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate);

        void onWaveFormDataCapture(Visualizer visualizer, byte[] waveForm, int samplingRate);

        void onDataCapture(int[] fft);
    }

    private static ArrayList<OnVisualizerListener> onVisualizerListeners = new ArrayList<>();

    private static VisualizerUtils instance = new VisualizerUtils();

    private VisualizerUtils() {
    }

    public static VisualizerUtils getInstance() {
        return instance;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public synchronized void registerOnVisualizerListener(OnVisualizerListener onVisualizerListener) {
        // A listener that is already present by equals is ignored, so each listener gets each
        // delivery once.
        if (!onVisualizerListeners.contains(onVisualizerListener)) {
            onVisualizerListeners.add(onVisualizerListener);
        }
    }

    public synchronized void unRegisterOnVisualizerListener(OnVisualizerListener onVisualizerListener) {
        onVisualizerListeners.remove(onVisualizerListener);
    }

    public void sendDataCapture(int[] data) {
        synchronized (this) {
            for (OnVisualizerListener listener : onVisualizerListeners) {
                // Every listener receives the same array reference, not a copy. A posted delivery
                // runs later and sees whatever the array holds at that moment.
                runOnUiThread(() -> listener.onDataCapture(data));
            }
        }
    }

    public void sendFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        synchronized (this) {
            for (OnVisualizerListener listener : onVisualizerListeners) {
                runOnUiThread(() -> listener.onFftDataCapture(visualizer, fft, samplingRate));
            }
        }
    }

    public void sendWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        synchronized (this) {
            for (OnVisualizerListener listener : onVisualizerListeners) {
                runOnUiThread(() -> listener.onWaveFormDataCapture(visualizer, waveform, samplingRate));
            }
        }
    }

    private void runOnUiThread(Runnable runnable) {
        if (isAndroidMainThread()) {
            runnable.run();
        } else {
            // mHandler is built on the main looper, so posting works from any calling thread.
            mHandler.post(runnable);
        }
    }

    private static boolean isAndroidMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
