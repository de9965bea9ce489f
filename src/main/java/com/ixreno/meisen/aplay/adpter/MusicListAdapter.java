/*
 * Lists songs from the shared MusicUtils music list, one music_list_item row per song. Each row
 * shows a 1-based number, the name, the singer and an m:ss duration. Like the other adapters, it
 * reads the singleton on each call, so the list's current size and contents drive the rows
 * directly. The ViewHolder tag keeps the four TextViews, so a recycled row is only refilled, not
 * searched again.
 */
package com.ixreno.meisen.aplay.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.bean.MusicMedia;
import com.ixreno.meisen.aplay.utils.MusicUtils;

public class MusicListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    public MusicListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return MusicUtils.getInstance().getMusics().size();
    }

    @Override
    public Object getItem(int position) {
        return MusicUtils.getInstance().getMusics().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters declared on the XML root are not
            // applied against the list.
            convertView = this.mInflater.inflate(R.layout.music_list_item, null);

            holder = new ViewHolder();
            holder.songId = (TextView) convertView.findViewById(R.id.listView_item_id);
            holder.songName = (TextView) convertView
                    .findViewById(R.id.listView_item_songName);
            holder.singer = (TextView) convertView.findViewById(R.id.listView_item_singer);
            holder.songTime = (TextView) convertView
                    .findViewById(R.id.listView_item_songtime);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.songName.setText(MusicUtils.getInstance().getMusics().get(position).getName());
        // The number shown is the position plus one, so the first row reads "1".
        holder.songId.setText((position + 1) + "");
        holder.singer.setText(MusicUtils.getInstance().getMusics().get(position).getSinger());
        holder.songTime.setText(timeConvert(MusicUtils.getInstance().getMusics().get(position).getDuration()));

        return convertView;
    }

    private class ViewHolder {
        TextView songId;
        TextView songName;
        TextView singer;
        TextView songTime;
    }

    /**
     * Turns milliseconds into minutes and two-digit seconds, dropping the remainder. For example,
     * 65000 ms gives 65 s, shown as "1:05", and 59999 ms shows as "0:59".
     */
    private String timeConvert(int duration) {
        int time = duration / 1000;
        int minutes = time / 60;
        int second = time % 60;

        // Seconds under ten get a leading zero, while minutes are never padded and keep counting
        // past 59. For example, 3725000 ms is 3725 s, which shows as "62:05".
        return minutes + ":" + (second < 10 ? "0" : "") + second;
    }

}
