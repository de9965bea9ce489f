/*
 * Shows a cold/warm mix bar, a brightness bar and a night-light check box, and sends the resulting
 * cold and warm values to the light peripherals held by BleDataUtils. Bar moves pass through a
 * throttling listener into onValueChange, which recomputes cold and warm from the saved brightness
 * and cw position, shows them, and sends them to every listed peripheral in menu mode or only to
 * the activity's light in lightLong mode. The host activity's getType decides the mode. Bar
 * backgrounds are rounded gradients built once layout has given the bars a size, and the
 * brightness gradient ends in the color picked on the cw bar.
 */
package com.ixreno.meisen.aplay.fragment;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.activity.SettingColorActivity;
import com.ixreno.meisen.aplay.bean.BarColor;
import com.ixreno.meisen.aplay.bean.LightPeripheral;
import com.ixreno.meisen.aplay.bean.LightTS;
import com.ixreno.meisen.aplay.intface.LightColorChangeListener;
import com.ixreno.meisen.aplay.intface.LightColorListenerUtils;
import com.ixreno.meisen.aplay.service.BleDataUtils;
import com.ixreno.meisen.aplay.utils.DensityUtil;
import com.ixreno.meisen.aplay.utils.ImageUtils;
import com.ixreno.meisen.aplay.utils.LinearGradientUtil2;
import com.ixreno.meisen.aplay.view.MyLightView;

/**
 * Implements LightColorChangeListener so that setLightColor can repaint the preview light view
 * while the fragment is registered.
 */
