/*
 * Captures microphone audio and turns it into FFT magnitude frames for an OnDataCaptureListener.
 * start opens a mono, 16-bit, 8 kHz AudioRecord once and launches two threads. RecordThread reads
 * chunks, transforms each one and appends the magnitudes to outBuf, while readThread drains outBuf
 * and hands every frame to the listener. The volatile isRecording flag drives both loops, so stop
 * ends them by clearing it and emptying the buffers.
 */
package com.ixreno.meisen.aplay.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;

import com.ixreno.meisen.aplay.intface.OnDataCaptureListener;

import java.util.ArrayList;

public class AudioHelp {
    private ArrayList<short[]> inBuf = new ArrayList<short[]>();//采样数据缓存区列表
    private ArrayList<int[]> outBuf = new ArrayList<int[]>();//傅里叶变换结果缓存区列表
    private volatile boolean isRecording = false;//采样、运算的标志位


    /**
     * Called on readThread, not on the UI thread. With no listener set, frames are still drained
     * and then dropped.
     */
    private OnDataCaptureListener onDataCaptureListener;

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public OnDataCaptureListener getOnDataCaptureListener() {
        return onDataCaptureListener;
    }

    public void setOnDataCaptureListener(OnDataCaptureListener onDataCaptureListener) {
        this.onDataCaptureListener = onDataCaptureListener;
    }

    /**
     * RecordThread overwrites this for every chunk, so it holds the size of the latest transform.
     */
    private int length = 256;//FFT的长度
    static final int frequency = 8000;
    static final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    protected static final float pi = 3.1415925f;
    public int rateY = 21;//图形当前的Y值
    public int baseLine = 0;//图形Y的基线
    AudioRecord audioRecord;
    int minBufferSize=0;


    class readThread extends Thread {
        public void run() {
            ArrayList<int[]> buf = new ArrayList<int[]>();
            while (isRecording) {
                synchronized (outBuf) {
                    if (outBuf.size() == 0) continue;
                    // Copying and then clearing under the lock lets the listener run outside it,
                    // so RecordThread can keep adding frames during delivery.
                    buf = (ArrayList<int[]>) outBuf.clone();//保存
                    outBuf.clear();//清除
                }
                for (int i = 0; i < buf.size(); i++) {//一次分发所有未处理的变换结果
                    int[] magnitudes = buf.get(i);
                    if(null!=onDataCaptureListener){
                        onDataCaptureListener.onDataCapture(magnitudes);
                    }
                }
            }
        }
    }

    class RecordThread extends Thread {
        private AudioRecord audioRecord;
        private int minBufferSize;

        public RecordThread(AudioRecord audioRecord, int minBufferSize) {
            this.audioRecord = audioRecord;
            this.minBufferSize = minBufferSize;
        }

        @Override
        public void run() {
            try {
                short[] buffer = new short[minBufferSize];
                this.audioRecord.startRecording();
                int bufferReadResult;
                while (isRecording) {

                    // read fills up to minBufferSize shorts into the same buffer array on every
                    // pass. It returns the number of samples read or a negative error code.
                    bufferReadResult = audioRecord.read(buffer, 0, minBufferSize);
                    if (bufferReadResult < 2) continue;//读取失败(错误码)时不做变换：长度小于2的FFT不会结束
                    synchronized (inBuf) {
                        inBuf.add(buffer);//保存buffer数据到inBuf
                    }
                    // For example, 640 samples read gives a 512-point transform, and the last 128
                    // samples of that chunk are not transformed.
                    length = floorPowerOfTwo(bufferReadResult);//傅里叶变换的大小为小于等于音频长度的最大2次方
                    short[] toTransform = new short[length];
                    System.arraycopy(buffer, 0, toTransform, 0, length);//截取需要变换的字段
                    Complex[] complex = new Complex[length];//转换数据类型
                    int[] out = new int[length];
                    for (int i = 0; i < length; i++) {
                        complex[i] = new Complex(toTransform[i]);
                    }
                    fft(complex, length);//傅里叶变换

                    for (int i = 0; i < length; i++) {
                        // Each bin becomes its rounded magnitude. Because the samples are real,
                        // the upper half of the frame mirrors the lower half.
                        out[i] = complex[i].getIntValue();
                    }
                    synchronized (outBuf) {
                        outBuf.add(out);//保存傅里叶变换结果到outBuf
                    }
                }
                audioRecord.stop();
            } catch (Exception e) {
                Log.i("Rec E", e + "");
                // A recorder that fails ends this recording, so both threads stop and start() can
                // try again.
                isRecording = false;
            }
        }
    }

    public synchronized void start() {
        if (!isRecording) {
            isRecording = true;
        // The AudioRecord is created on the first start only and reused afterwards, so the buffer
        // size computed here applies to every later recording.
        if (audioRecord == null) {
            minBufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
            audioRecord = new AudioRecord(AudioSource.MIC, frequency, channelConfiguration, audioEncoding, minBufferSize);
        }

            RecordThread recordThread = new RecordThread(audioRecord, minBufferSize);
            recordThread.start();//记录音频
            new readThread().start();//分发变换结果
        }
    }

    public synchronized void stop() {
        if (isRecording) {
            // Clearing the flag ends both thread loops at their next check, and frames that were
            // buffered but not yet delivered are discarded.
            isRecording = false;
            synchronized (inBuf) {
                inBuf.clear();//清空数据
            }
            synchronized (outBuf) {
                outBuf.clear();//清空数据
            }
        }
    }


    //快速傅里叶变换的蝶式算法
    public void fft(Complex[] xin, int N) {
        Complex temp = new Complex();
        Complex wn = new Complex();
        int i, j, k;

        //第一步，将序列按某一规则重排
        j = N / 2;
        //计算蝶形运算的级数
        int stages = 1;
        // Counts log2(N). For N = 256, size halves to 1 after eight divisions, which gives stages
        // = 8.
        int size = N;
        while ((size /= 2) != 1) {
            stages++;
        }
        //排序
        for (i = 1; i <= N - 2; i++) {
            // j tracks the bit-reversed partner of i. For N = 8, i = 1 swaps with 4, i = 3 swaps
            // with 6, and i = 2 maps to itself, so it is not swapped.
            if (i < j) {
                temp = xin[j];
                xin[j] = xin[i];
                xin[i] = temp;
            }
            k = N / 2;
            while (j >= k) {
                j = j - k;
                k = k / 2;
            }
            j = j + k;
        }
        //第二步
        int m;
        for (i = 1; i <= stages; i++) {
            m = (int) Math.pow(2, i);
            for (j = 0; j < (m / 2); j++) {//设置旋转因子
                // Twiddle factor e^(-2πi·j/m) for butterflies of span m. temp is taken from the
                // old xin[k + m/2] before that slot is overwritten, and xin[k] is still unchanged
                // when both outputs are formed.
                wn.real = Math.cos(2 * pi / m * j);
                wn.imaginary = -1 * Math.sin(2 * pi / m * j);
                for (k = j; k < N; k = k + m) {
                    temp = xin[k + m / 2].multiply(wn);
                    xin[k + m / 2] = xin[k].subtract(temp);
                    xin[k] = xin[k].add(temp);
                }
            }
        }

    }

    //不大于某数的最大2的幂
    private int floorPowerOfTwo(int i) {
        // Doubles until the value passes i, then halves. For 640 the loop stops at 1024 and
        // returns 512; 0 would return 0, which the read check keeps out.
        int result = 1;
        while (result <= i) {
            result *= 2;
        }
        return result / 2;
    }
}
