/*
 * Shows a colour picker with a preview light view and turns picked colours into BLE light
 * commands. Each pick is broadcast through the shared LightColorListenerUtils registry, which this
 * fragment joins in onCreate and leaves in onDestroy. Commands go through onValueChange, to the
 * host activity's single light or to every known peripheral depending on the activity's type, and
 * are rate-limited while dragging.
 */
package com.ixreno.meisen.aplay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.activity.SettingColorActivity;
import com.ixreno.meisen.aplay.bean.LightPeripheral;
import com.ixreno.meisen.aplay.bean.LightTS;
import com.ixreno.meisen.aplay.intface.LightColorChangeListener;
import com.ixreno.meisen.aplay.intface.LightColorListenerUtils;
import com.ixreno.meisen.aplay.service.BleDataUtils;
import com.ixreno.meisen.aplay.view.MyColorPickerView;
import com.ixreno.meisen.aplay.view.MyLightView;

public class RgbFragment extends Fragment implements LightColorChangeListener {

    public static final String TAG = "RgbFragment";
    private MyLightView lightView;
    /**
     * Cast from the host in onCreate, so the fragment must be hosted by SettingColorActivity or
     * the cast throws ClassCastException.
     */
    private SettingColorActivity activity;
    /**
     * Time of the last command sent or of the drag start; compared against the 500 ms gap in
     * onColorChanged.
     */
    private long lastTime = 0;
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        activity = (SettingColorActivity) getActivity();
        LightColorListenerUtils.getInstance().registerLightColorChangeListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rgbfragment, container, false);
        lightView = view.findViewById(R.id.light);
        // Starts the preview at the registry's current colour so it matches what was last
        // broadcast.
        lightView.setColor(LightColorListenerUtils.getInstance().getLightColor());
        MyColorPickerView myColorPickerView = view.findViewById(R.id.ColorPickerView);
        myColorPickerView.setListener(new MyColorPickerView.OnColorChangedListener() {
            @Override
            public void onStartColorChanged() {
                // Resetting here means the first send comes at least 500 ms into a drag.
                lastTime = System.currentTimeMillis();
            }

            @Override
            public void onEndColorChanged(int color) {
                // The final colour is always sent, bypassing the throttle, so the light ends on
                // the released colour.
                LightColorListenerUtils.getInstance().notifyLightColorChange(color);
                onValueChange(color);
            }

            @Override
            public void onColorChanged(int color) {
                LightColorListenerUtils.getInstance().notifyLightColorChange(color);
                // Example: drag starts at 1000 ms; an event at 1300 only updates listeners (300 <
                // 500); one at 1600 sends and moves lastTime to 1600.
                long currentTime = System.currentTimeMillis();
                // throttle commands sent while dragging
                if (currentTime-lastTime>=500){
                    lastTime = currentTime;
                    onValueChange(color);
                }
            }
        });
        return view;
    }

    private  void onValueChange(int color){
        // Nothing is sent when the light is null or when the type is neither lightLong nor menu.
        if (activity.getType() == SettingColorActivity.FromType.lightLong && activity.getLight() != null) {
            LightPeripheral peripheral = BleDataUtils.getInstance().getPeripheralByAddress(activity.getLight().getAddress());
            if (peripheral != null) {
                // light types 1, 6, 7 and 3 take a plain RGB colour
                boolean isSimpleRGBLight = (peripheral.getLightType() == LightTS.TYPE_RGB || peripheral.getLightType() == LightTS.TYPE_RGBC
                        | peripheral.getLightType() == LightTS.TYPE_RGBW
                        | peripheral.getLightType() == LightTS.TYPE_RGBCW);
                // Peripherals of other light types are skipped without any command.
                if (isSimpleRGBLight){
                    peripheral.setSRGBCW(true, true, true, false, false);
                    peripheral.setColor(color);
                    peripheral.sendLightCommand();
                }
            }
        } else if (activity.getType() == SettingColorActivity.FromType.menu) {
            // Broadcast mode: the same colour goes to every peripheral in the BleDataUtils list,
            // skipping null entries.
            for (int i = 0; i < BleDataUtils.getInstance().getPeripherals().size(); i++) {
                LightPeripheral peripheral = BleDataUtils.getInstance().getPeripherals().get(i);
                if (peripheral != null) {
                    boolean isSimpleRGBLight = (peripheral.getLightType() == LightTS.TYPE_RGB || peripheral.getLightType() == LightTS.TYPE_RGBC
                            | peripheral.getLightType() == LightTS.TYPE_RGBW
                            | peripheral.getLightType() == LightTS.TYPE_RGBCW);
                    if (isSimpleRGBLight){
                        peripheral.setSRGBCW(true, true, true, false, false);
                        peripheral.setColor(color);
                        peripheral.sendLightCommand();
                    }
                }
            }
        }
    }

    @Override
    public void setLightColor(int lightColor) {
        // Relies on onCreateView having run, since lightView is only assigned there.
        lightView.setColor(lightColor);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the registry stops calling back into a
        // destroyed fragment.
        LightColorListenerUtils.getInstance().unregisterLightColorChangeListener(this);
    }
}