public class ColdHotFragment extends Fragment implements LightColorChangeListener {
    public static final String TAG = "ColdHotFragment";
    @BindView(R.id.light)
    MyLightView lightView;
    @BindView(R.id.warmColor)
    TextView warmTextView;
    @BindView(R.id.coldColor)
    TextView coldTextView;
    @BindView(R.id.lightbrightness)
    SeekBar lightBrightnessBar;
    @BindView(R.id.cw)
    SeekBar cwBar;
    @BindView(R.id.xiaoyedeng)
    CheckBox nightLight;
    /**
     * getColor(progress) turns a cw bar position into the color used to tint the brightness bar;
     * it is built with 255, the same value both bars use as their max.
     */
    private LinearGradientUtil2 cwLinearGradientUtil = new LinearGradientUtil2(new BarColor().getCWBarColor(), 255);
    /**
     * Its last color is replaced by reDrawB with the current cw color, so the colors it returns
     * for brightness positions depend on where the cw bar sits.
     */
    private LinearGradientUtil2 bLinearGradientUtil = new LinearGradientUtil2(new BarColor().getBrightnessBarColor(), 255);
    /**
     * cold and warm are always derived from brightness and the cw bar position. The start values
     * match the initial bars (cw at 0, brightness at 255), giving cold 0 and warm 255.
     */
    private int cold = 0, warm = 255, brightness = 255;
    /**
     * Progress drawables taken from the two bars; only their background layer is swapped for the
     * rounded gradient drawables.
     */
    private LayerDrawable cwDrawable, brightnessDrawable;
    /**
     * Last cw bar position, kept so that a brightness change can recompute cold and warm; it
     * starts at 0, matching cwBar.setProgress(0).
     */
    private int progressFinal = 0;
    /**
     * Gives the mode (getType) and the single target light (getLight); the cast in onCreate needs
     * a SettingColorActivity host, and any other host throws ClassCastException.
     */
    private SettingColorActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (SettingColorActivity) getActivity();
        // Paired with the unregister call in onDestroy, so this fragment gets color callbacks for
        // its whole lifetime, including times when it has no view.
        LightColorListenerUtils.getInstance().registerLightColorChangeListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.coldhotfragment, container, false);
        ButterKnife.bind(this, v);
        // Starts the preview with the shared current color, not a default.
        lightView.setColor(LightColorListenerUtils.getInstance().getLightColor());

        // Thumb is scaled to 60 dp square; offset 0 lets it sit flush with the track ends.
        cwBar.setThumb(ImageUtils.getDrawableForSize(activity, R.drawable.thumb, DensityUtil.dip2px(activity, 60), DensityUtil.dip2px(activity, 60)));
        cwBar.setThumbOffset(0);
        cwBar.setMax(255);
        cwBar.setProgress(0);
        cwDrawable = (LayerDrawable) cwBar.getProgressDrawable();
        // Progress drawable bounds are still empty at this point, so the gradient background is
        // drawn later from a global layout listener.
        cwBar.getViewTreeObserver().addOnGlobalLayoutListener(vtoOnGlobalLayoutListener);
        cwBar.setOnSeekBarChangeListener(new OnMySeekBarChangeListener());

        lightBrightnessBar.setThumb(ImageUtils.getDrawableForSize(activity, R.drawable.thumb, DensityUtil.dip2px(activity, 60), DensityUtil.dip2px(activity, 60)));
        lightBrightnessBar.setThumbOffset(0);
        lightBrightnessBar.setMax(255);
        lightBrightnessBar.setProgress(255);
        brightnessDrawable = (LayerDrawable) lightBrightnessBar.getProgressDrawable();
        // This listener stays attached until reDrawB succeeds, so it can run on several layout
        // passes.
        lightBrightnessBar.getViewTreeObserver().addOnGlobalLayoutListener(ltoOnGlobalLayoutListener);
        lightBrightnessBar.setOnSeekBarChangeListener(new OnMySeekBarChangeListener());

        nightLight.setOnCheckedChangeListener(new OnMyCheckedChangeListener());

        return v;
    }


    /**
     * Acts only when the box becomes checked; unchecking sends nothing. Each matching peripheral
     * gets its channel flags set, then fixed values (5, 0 in menu mode or 13, 0 in lightLong
     * mode), and only then sendLightCommand, so the command goes out with both already applied.
     */
    private void onMode(Boolean isChecked) {
        if (isChecked) {
            if (activity.getType() == SettingColorActivity.FromType.menu) {
                for (int i = 0; i < BleDataUtils.getInstance().getPeripherals().size(); i++) {
                    LightPeripheral p = BleDataUtils.getInstance().getPeripherals().get(i);
                    if (p != null) {
                        // only light types 4, 2, 5 and 3 take cold/warm values
                        if (p.getLightType() == LightTS.TYPE_C | p.getLightType() == LightTS.TYPE_CW | p.getLightType() == LightTS.TYPE_W | p.getLightType() == LightTS.TYPE_RGBCW) {
                            p.setSRGBCW(false, false, false, true, true);
                            p.setVCW(5, 0);
                            p.sendLightCommand();
                        }
                    }
                }
            } else if (activity.getType() == SettingColorActivity.FromType.lightLong) {
                // With no light set on the activity, nothing is sent in lightLong mode.
                if (activity.getLight() != null) {
                    // The peripheral is looked up by the light's address; an unknown address gives
                    // null and nothing is sent.
                    LightPeripheral p = BleDataUtils.getInstance().getPeripheralByAddress(activity.getLight().getAddress());
                    if (p != null) {
                        if (p.getLightType() == LightTS.TYPE_C | p.getLightType() == LightTS.TYPE_CW | p.getLightType() == LightTS.TYPE_W | p.getLightType() == LightTS.TYPE_RGBCW) {
                            p.setSRGBCW(false, false, false, true, true);
                            p.setVCW(13, 0);
                            p.sendLightCommand();
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: brightness 100, cw 100 gives cold = 10000/255 = 39 and warm = 15500/255 = 60.
     * Integer division can make cold + warm one less than brightness.
     */
    private void onValueChange(View view, int progress) {
        // A cw move repaints the brightness bar in the new cw color first, so the color sent next
        // is the brightness bar's current position read from the updated gradient.
        if (view.getId() == R.id.cw) {
            int color = cwLinearGradientUtil.getColor(progress);
            reDrawB(color);
            LightColorListenerUtils.getInstance().notifyLightColorChange(bLinearGradientUtil.getColor(lightBrightnessBar.getProgress()));
            // Saved so that later brightness moves use this cw position.
            progressFinal = progress;
            cold = brightness * progressFinal / 255;
            warm = brightness * (255 - progressFinal) / 255;
        } else if (view.getId() == R.id.lightbrightness) {
            // Positions below 5 leave brightness, cold and warm unchanged, but the text views and
            // commands below still run with the previous values; for example, dragging from 40 to
            // 3 resends the values for brightness 40.
            if (progress >= 5) {
                int c = bLinearGradientUtil.getColor(progress);
                LightColorListenerUtils.getInstance().notifyLightColorChange(c);
                brightness = progress;
                cold = brightness * progressFinal / 255;
                warm = brightness * (255 - progressFinal) / 255;
            }
        }
        // Both texts are rewritten on every call, even when the values did not change.
        coldTextView.setText(cold + "");
        warmTextView.setText(warm + "");

        // Only the menu and lightLong modes send anything; any other type just updates the text.
        if (activity.getType() == SettingColorActivity.FromType.menu) {
            for (int j = 0; j < BleDataUtils.getInstance().getPeripherals().size(); j++) {
                LightPeripheral p = BleDataUtils.getInstance().getPeripherals().get(j);
                if (p != null) {
                    // only light types 4, 2, 5 and 3 take cold/warm values
                    if (p.getLightType() == LightTS.TYPE_C | p.getLightType() == LightTS.TYPE_CW | p.getLightType() == LightTS.TYPE_W | p.getLightType() == LightTS.TYPE_RGBCW) {
                        // Flags are set before the values and the send comes last, the same order
                        // as in onMode.
                        p.setSRGBCW(false, false, false, true, true);
                        p.setVCW(cold, warm);
                        p.sendLightCommand();
                    }
                }
            }
        } else if (activity.getType() == SettingColorActivity.FromType.lightLong) {
            if (activity.getLight() != null) {
                LightPeripheral p = BleDataUtils.getInstance().getPeripheralByAddress(activity.getLight().getAddress());
                if (p != null) {
                    if (p.getLightType() == LightTS.TYPE_C | p.getLightType() == LightTS.TYPE_CW | p.getLightType() == LightTS.TYPE_W | p.getLightType() == LightTS.TYPE_RGBCW) {
                        p.setSRGBCW(false, false, false, true, true);
                        p.setVCW(cold, warm);
                        p.sendLightCommand();
                    }
                }
            }
        }

    }

    @Override
    public void setLightColor(int color) {
        // Only repaints the preview; no command is sent from here.
        lightView.setColor(color);
    }

    /**
     * Draws the cw bar background once, after layout has sized the bar; the listener removes
     * itself only after a drawable was built, so a null result makes it retry on the next layout
     * pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener vtoOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect bounds = cwBar.getProgressDrawable().getBounds();
            int width = bounds.width();
            int height = bounds.height();
            Drawable drawable = ImageUtils.GetRoundedDrawable(getActivity(), width, height, cwLinearGradientUtil.getColors());
            if (drawable == null) return;
            cwDrawable.setDrawableByLayerId(android.R.id.background, drawable);
            cwBar.invalidate();
            ViewTreeObserver observer = cwBar.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * Returns false without changing anything while the brightness bar has no size, so the layout
     * listener keeps retrying; setLastColor runs before the drawable is built, so a null drawable
     * still leaves the new last color in bLinearGradientUtil.
     */
    public Boolean reDrawB(int lastColor) {
        Rect bounds = lightBrightnessBar.getProgressDrawable().getBounds();
        int width = bounds.width();
        int height = bounds.height();
        if (width <= 0 || height <= 0) return false;
        bLinearGradientUtil.setLastColor(lastColor);
        Drawable drawable = ImageUtils.GetRoundedDrawable(getActivity(), width, height, bLinearGradientUtil.getColors());
        if (drawable == null) return false;
        brightnessDrawable.setDrawableByLayerId(android.R.id.background, drawable);
        lightBrightnessBar.invalidate();
        return true;

    }

    /**
     * Builds the first brightness background from the cw bar's current position, so it matches the
     * cw color even before the user touches either bar.
     */
    private ViewTreeObserver.OnGlobalLayoutListener ltoOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int color = cwLinearGradientUtil.getColor(cwBar.getProgress());
            if (reDrawB(color)) {
                ViewTreeObserver observer = lightBrightnessBar.getViewTreeObserver();
                observer.removeOnGlobalLayoutListener(this);
            }

        }
    };

    /**
     * Lets every change at 0, 5 or 255 through, and other changes only when at least 100 ms have
     * passed since the last one let through. For example, changes at 0 ms, 50 ms and 120 ms give
     * calls at 0 ms and 120 ms, and the 50 ms value is dropped.
     */
    class OnMySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Time of the last change let through; each bar has its own listener instance, so each bar
         * is throttled on its own. It starts at 0, so the first change always passes.
         */
        private long preTime;
        private int delayTime = 100;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            long now = System.currentTimeMillis();
            // The two ends and 5, the lowest brightness onValueChange accepts, skip the time check
            // so these values are never dropped.
            if (progress == 0 || progress == 255 || progress == 5) {
                preTime = now;
                onValueChange(seekBar, progress);
            } else if (now - preTime >= delayTime) {
                preTime = now;
                onValueChange(seekBar, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Touch start restarts the 100 ms window and sends the current value at once.
            preTime = System.currentTimeMillis();
            onValueChange(seekBar, seekBar.getProgress());
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
            // Sends the final position, so a value dropped by the throttle is still sent when the
            // drag ends.
            onValueChange(seekbar, seekbar.getProgress());
        }
    }

    class OnMyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Forwards the new checked state to onMode, which ignores unchecking.
            onMode(isChecked);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate, so no color callbacks reach this fragment after
        // it is destroyed.
        LightColorListenerUtils.getInstance().unregisterLightColorChangeListener(this);
    }

}
