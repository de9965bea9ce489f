/*
 * Drives a light-control screen with two pages: a cold/warm page with a ratio bar, a brightness
 * bar and a night-light box, and a colour page with a colour picker. Bar, picker and preset
 * actions update a preview in both light views and push values to the peripherals held by
 * BleDataUtils, filtered by light type. Six preset buttons hold saved values from HotKeysUtils: a
 * tap sends a preset, and a long press stores the current values in memory and in the database.
 * The fields cold, warm, brightness and progressFinal carry the cold/warm state between the bar
 * callbacks and the preset saves. The fragment registers with LightChangeUtils and HotKeysUtils in
 * onCreate and unregisters in onDestroy.
 */
package com.ixreno.meisen.aplay.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.bean.BarColor;
import com.ixreno.meisen.aplay.bean.HotKey;
import com.ixreno.meisen.aplay.bean.LightPeripheral;
import com.ixreno.meisen.aplay.bean.LightTS;
import com.ixreno.meisen.aplay.db.HotKeyDaoUtils;
import com.ixreno.meisen.aplay.db.HotKeysUtils;
import com.ixreno.meisen.aplay.db.LightChangeUtils;
import com.ixreno.meisen.aplay.service.BleDataUtils;
import com.ixreno.meisen.aplay.utils.DensityUtil;
import com.ixreno.meisen.aplay.utils.ImageUtils;
import com.ixreno.meisen.aplay.utils.LinearGradientUtil2;
import com.ixreno.meisen.aplay.view.MyButton;
import com.ixreno.meisen.aplay.view.MyColorPickerView;
import com.ixreno.meisen.aplay.view.MyLightView;

import java.util.ArrayList;

/**
 * M1 to M3 are cold/warm presets and M4 to M6 are colour presets; each id also serves as the key
 * for its hot key.
 */
public class SingleFragment extends Fragment implements HotKeysUtils.OnHotKeyChangeListener, LightChangeUtils.OnLightChangeListener {
    public final String TAG = getClass().getSimpleName();


    @BindView(R.id.M1)
    MyButton M1;
    @BindView(R.id.M2)
    MyButton M2;
    @BindView(R.id.M3)
    MyButton M3;
    @BindView(R.id.M4)
    MyButton M4;
    @BindView(R.id.M5)
    MyButton M5;
    @BindView(R.id.M6)
    MyButton M6;

    @BindView(R.id.cwpagelight)
    MyLightView lightView1; //for 温暖色
    @BindView(R.id.rgbpagelight)
    MyLightView lightView2; //for 全彩色
    @BindView(R.id.cwpagecoldColor)
    TextView coldTextView; //cold color value
    @BindView(R.id.cwpagewarmColor)
    TextView warmTextView; //warm color value
    @BindView(R.id.cwpagexiaoyedeng)
    CheckBox nightLight;


    /**
     * Gradient over the cold/warm bar colours with 255 as its range, so a 0..255 bar position maps
     * to a colour on it.
     */
    private LinearGradientUtil2 cwLinearGradientUtil = new LinearGradientUtil2(new BarColor().getCWBarColor(), 255);
    /**
     * Brightness gradient; reDrawB replaces its last colour, so its bright end follows the current
     * cold/warm hue.
     */
    private LinearGradientUtil2 bLinearGradientUtil = new LinearGradientUtil2(new BarColor().getBrightnessBarColor(), 255);
    /**
     * Progress drawables of the two bars; their background layer is swapped for a rounded gradient
     * once the bar has a size.
     */
    private LayerDrawable cwDrawable, brightnessDrawable;
    private ArrayList<MyButton> myButtons = new ArrayList<>();
    /**
     * Channel values last sent to cold/warm peripherals, shown in the two text views and stored by
     * a long press on M1 to M3.
     */
    private int cold = 0;
    private int warm = 255;
    private int brightness = 255;
    /**
     * Last accepted position of the cold/warm bar, i.e. the cold share out of 255. It lives on the
     * fragment, so a rebuilt view restores the bar to it.
     */
    private int progressFinal = 0;
    /**
     * Time of the last colour sent from the picker, used to limit sends to one per 500 ms.
     */
    private long lastTime = 0L;

    @BindView(R.id.rgbpageColorPickerView)
    MyColorPickerView colorPickerView;

