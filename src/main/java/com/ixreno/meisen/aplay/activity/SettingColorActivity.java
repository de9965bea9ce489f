/*
 * Edits the color of either all connected lights or one light, chosen by the FromType sent in the
 * intent. onCreate reads that type, snapshots the affected peripherals with rememberCurrentState,
 * and checks the cold/hot button so its fragment appears first. The radio buttons swap fragments
 * looked up by name in settingFragments. OK closes and keeps whatever the fragments sent, while
 * cancel restores the snapshot with RecoverRememberState and resends it with sendLightCommand
 * before closing.
 */
package com.ixreno.meisen.aplay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.annotation.ContentView;
import com.ixreno.meisen.aplay.annotation.ViewUtils;
import com.ixreno.meisen.aplay.bean.Light;
import com.ixreno.meisen.aplay.bean.LightPeripheral;
import com.ixreno.meisen.aplay.fragment.ColdHotFragment;
import com.ixreno.meisen.aplay.fragment.RgbFragment;
import com.ixreno.meisen.aplay.service.BleDataUtils;
import com.ixreno.meisen.aplay.utils.AppManager;
import com.ixreno.meisen.aplay.utils.FragmentUtils;
import com.ixreno.meisen.aplay.utils.ImageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * inLux自定义颜色
 */
@ContentView(R.layout.settingled)
public class SettingColorActivity extends BaseActivity {
    /**
     * Intent extra key for the FromType value, which decides which lights onCreate snapshots and
     * which ones cancel restores.
     */
    public static final String fromKey = "com.ixreno.gsense.inLux.fromKey";
    /**
     * Maps a fragment class's simple name to its class; the static block fills it, and
     * onRadioCheck passes the name to FragmentUtils as the key.
     */
    static Map<String, Class<? extends Fragment>> settingFragments = new HashMap<>();

    @BindView(R.id.coldHot_radiobutton)
    RadioButton coldHotRadioButton;
    @BindView(R.id.title_lable)
    TextView titleLabel;
    @BindView(R.id.alllithg_text)
    TextView allLightText;
    @BindView(R.id.rootlayout)
    RelativeLayout rootLayout;
    @BindView(R.id.ledcontrolgroup)
    RadioGroup ledControlRadioGroup;


    /**
     * onCreate replaces this with the intent extra; if the extra is absent it becomes null, which
     * matches neither branch, so cancel only closes the screen.
     */
    private FromType type = FromType.nil;
    private Light light = null;


    public FromType getType() {
        return type;
    }

    public Light getLight() {
        return light;
    }

    public void setLight(Light light) {
        this.light = light;
    }

    /**
     * Only menu and lightLong change behaviour in this class; nil and scene neither snapshot nor
     * restore any light.
     */
    public enum FromType {
        nil,
        menu,
        lightLong,
        scene
    }


    /**
     * A button that loses its check also arrives here with isChecked false, so only the newly
     * checked button shows a fragment; color_radiobutton has no case and shows nothing.
     */
    @OnCheckedChanged({R.id.color_radiobutton, R.id.coldHot_radiobutton, R.id.rgb_radiobutton})
    public void onRadioCheck(CompoundButton radioButton, boolean isChecked) {
        int checkedId = radioButton.getId();
        switch (checkedId) {
            case R.id.coldHot_radiobutton:
                if (isChecked)
                    FragmentUtils.showFragment(
                            this,
                            settingFragments,
                            ColdHotFragment.class.getSimpleName(),
                            null,
                            R.id.setting_fragmentcontainer);
                break;

            case R.id.rgb_radiobutton:
                if (isChecked)
                    FragmentUtils.showFragment(
                            this,
                            settingFragments,
                            RgbFragment.class.getSimpleName(),
                            null,
                            R.id.setting_fragmentcontainer);
                break;

        }
    }

    @OnClick(R.id.ok_textview)
    public void okTextViewClick(View view) {
        // OK leaves the snapshot unrestored, so the lights keep their edited state.
        AppManager.getInstance().killActivity(this);
    }

    @OnClick(R.id.cancel_textview)
    public void cancelTextViewClick(View view) {
        if (type == FromType.menu) {
            // Every peripheral is restored and resent, matching the snapshot of all peripherals
            // that onCreate takes for the menu type.
            for (int i = 0; i < BleDataUtils.getInstance().getPeripherals().size(); i++) {
                BleDataUtils.getInstance().getPeripherals().get(i).RecoverRememberState();
                BleDataUtils.getInstance().getPeripherals().get(i).sendLightCommand();
            }
        } else if (type == FromType.lightLong) {
            // Only the peripheral whose address matches the passed light is restored; a missing
            // light or an unknown address leaves nothing to restore.
            if (light != null) {
                LightPeripheral peripheral =
                        BleDataUtils.getInstance().getPeripheralByAddress(light.getAddress());
                if (peripheral != null) {
                    peripheral.RecoverRememberState();
                    peripheral.sendLightCommand();
                }
            }
        }

        AppManager.getInstance().killActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.injectContentView(this);
        ButterKnife.bind(this);
        rootLayout.setBackground(ImageUtils.readBitmapDrawable(mContext, R.drawable.inluxbg));

        type = (FromType) getIntent().getSerializableExtra(fromKey);

        titleLabel.setText(R.string.title_activity_activity_color_set);

        if (type == FromType.menu) {
            allLightText.setText(R.string.multilight);
            // These snapshots are what cancelTextViewClick restores later.
            for (int i = 0; i < BleDataUtils.getInstance().getPeripherals().size(); i++) {
                BleDataUtils.getInstance().getPeripherals().get(i).rememberCurrentState();
            }
        } else if (type == FromType.lightLong) {
            allLightText.setText(R.string.singlelight);
            // The light comes from the "light" parcelable extra and is kept so that cancel can
            // find the same peripheral by address.
            light = getIntent().getParcelableExtra("light");
            if (light != null) {
                LightPeripheral peripheral =
                        BleDataUtils.getInstance().getPeripheralByAddress(light.getAddress());
                if (peripheral != null) peripheral.rememberCurrentState();
            }
        }

        // Checking the cold/hot button calls onRadioCheck through the bound listener, which shows
        // ColdHotFragment as the first page.
        setDefaultChecked();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void setDefaultChecked() {
        coldHotRadioButton.setChecked(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    static {
        // Keys are the simple class names, matching the strings that onRadioCheck passes to
        // showFragment.
        settingFragments.put(RgbFragment.class.getSimpleName(), RgbFragment.class);
        settingFragments.put(ColdHotFragment.class.getSimpleName(), ColdHotFragment.class);
    }
}
