/*
 * Shows one light cell for each entry in the shared BleDataUtils spectrum list, reading the
 * singleton on every call. Each cell takes its color from the peripheral matched by the spectrum's
 * address. Its background comes from the spectrum's state: the selected drawable when ON, the
 * plain one otherwise. Rows are recycled through a ViewHolder that caches the container and the
 * light view.
 */
package com.ixreno.meisen.aplay.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.bean.LightPeripheral;
import com.ixreno.meisen.aplay.bean.Spectrum;
import com.ixreno.meisen.aplay.service.BleDataUtils;
import com.ixreno.meisen.aplay.view.MyLightView;

public class SpectrumAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    public SpectrumAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return BleDataUtils.getInstance().getSpectrums().size();
    }

    @Override
    public Object getItem(int position) {
        return BleDataUtils.getInstance().getSpectrums().get(position);
    }

    /**
     * This is getItem with the Spectrum type. Unlike LightAdapter's version, there is no bounds
     * check, so the position goes straight to the list's get.
     */
    public Spectrum getItemByPosition(int position) {
        return BleDataUtils.getInstance().getSpectrums().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.musiclayout_light_item, parent, false);
            holder.listViewLightContainer = (LinearLayout) convertView.findViewById(R.id.musiclistview_light_container);
            holder.lightView = (MyLightView) convertView.findViewById(R.id.light);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The spectrum is used without a null check, so every entry in the list must be non-null.
        Spectrum spectrum = BleDataUtils.getInstance().getSpectrums().get(position);
        LightPeripheral lightPeripheral = BleDataUtils.getInstance().getPeripheralByAddress(spectrum.getAddress());
        // With no matching peripheral the color is left unchanged. On a recycled row, that means
        // it keeps the color set for whichever spectrum last used the row.
        if (lightPeripheral != null) {
            holder.lightView.setColor(lightPeripheral.getColor());
        }

        // Both branches set a background, so a recycled row never carries over the selection look
        // of another spectrum.
        if (spectrum.getState() == Spectrum.SpectrumState.ON) {
            holder.listViewLightContainer.setBackgroundResource(R.drawable.light_item_selseted_bg);
        } else {
            holder.listViewLightContainer.setBackgroundResource(R.drawable.light_item_bg);
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout listViewLightContainer;
        MyLightView lightView;
    }

}
