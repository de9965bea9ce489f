/*
 * Gives other parts of the app static access to the running InLuxService. Each method forwards to
 * the instance stored by the service's onCreate. When no instance exists, it does nothing or
 * returns a neutral default: false, null, PlayState.nil, or true for currentIsNull.
 */
package com.ixreno.meisen.aplay.service;

import com.ixreno.meisen.aplay.bean.MusicMedia;

public class InLuxServiceHelper {
    private  static InLuxServiceHelper instance;
    private InLuxServiceHelper(){    }
    /**
     * The helper is created lazily on the first call and then reused.
     */
    public static  InLuxServiceHelper getInstance(){
          if(instance==null)
            instance = new InLuxServiceHelper();
          return  instance;
    }
    public Boolean getAudioState(){
        if(InLuxService.getInstance()==null)
            return false;
        return InLuxService.getInstance().getAudioState();
    }
    public void PlayAtIndex(int index){
        if(InLuxService.getInstance()==null)
            return;
        InLuxService.getInstance().PlayAtIndex(index);
    }
    public void registeredPlayCallBack(MusicPlayCallBack playCallBack){
        if(InLuxService.getInstance()==null)
            return;
        InLuxService.getInstance().registeredPlayCallBack(playCallBack);
    }
    public void unRegisteredPlayCallBack(){
        if(InLuxService.getInstance()==null)
            return;
        InLuxService.getInstance().unRegisteredPlayCallBack();
    }
    public MusicMedia getCurrentMusic(){
        if(InLuxService.getInstance()==null)
            return  null;
        return  InLuxService.getInstance().getCurrentMusic();
    }
    /**
     * With no service there is no track, so this reports true, just as an empty list would.
     */
    public  boolean currentIsNull(){
        if(InLuxService.getInstance()==null)
            return  true;
        return  InLuxService.getInstance().currentIsNull();
    }
    public void PlayPrevious() {
        if(InLuxService.getInstance()==null)
            return;
        InLuxService.getInstance().PlayPrevious();
    }
    public InLuxService.PlayState getPlayState(){
        if(InLuxService.getInstance()==null)
            return  InLuxService.PlayState.nil;
        return InLuxService.getInstance().getPlayState();
    }
    public void PlayOrPause() {
        if(InLuxService.getInstance()==null)
            return;
        InLuxService.getInstance().PlayOrPause();
    }
    public void PlayNext() {
        if(InLuxService.getInstance()==null)
            return;
        InLuxService.getInstance().PlayNext();
    }
    public  void startAudio(){
        if(InLuxService.getInstance()==null)
            return;
        InLuxService.getInstance().startAudio();
    }
    public void stopAudio(){
        if(InLuxService.getInstance()==null)
            return;
        InLuxService.getInstance().stopAudio();
    }
    public void startBleManager(){
        if(InLuxService.getInstance()==null)
            return;
        InLuxService.getInstance().startBleManager();
    }
    public void  stopBleManager(){
        if(InLuxService.getInstance()==null)
            return;
        InLuxService.getInstance().stopBleManager();
    }
    /**
     * This only checks that onCreate has stored an instance.
     */
    public Boolean isServiceStarted(){
        if(InLuxService.getInstance()==null)
            return  false;
        return  true;
    }
    public  void setVisualizer(){
        if(InLuxService.getInstance()==null)
            return;
        InLuxService.getInstance().setVisualizer();
    }
    public boolean isPeripheralConning(){
        if(InLuxService.getInstance()==null)
            return  false;
        return  InLuxService.getInstance().isPeripheralConning();
    }
}
