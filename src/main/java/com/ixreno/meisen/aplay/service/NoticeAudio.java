/*
 * Plays one of two short prompt sounds through a single shared SoundPool. The first getInstance
 * call reads the music-stream volume and loads both samples under keys 0 and 1, and the two notice
 * methods then play those samples. All state is static, so every caller shares the pool, the
 * sample map and the volume ratio, and the Context matters only on that first call.
 */
package com.ixreno.meisen.aplay.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.ixreno.meisen.aplay.R;

public class NoticeAudio {
    /**
     * 该类的作用是播放连接状态提示音
     */
    private static SoundPool soundPool=new SoundPool(2, AudioManager.STREAM_MUSIC,0);
    /**声音控制*/
    private static float volumeRatio;
    /**存放加载后的音效id**/
    private static SparseIntArray map=new SparseIntArray();
    /**单例*/
    private static NoticeAudio instance=null;

    private NoticeAudio(Context context){
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A stream at 6 of a maximum 15 gives 0.4. This is the only place the ratio is read, when
        // the single instance is built, and it is used for both the left and right channels.
        volumeRatio = currentVolume / maxVolume;
        map.put(0,soundPool.load(context, R.raw.pairing_cn,1));
        map.put(1,soundPool.load(context, R.raw.lowpower_cn2,1));
    }
    public static NoticeAudio getInstance(Context context){
        if(instance==null){
            instance=new NoticeAudio(context);
        }
        return instance;
    }
    /**断开连接*/
    public void disConnedNotice(){
        soundPool.play(map.get(1), volumeRatio, volumeRatio, 1, 0, 1);
    }
    /**成功连接*/
    public void successConnNotice(){
        soundPool.play(map.get(0), volumeRatio, volumeRatio, 1, 0, 1);
    }

}