    @BindView(R.id.container)
    FrameLayout mContainer;

    @BindView(R.id.singleledcontrolgroup)
    RadioGroup singleLedControlGroup;

    @BindView(R.id.cwseekbar)
    SeekBar cwSeekBar; //cw value bar
    @BindView(R.id.lightbrightnessseekbar)
    SeekBar lightBrightnessSeekBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the view exists, so callbacks may arrive while the bound views are
        // still null; the light-view helpers check for that.
        LightChangeUtils.getInstance().registerOnLightColorChangeListener(this);
        HotKeysUtils.getInstance().registerOnHotKeyChangeListener(this);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.singlelighgfragment, container, false);
        ButterKnife.bind(this, root);

        // Checked before the group listener is set, so this does not fire showView; the page is
        // shown explicitly at the end of this method.
        initDefaultCheckState(root, R.id.singlecoldHot_radiobutton);

        singleLedControlGroup.setOnCheckedChangeListener(onRCheckedChangeListener);


        // The view can be created more than once for the same fragment instance, so the list is
        // emptied to avoid holding old buttons twice.
        if (!myButtons.isEmpty()) myButtons.clear();
        myButtons.add(M1);
        myButtons.add(M2);
        myButtons.add(M3);
        myButtons.add(M4);
        myButtons.add(M5);
        myButtons.add(M6);

        // Paints each preset button from its stored hot key before the listeners are attached.
        RefreshView();

        for (int i = 0; i < myButtons.size(); i++) {
            myButtons.get(i).setOnClickListener(onClickListener);
            myButtons.get(i).setOnLongClickListener(onLongClickListener);
        }

        lightView1.setOnMyClickListener(onMyLightClickListener);
        lightView2.setOnMyClickListener(onMyLightClickListener);
        nightLight.setOnCheckedChangeListener(onCheckedChangeListener);


        cwSeekBar.setThumb(ImageUtils.getDrawableForSize(getActivity(),R.drawable.thumb,DensityUtil.dip2px(getActivity(),60),DensityUtil.dip2px(getActivity(),60)));
        cwSeekBar.setThumbOffset(0);

        cwSeekBar.setMax(255);
        // Restores the last cold/warm position kept in progressFinal; it starts at 0.
        cwSeekBar.setProgress(progressFinal);
        cwDrawable = (LayerDrawable) cwSeekBar.getProgressDrawable();



        // Bar bounds are zero until layout, so the gradient is built in a layout callback. If no
        // drawable comes back, the listener stays and tries again on the next layout pass.
        cwSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = cwSeekBar.getProgressDrawable().getBounds();
                int width = r.width();
                int height = r.height();
                Drawable drawable = ImageUtils.GetRoundedDrawable(getActivity(),width, height, cwLinearGradientUtil.getColors());
                if (drawable == null) {
                    return;
                }
                cwDrawable.setDrawableByLayerId(android.R.id.background, drawable);
                cwSeekBar.invalidate();


                // Removed after the first success so the background is not rebuilt on every
                // layout.
                cwSeekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        cwSeekBar.setOnSeekBarChangeListener(new OnMySeekBarChangeListener());



        lightBrightnessSeekBar.setThumb(ImageUtils.getDrawableForSize(getActivity(),R.drawable.thumb,DensityUtil.dip2px(getActivity(),60),DensityUtil.dip2px(getActivity(),60)));
        lightBrightnessSeekBar.setThumbOffset(0);
        lightBrightnessSeekBar.setMax(255);
        lightBrightnessSeekBar.setProgress(brightness);//初始值设置为255，为了让拖动条的底色绘制
        brightnessDrawable = (LayerDrawable) lightBrightnessSeekBar.getProgressDrawable();

        lightBrightnessSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Uses the hue at the current cold/warm position as the bright end of the
                // brightness bar; the listener is removed only when reDrawB reports that it drew.
                int color = cwLinearGradientUtil.getColor(cwSeekBar.getProgress());
                if (reDrawB(color)) {
                    lightBrightnessSeekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        lightBrightnessSeekBar.setOnSeekBarChangeListener(new OnMySeekBarChangeListener());

        colorPickerView.setListener(new OnMyColorChangedListener());

        // initLightView sets the default preview, then RefreshLightView overwrites it with any
        // peripheral colours and sets the on/off state.
        initLightView();
        RefreshLightView();

        // The cold/warm page is the one shown first.
        showView(mContainer, R.id.cwpagelayout);

        return root;
    }


    private void initLightView() {
        // Starts the preview from cold 0 and warm 255, which is full warm.
        setLightColor(getColorByCW(cold, warm));
    }


    private void RefreshLightView() {
        // Each peripheral colour overwrites the previous one, so the preview shows the last
        // peripheral's colour. With no peripherals, the preview is left as it was.
        for (int j = 0; j < BleDataUtils.getInstance().getPeripherals().size(); j++) {
            LightPeripheral peripheral = BleDataUtils.getInstance().getPeripherals().get(j);
            setLightColor(peripheral.getColor());
        }
        if (BleDataUtils.getInstance().isAllOFF()) {
            setLightViewStatus(false);
        } else {
            setLightViewStatus(true);
        }
    }

    /**
     * Null checks cover listener callbacks that come before ButterKnife has bound the views.
     */
    private void setLightViewStatus(boolean status) {
        if (lightView1 != null)
            lightView1.setStatus(status);
        if (lightView2 != null)
            lightView2.setStatus(status);
    }

    private void RefreshView() {
        for (int i = 0; i < myButtons.size(); i++) {

            HotKey hotKey = HotKeysUtils.getInstance().getHotKeyByMid(myButtons.get(i).getId());
            // A button with no saved hot key keeps its layout background.
            if (hotKey == null) continue;

            // M1 to M3 are painted from their cold/warm pair through getColorByCW; the rest from
            // their RGB values at full alpha.
            if ((myButtons.get(i).getId() == R.id.M1) | (myButtons.get(i).getId() == R.id.M2) |
                    (myButtons.get(i).getId() == R.id.M3)) {
                myButtons.get(i).setBgColor(getColorByCW(hotKey.getcValue(), hotKey.getwValue()));
            } else {
                myButtons.get(i).setBgColor(Color.argb(255, hotKey.getrValue(), hotKey.getgValue(), hotKey.getbValue()));
            }
        }
    }

    /**
     * Called by HotKeysUtils when presets change; repaints the buttons.
     */
    @Override
    public void OnHotKeyChange() {
        RefreshView();
    }

    @Override
    public void onLightChange() {
        RefreshLightView();
    }

    public int getMid(View myButton) {
        return myButton.getId();
    }


    /**
     * Sends a picker colour only to peripheral types that have RGB channels, with the RGB channels
     * enabled and the cold/warm channels disabled.
     */
    private void onValueChange(int color) {
        for (int i = 0; i < BleDataUtils.getInstance().getPeripherals().size(); i++) {
            LightPeripheral peripheral = BleDataUtils.getInstance().getPeripherals().get(i);
            if (peripheral == null) continue;
            if ((peripheral.getLightType() == LightTS.TYPE_RGB) | (peripheral.getLightType() == LightTS.TYPE_RGBC) |
                    (peripheral.getLightType() == LightTS.TYPE_RGBW) | (peripheral.getLightType() == LightTS.TYPE_RGBCW)) {
                peripheral.setSRGBCW(true, true, true, false, false);
                peripheral.setColor(color);
                peripheral.sendLightCommand();
            }
        }
    }

    /**
     * Checking the night-light box sets cold 5 and warm 0 on cold/warm-capable peripherals.
     * Unchecking sends nothing.
     */
    private void onMode(Boolean isOn) {
        if (isOn) {
            for (int i = 0; i < BleDataUtils.getInstance().getPeripherals().size(); i++) {
                LightPeripheral peripheral = BleDataUtils.getInstance().getPeripherals().get(i);
                if (peripheral == null) continue;
                if ((peripheral.getLightType() == LightTS.TYPE_C) | (peripheral.getLightType() == LightTS.TYPE_CW) |
                        (peripheral.getLightType() == LightTS.TYPE_W) | (peripheral.getLightType() == LightTS.TYPE_RGBCW)) {
                    peripheral.setSRGBCW(false, false, false, true, true);
                    peripheral.setVCW(5, 0);
                    peripheral.sendLightCommand();
                }

            }
        }
    }

    /**
     * Shared handler for both bars. It recomputes cold and warm, updates the texts and sends cold
     * and warm to every peripheral of type C, CW, W or RGBCW.
     */
    private void onValueChange(View view, int progress) {
        if (view.getId() == R.id.cwseekbar) {
            // reDrawB sets the brightness gradient's last colour, when the bar has a size, before
            // the preview reads from that gradient, so the preview shows the new hue at the
            // current brightness.
            reDrawB(cwLinearGradientUtil.getColor(progress));
            setLightColor(bLinearGradientUtil.getColor(lightBrightnessSeekBar.getProgress()));
            progressFinal = progress;
            // The cold bar sets the cold share and brightness scales both channels, e.g.
            // brightness 200 and progress 100 give cold 78 and warm 121. Integer division keeps
            // cold + warm at or below brightness.
            cold = brightness * progressFinal / 255;
            warm = brightness * (255 - progressFinal) / 255;

        } else if (view.getId() == R.id.lightbrightnessseekbar && progress >= 5) {
            setLightColor(bLinearGradientUtil.getColor(progress));
            brightness = progress;
            // With brightness 255 and progressFinal 0 this gives cold 0 and warm 255, the starting
            // values.
            cold = brightness * progressFinal / 255;
            warm = brightness * (255 - progressFinal) / 255;
        }
        // A brightness position under 5 changes neither brightness nor cold/warm, but the texts
        // are rewritten and the unchanged values are still sent below.
        coldTextView.setText(cold + "");
        warmTextView.setText(warm + "");

        for (int i = 0; i < BleDataUtils.getInstance().getPeripherals().size(); i++) {
            LightPeripheral peripheral = BleDataUtils.getInstance().getPeripherals().get(i);
            if (peripheral == null) continue;
            if ((peripheral.getLightType() == LightTS.TYPE_C) | (peripheral.getLightType() == LightTS.TYPE_CW) |
                    (peripheral.getLightType() == LightTS.TYPE_W) | (peripheral.getLightType() == LightTS.TYPE_RGBCW)) {

                // Enables only the cold and warm channels before the values are set and the
                // command is sent.
                peripheral.setSRGBCW(false, false, false, true, true);
                peripheral.setVCW(cold, warm);
                peripheral.sendLightCommand();

            }

        }

    }


    /**
     * Keeps both light views on the same colour; saveMValue relies on this when it reads
     * lightView1 while the colour page is shown.
     */
    public void setLightColor(int color) {

        if (lightView1 != null)
            lightView1.setColor(color);
        if (lightView2 != null)
            lightView2.setColor(color);

    }


    /**
     * Returns true only when the bar has a size and a rounded drawable was built; the layout
     * listener uses this to know when to stop.
     */
    public Boolean reDrawB(int color) {
        Rect r = lightBrightnessSeekBar.getProgressDrawable().getBounds();
        int width = r.width();
        int height = r.height();
        if (width > 0 && height > 0) {
            // Skipped while the bar is unmeasured, so the gradient end colour changes only when a
            // redraw happens.
            bLinearGradientUtil.setLastColor(color);
            Drawable drawable = ImageUtils.GetRoundedDrawable(getActivity(),width, height, bLinearGradientUtil.getColors());
            if (drawable == null) {
                return false;
            }
            brightnessDrawable.setDrawableByLayerId(android.R.id.background, drawable);
            lightBrightnessSeekBar.invalidate();
            return true;
        }
        return false;
    }


    /**
     * Limits bar updates to one per 100 ms during a drag. Positions 0, 255 and 5 always pass, so
     * the bar ends and the brightness floor are never lost. preTime starts at 0, so the first
     * change passes.
     */
    class OnMySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private long preTime;
        private int delayTime = 100;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            long nTime = System.currentTimeMillis();
            // E.g. after a change accepted at 1000 ms, position 120 at 1050 ms is dropped, but
            // position 255 at 1050 ms is handled.
            if (progress != 0 && progress != 255 && progress != 5 && (nTime - preTime) < delayTime) {
                return;
            }
            preTime = nTime;
            onValueChange(seekBar, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Starts the 100 ms window at touch-down, so moves in the first 100 ms after the touch
            // are dropped unless they hit 0, 5 or 255.
            preTime = System.currentTimeMillis();
            onValueChange(seekBar, seekBar.getProgress());
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Always handled on release, so the final position is sent even if the last move was
            // dropped.
            onValueChange(seekBar, seekBar.getProgress());
        }

    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // The box state goes straight to onMode; only the checked state has an effect.
            onMode(isChecked);
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WriteCommand(v.getId());
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            saveMValue(v.getId());
            // Returning true consumes the long press, so the tap listener does not also send the
            // preset.
            return true;
        }
    };

    private MyLightView.onMyLightClickListener onMyLightClickListener = new MyLightView.onMyLightClickListener() {
        @Override
        public void onClick(View v, boolean status) {

            if (status) {
                Log.i(TAG, "开灯");
                BleDataUtils.getInstance().AllOn();
            } else {
                Log.i(TAG, "关灯");
                BleDataUtils.getInstance().AllOFF();
            }
            // Mirrors the new on/off state to the light view on the other page.
            if (v.getId() == R.id.cwpagelight) {
                lightView2.setStatus(status);
            }


            if (v.getId() == R.id.rgbpagelight) {
                lightView1.setStatus(status);
            }

        }
    };

    /**
     * Sends a preset: M1 to M3 go to cold/warm-capable types and the rest to RGB-capable types.
     * Nothing happens if the id has no hot key.
     */
    private void WriteCommand(int id) {
        HotKey hotKey = HotKeysUtils.getInstance().getHotKeyByMid(id);

        if (hotKey == null) return;

        if ((id == R.id.M1) | (id == R.id.M2) |
                (id == R.id.M3)) {

            // Only the preview and the texts change; the fields cold and warm stay as they were,
            // so a later long press stores the bar values, not these.
            setLightColor(getColorByCW(hotKey.getcValue(), hotKey.getwValue()));
            coldTextView.setText("" + hotKey.getcValue());
            warmTextView.setText("" + hotKey.getwValue());

            for (int i = 0; i < BleDataUtils.getInstance().getPeripherals().size(); i++) {
                LightPeripheral peripheral = BleDataUtils.getInstance().getPeripherals().get(i);
                if (peripheral == null) continue;
                if ((peripheral.getLightType() == LightTS.TYPE_C) | (peripheral.getLightType() == LightTS.TYPE_CW) |
                        (peripheral.getLightType() == LightTS.TYPE_W) | (peripheral.getLightType() == LightTS.TYPE_RGBCW)) {
                    peripheral.setSRGBCW(false, false, false, true, true);
                    peripheral.setVCW(hotKey.getcValue(), hotKey.getwValue());
                    peripheral.sendLightCommand();

                }
            }
        } else {
            // The RGB preset is set as channel values with setVRGB, not as a packed colour as the
            // picker path does.
            setLightColor(Color.argb(255, hotKey.getrValue(), hotKey.getgValue(), hotKey.getbValue()));

            for (int i = 0; i < BleDataUtils.getInstance().getPeripherals().size(); i++) {
                LightPeripheral peripheral = BleDataUtils.getInstance().getPeripherals().get(i);
                if (peripheral == null) continue;
                if ((peripheral.getLightType() == LightTS.TYPE_RGB) | (peripheral.getLightType() == LightTS.TYPE_RGBC) |
                        (peripheral.getLightType() == LightTS.TYPE_RGBW) | (peripheral.getLightType() == LightTS.TYPE_RGBCW)) {
                    peripheral.setSRGBCW(true, true, true, false, false);
                    peripheral.setVRGB(hotKey.getrValue(), hotKey.getgValue(), hotKey.getbValue());
                    peripheral.sendLightCommand();
                }
            }
        }

    }


    /**
     * Stores current values under the button id. M1 to M3 take the cold and warm fields; the
     * others take the preview colour's RGB, with alpha dropped.
     */
    private void saveMValue(int id) {

        HotKey hotKey = HotKeysUtils.getInstance().getHotKeyByMid(id);
        if (hotKey == null) {

            HotKey newHotKey;
            if ((id == R.id.M1) | (id == R.id.M2) | (id == R.id.M3)) {
                // The unused RGB or cold/warm half of a new hot key is set to 0.
                newHotKey = new HotKey(id, 0, 0, 0, cold, warm);
            } else {
                int color = lightView1.getColor();
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);

                newHotKey = new HotKey(id, red, green, blue, 0, 0);
            }

            // New keys go into the HotKeysUtils cache and the database. Existing keys are changed
            // in place and only written with updateHotKey.
            HotKeysUtils.getInstance().addHotKey(newHotKey);
            new HotKeyDaoUtils(getActivity()).insertHotKey(newHotKey);

            RefreshView();

        } else {

            if ((id == R.id.M1) | (id == R.id.M2) | (id == R.id.M3)) {
                hotKey.setcValue(cold);
                hotKey.setwValue(warm);
            } else {
                int color = lightView1.getColor();
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);

                hotKey.setrValue(red);
                hotKey.setgValue(green);
                hotKey.setbValue(blue);
            }

            new HotKeyDaoUtils(getActivity()).updateHotKey(hotKey);
            RefreshView();
        }

    }

    /**
     * Leaves the default unchecked if the id is not found in the root.
     */
    private void initDefaultCheckState(View root, Integer defaultCheckId) {
        RadioButton radioButton = (RadioButton) root.findViewById(defaultCheckId);
        if (radioButton != null) {
            radioButton.setChecked(true);
        }
    }

    /**
     * Checked ids other than the two page buttons are ignored.
     */
    private RadioGroup.OnCheckedChangeListener onRCheckedChangeListener
            = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.singlecoldHot_radiobutton:
                    showView(mContainer, R.id.cwpagelayout);
                    break;
                case R.id.singlergb_radiobutton:
                    showView(mContainer, R.id.rgbpagelayout);
                    break;
            }
        }
    };

    /**
     * Shows only the child whose id matches and hides every other child with GONE, so they take no
     * layout space.
     */
    private void showView(ViewGroup root, Integer visibleId) {
        if (root == null) {
            return;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child.getId() == visibleId) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates the preview on every change but sends to peripherals at most once per 500 ms. The
     * end of a drag always sends.
     */
    class OnMyColorChangedListener implements MyColorPickerView.OnColorChangedListener {

        @Override
        public void onStartColorChanged() {
            // The 500 ms window starts at touch-down; e.g. changes at 300 ms only update the
            // preview, one at 600 ms sends and moves lastTime to 600.
            lastTime = System.currentTimeMillis();
        }

        @Override
        public void onColorChanged(int color) {
            setLightColor(color);
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTime >= 500) {
                lastTime = currentTime;
                onValueChange(color);
            }

        }

        @Override
        public void onEndColorChanged(int color) {
            setLightColor(color);
            onValueChange(color);
        }
    }

    //    根据CW模式其他模式颜色值
    private int getColorByCW(int cValue, int wValue) {
        //颜色数组
        int[] CWBarColors = new BarColor().getCWBarColor();
        // A new array on each call, so the edit below does not touch the bar colours held by the
        // fields.
        int[] brightnessBarColors = new BarColor().getBrightnessBarColor();

        // These locals shadow the fields of the same names; neither the field gradient nor the
        // brightness field changes here.
        LinearGradientUtil2 cwLinearGradientUtil = new LinearGradientUtil2(CWBarColors, 255);
        LinearGradientUtil2 brightnessLinearGradientUtil = new LinearGradientUtil2(brightnessBarColors, 255);


        // The sum of the two channels is used as the brightness position, e.g. cold 100 and warm
        // 50 give 150.
        int brightness = cValue + wValue;
        // Both zero returns the first brightness colour and avoids dividing by zero below.
        if ((cValue == 0) & (wValue == 0)) {
            return brightnessBarColors[0];
        }

        // Cold share scaled to 0..255, e.g. 100 * 255 / 150 = 170 with integer division.
        int pos = cValue * 255 / brightness;

        int color = cwLinearGradientUtil.getColor(pos);

        // Puts the mixed cold/warm hue into the last slot of the array the brightness gradient was
        // built from.
        brightnessBarColors[brightnessBarColors.length - 1] = color;

        // Reads the brightness gradient at the channel sum, e.g. position 150 for cold 100 and
        // warm 50.
        return brightnessLinearGradientUtil.getColor(brightness);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate, so the singletons stop calling this fragment
        // once it is destroyed.
        LightChangeUtils.getInstance().unRegisterOnLightColorChangeListener(this);
        HotKeysUtils.getInstance().unRegisterOnHotKeyChangeListener(this);
    }

}
