/*
 * Shows a settings list whose labels come from the settingitems string array, and opens an
 * activity when a row is tapped. A static list maps each row position to an activity: 0 to
 * GuideActivity, 1 to LanguageSettingActivity, 2 to ModeSettingActivity. onCreate stores the host
 * activity as the context and loads the labels. onCreateView then binds the ListView through
 * ButterKnife and fills it with the inner adapter, which reuses row views through a tag holder.
 */
package com.ixreno.meisen.aplay.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.activity.GuideActivity;
import com.ixreno.meisen.aplay.activity.LanguageSettingActivity;
import com.ixreno.meisen.aplay.activity.ModeSettingActivity;

import java.util.ArrayList;

public class InfFragment extends Fragment {
    @BindView(R.id.settingList)
    ListView settingList;
    private String[] settingItems;
    private Context mContext;

    /**
     * Each index must match the row at the same position in settingitems; a row beyond the third
     * has no entry here, and classes.get would throw IndexOutOfBoundsException.
     */
    private static ArrayList<Class<? extends Activity>> classes = new ArrayList<>();

    static {
        classes.add(GuideActivity.class);
        classes.add(LanguageSettingActivity.class);
        classes.add(ModeSettingActivity.class);
    }

    /**
     * Tapping position 1, for example, starts LanguageSettingActivity with an explicit intent,
     * using the context saved in onCreate.
     */
    @OnItemClick(R.id.settingList)
    public void OnItemClickListener(AdapterView<?> parent, View view, int position, long id){
        Intent intent=new Intent();
        intent.setClass(mContext,classes.get(position));
        mContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the click handler and the adapter; settingItems stays null if the fragment has
        // no activity at this point.
        mContext = getActivity();
        if(mContext!=null){
            settingItems=mContext.getResources().getStringArray(R.array.settingitems);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inffragment, container, false);
        ButterKnife.bind(this, view);
        // Depends on onCreate having run first, so that mContext and settingItems are already set.
        SettingListAdapter settingListAdapter = new SettingListAdapter(mContext, settingItems);
        settingList.setAdapter(settingListAdapter);

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class SettingListAdapter extends BaseAdapter {
        LayoutInflater layoutInflater;
        Context mContext;
        String[] mSettingItems;

        SettingListAdapter(Context context, String[] settingItems) {
            mSettingItems = settingItems;
            mContext = context;
            layoutInflater = LayoutInflater.from(mContext);

        }

        @Override
        public int getCount() {
            // The row count follows the array passed to the constructor.
            return mSettingItems.length;
        }

        @Override
        public Object getItem(int position) {
            return mSettingItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            SettingHandler settingHandler;
            // A null convertView means there is no recycled row: one is inflated and its TextView
            // is cached in a holder stored as the tag, so reused rows skip findViewById.
            if (convertView == null) {
                settingHandler = new SettingHandler();
                view = layoutInflater.inflate(R.layout.settinglistitem, parent, false);
                settingHandler.settingItem = view.findViewById(R.id.settingitem);
                view.setTag(settingHandler);
            } else {
                view = convertView;
                settingHandler = (SettingHandler) view.getTag();
            }
            // The label is read from the fragment's settingItems field, not from mSettingItems.
            settingHandler.settingItem.setText(settingItems[position]);
            return view;
        }

        class SettingHandler {
            TextView settingItem;
        }
    }
}
