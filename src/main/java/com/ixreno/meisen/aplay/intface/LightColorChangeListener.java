/*
 * Callback that receives each new light color as an int.
 */
package com.ixreno.meisen.aplay.intface;

public interface LightColorChangeListener {
	public void setLightColor(int lightColor);
}
