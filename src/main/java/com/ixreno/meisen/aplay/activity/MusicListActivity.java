/*
 * Shows the music list and starts playback of the tapped row through InLuxServiceHelper. The
 * activity registers with MusicUtils as a count-change listener in onCreate and unregisters in
 * onDestroy. Each count change refreshes the adapter, so the rows follow the current music data.
 */
package com.ixreno.meisen.aplay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.adpter.MusicListAdapter;
import com.ixreno.meisen.aplay.annotation.ContentView;
import com.ixreno.meisen.aplay.annotation.ViewUtils;
import com.ixreno.meisen.aplay.service.InLuxServiceHelper;
import com.ixreno.meisen.aplay.utils.ImageUtils;
import com.ixreno.meisen.aplay.utils.MusicUtils;

/**
 * inLux音乐列表
 */
@ContentView(R.layout.musiclist)
public class MusicListActivity extends BaseActivity
        implements MusicUtils.OnMusicCountChangeListener
{
    @BindView(R.id.musiclistview)
    ListView musicListView;
    @BindView(R.id.rootlayout)
    LinearLayout rootLayout;
    @BindView(R.id.title_lable)
    TextView titleLabel;

    private MusicListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ViewUtils.injectContentView(this);
        ButterKnife.bind(this);

        // Registration happens before the adapter exists, which is why onMusicCountChange checks
        // for null.
        MusicUtils.getInstance().registerOnMusicCountChangeListeners(this);
        rootLayout.setBackground(ImageUtils.readBitmapDrawable(mContext, R.drawable.inluxbg));
        titleLabel.setText(R.string.title_activity_music_select);
        adapter = new MusicListAdapter(mContext);
        musicListView.setAdapter(adapter);
        musicListView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering here stops MusicUtils from calling back into a destroyed activity.
        MusicUtils.getInstance().unregisterOnMusicCountChangeListeners(this);
    }

    private AdapterView.OnItemClickListener onItemClickListener =
            new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The row position is passed unchanged as the play index.
            InLuxServiceHelper.getInstance().PlayAtIndex(position);
        }
    };

    public void onMusicCountChange()
    {
        // A callback that arrives between registration and adapter creation is skipped.
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }
}
