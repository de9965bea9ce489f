/*
 * Lets the user pick between a single-light mode and a multiple-light mode shown in a ListView.
 * onCreate fills the modes list through initMode and hands that same list to ModeAdapter. The
 * adapter marks the row whose mode key equals ModeManager's current mode with the checked image. A
 * row click goes through SwitchModeUtils: while a switch is running, or when the tapped mode is
 * already current, only a toast appears; otherwise the switch is requested and AppManager closes
 * the activity.
 */
package com.ixreno.meisen.aplay.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.annotation.ContentView;
import com.ixreno.meisen.aplay.annotation.ViewUtils;
import com.ixreno.meisen.aplay.service.SwitchModeUtils;
import com.ixreno.meisen.aplay.utils.AppManager;
import com.ixreno.meisen.aplay.utils.ImageUtils;
import com.ixreno.meisen.aplay.utils.ModeManager;

import java.util.ArrayList;

/**
 * inLux模式设置
 */
@ContentView(R.layout.mode)
public class ModeSettingActivity extends BaseActivity
{
    @BindView(R.id.modeList)
    ListView modeListView;
    @BindView(R.id.rootlayout)
    LinearLayout rootLayout;

    /**
     * Backing list for the adapter; initMode fills it and ModeAdapter keeps this same reference
     * rather than its own list.
     */
    private ArrayList<MyMode> modes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ViewUtils.injectContentView(this);
        // Binding resolves rootLayout and modeListView through ModeSettingActivity_ViewBinding, so
        // it runs after the layout is injected; a required view missing from the layout makes it
        // throw.
        ButterKnife.bind(this);
        rootLayout.setBackground(ImageUtils.readBitmapDrawable(mContext, R.drawable.inluxbg));

        // The list is filled before the adapter is built, because getCount reads its size.
        initMode();
        ModeAdapter adapter = new ModeAdapter(mContext, modes);
        modeListView.setAdapter(adapter);
        modeListView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Clearing first stops repeated calls from adding the modes again, so the list holds exactly
     * two entries after each call.
     */
    protected void initMode()
    {
        if (!modes.isEmpty())
        {
            modes.clear();
        }
        // The first argument is the key compared with ModeManager.getCurrentMode and passed to
        // switchMode; the second is the localized text shown in the row.
        MyMode singleMode = new MyMode("SingleLightMode",
                getResources().getString(R.string.singleLightMode));

        MyMode multipleMode = new MyMode("MultipleLightMode",
                getResources().getString(R.string.multipleLightMode));

        modes.add(singleMode);
        modes.add(multipleMode);
    }


    /**
     * Pairs a mode key with its display title; only the key takes part in comparisons.
     */
    class MyMode
    {
        String mode;
        String modeTitle;

        MyMode(String mode, String modeTitle)
        {
            this.mode = mode;
            this.modeTitle = modeTitle;
        }

        public String getMode()
        {
            return mode;
        }

        public void setMode(String mode)
        {
            this.mode = mode;
        }

        String getModeTitle()
        {
            return modeTitle;
        }

        public void setModeTitle(String modeTitle)
        {
            this.modeTitle = modeTitle;
        }
    }

    /**
     * Renders each MyMode as a row with a check image and a title, and reads the current mode
     * again on every getView call.
     */
    class ModeAdapter extends BaseAdapter
    {
        ArrayList<MyMode> mModes;
        Context mContext;
        LayoutInflater layoutInflater;

        ModeAdapter(Context context, ArrayList<MyMode> modes)
        {
            this.mModes = modes;
            this.mContext = context;
            layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount()
        {
            return mModes.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mModes.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ModeHandler handler;
            // A row is inflated only when no recycled view is offered; the ModeHandler stored as
            // its tag spares repeated findViewById calls when the row is reused.
            if (convertView == null)
            {
                handler = new ModeHandler();
                convertView = layoutInflater.inflate(R.layout.mode_list_item, parent, false);
                handler.checkedImage = convertView.findViewById(R.id.modecheckImage);
                handler.modeText = convertView.findViewById(R.id.mode);
                convertView.setTag(handler);
            } else
            {
                handler = (ModeHandler) convertView.getTag();
            }

            // For example, with the current mode "MultipleLightMode", row 0 gets the unchecked
            // image and row 1 the checked one; both branches set an image because a recycled row
            // may still show the other state.
            if (ModeManager.getCurrentMode(mContext).equals(mModes.get(position).getMode()))
            {
                handler.checkedImage.setImageResource(R.drawable.checked);
            }else {
                handler.checkedImage.setImageResource(R.drawable.unchecked);
            }
            handler.modeText.setText(mModes.get(position).getModeTitle());

            return convertView;
        }

        class ModeHandler
        {
            ImageView checkedImage;
            TextView modeText;
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener
            = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Log.i(TAG, "isSwitch:" + SwitchModeUtils.getInstance().isSwitch());
            // 切换的过程中，点击没用
            if (SwitchModeUtils.getInstance().isSwitch())
            {
                // While a switch is running, the tap only shows this toast and starts no second
                // switch.
                Toast.makeText(mContext, R.string.mode_switch_msg, Toast.LENGTH_LONG).show();
            } else
            {
                // 此点击无意义
                if (modes.get(position).getMode().equals(
                        ModeManager.getCurrentMode(mContext)))
                {
                    // Tapping the mode that is already active shows the same message and leaves
                    // both the mode and the screen unchanged.
                    Toast.makeText(mContext, R.string.mode_switch_msg, Toast.LENGTH_LONG).show();
                } else
                {
                    // 需要切换模式
                    SwitchModeUtils.getInstance().switchMode(mContext, modes.get(position).getMode());
                    // The activity closes right after the switch is requested, so this list is not
                    // refreshed to show the new mode.
                    AppManager.getInstance().killActivity(ModeSettingActivity.this);
                }
            }
        }
    };


}
