/*
 * Feeds a list or grid with one light cell for each entry in the shared BleDataUtils light list.
 * It reads that singleton on every call and never holds its own copy. getView inflates light_item
 * only when no recycled row is given and caches the MyLightView in a ViewHolder tag. It then
 * paints the cell with the color of the peripheral whose address matches the light. When the light
 * or peripheral is missing, setColor is skipped and the view keeps whatever color it already had.
 */
package com.ixreno.meisen.aplay.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.bean.Light;
import com.ixreno.meisen.aplay.bean.LightPeripheral;
import com.ixreno.meisen.aplay.service.BleDataUtils;
import com.ixreno.meisen.aplay.view.MyLightView;

public class LightAdapter extends BaseAdapter {
	public static final String TAG = "LightAdapter";

	private LayoutInflater layoutInflater;

	public LightAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return BleDataUtils.getInstance().getLights().size();
	}

	@Override
	public Object getItem(int position) {
		return BleDataUtils.getInstance().getLights().get(position);
	}

	/**
	 * Unlike getItem, this returns null for a position at or past the end of the list instead of
	 * indexing into it. A negative position is not checked.
	 */
	public Light getItemByPosition(int position) {
		if (position >= BleDataUtils.getInstance().getLights().size()) {
			return null;
		}
		return BleDataUtils.getInstance().getLights().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes whenever the shared list is reordered or
		// shrinks.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.light_item, parent, false);
			holder.lightView = (MyLightView) convertView.findViewById(R.id.light);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The catch covers a failed lookup, such as a position that is now out of range because
		// the shared list shrank after getCount. It logs the error and still returns the row,
		// without a new color.
		try {
			Light light = BleDataUtils.getInstance().getLights().get(position);
			if (light != null) {
				LightPeripheral lightPeripheral = BleDataUtils.getInstance().getPeripheralByAddress(light.getAddress());
				if (lightPeripheral != null) {
					holder.lightView.setColor(lightPeripheral.getColor());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		MyLightView lightView;
	}

}
