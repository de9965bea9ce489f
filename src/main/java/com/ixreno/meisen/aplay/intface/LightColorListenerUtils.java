/*
 * Keeps one shared light color and a list of listeners for it. notifyLightColorChange stores the
 * new color first and then calls every registered listener in registration order, so getLightColor
 * already returns the new value while the listeners run.
 */
package com.ixreno.meisen.aplay.intface;

import java.util.ArrayList;

public class LightColorListenerUtils {
	private int lightColor = -8134;
	private ArrayList<LightColorChangeListener> lightColorChangeListeners = new ArrayList<LightColorChangeListener>();
	private static LightColorListenerUtils instance;

	public int getLightColor() {
		return lightColor;
	}

	public void setLightColor(int lightColor) {
		this.lightColor = lightColor;
	}
	
	/**
	 * 注册监听器
	 */
	public void registerLightColorChangeListener(LightColorChangeListener listener){
		// A listener that is already registered is not added again, so it is called once per
		// change.
		if(!lightColorChangeListeners.contains(listener)) lightColorChangeListeners.add(listener);
	}
	
	/**
	 * 取消监听器
	 */
	public void unregisterLightColorChangeListener(LightColorChangeListener listener){
		if(lightColorChangeListeners.contains(listener)) lightColorChangeListeners.remove(listener);
	}

	public static LightColorListenerUtils getInstance() {
		if (instance == null)
			instance = new LightColorListenerUtils();
		return instance;
	}

	private LightColorListenerUtils() {
	}
	
    public void notifyLightColorChange(int lightColor){
    	setLightColor(lightColor);
    	for(int i = 0;i < lightColorChangeListeners.size();i++){
    		try{
    		   // An exception from one listener is printed, and the listeners after it are still
    		   // called.
    		   lightColorChangeListeners.get(i).setLightColor(lightColor);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    }
}
