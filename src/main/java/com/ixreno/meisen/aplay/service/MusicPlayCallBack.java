/*
 * Receives playback state changes, the loaded track and progress percentages from InLuxService.
 */
package com.ixreno.meisen.aplay.service;

import com.ixreno.meisen.aplay.bean.MusicMedia;

public interface MusicPlayCallBack {
    void  MusicState(InLuxService.PlayState state);
    void  MusicInfo(MusicMedia music);
    void  MusicProgress(int progress);
}
