/*
 * Shows a two-page music screen: a player page with transport buttons, a progress arc and a
 * horizontal list of lights, and a waveform page with a microphone toggle. onCreate registers the
 * fragment with the play-service helper, the visualizer source and the light-change source, builds
 * both pages and checks storage permission; onCreateView then puts the prebuilt pages into a
 * ViewPager. Playback and microphone listening are kept apart: starting either one stops the
 * other. Visualizer callbacks are throttled before they redraw the view, and the waveform path
 * also turns sample loudness into a 0 to 15 level sent to each light whose spectrum is ON.
 */
package com.ixreno.meisen.aplay.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.activity.MainActivity;
import com.ixreno.meisen.aplay.activity.MusicListActivity;
import com.ixreno.meisen.aplay.adpter.MyViewPagerAdapter;
import com.ixreno.meisen.aplay.adpter.SpectrumAdapter;
import com.ixreno.meisen.aplay.bean.LightPeripheral;
import com.ixreno.meisen.aplay.bean.MusicMedia;
import com.ixreno.meisen.aplay.bean.Spectrum;
import com.ixreno.meisen.aplay.db.LightChangeUtils;
import com.ixreno.meisen.aplay.service.BleDataUtils;
import com.ixreno.meisen.aplay.service.BlueToothUtils;
import com.ixreno.meisen.aplay.service.InLuxService;
import com.ixreno.meisen.aplay.service.InLuxServiceHelper;
import com.ixreno.meisen.aplay.service.MusicPlayCallBack;
import com.ixreno.meisen.aplay.service.VisualizerUtils;
import com.ixreno.meisen.aplay.utils.BytesUtils;
import com.ixreno.meisen.aplay.utils.DialogUtils;
import com.ixreno.meisen.aplay.utils.ImageUtils;
import com.ixreno.meisen.aplay.utils.MusicUtils;
import com.ixreno.meisen.aplay.utils.RBQLog;
import com.ixreno.meisen.aplay.view.HorizontalListView;
import com.ixreno.meisen.aplay.view.MyVisualizerView;
import com.ixreno.meisen.aplay.view.SeekArc;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * Acts as play callback, visualizer listener and light-change listener at once; each registration
 * made in onCreate is undone in onDestroy.
 */
public class MusicFragment extends Fragment implements MusicPlayCallBack,
        VisualizerUtils.OnVisualizerListener, LightChangeUtils.OnLightChangeListener {

    public final static String TAG = "MusicFragment";
    /**
     * The two pager pages in order, the player page at index 0 and the waveform page at index 1,
     * matching the two dot indicators; filled in initViews and handed to the pager adapter in
     * onCreateView.
     */
    private ArrayList<View> views = new ArrayList<View>();
    private MyVisualizerView myVisualizerView;
    private Button mic;
    /**
     * Subscriptions from permission requests, disposed together in onDestroy.
     */
    private ArrayList<Disposable> disposables = new ArrayList<>();

    private SpectrumAdapter spectrumAdapter;

    private TextView musicTitleView;
    private ImageView playView;
    private SeekArc seekarc;

    /**
     * Each of the four timestamps gates one path on its own: captureTime, waveFormLastTime and
     * fftLastTime hold redraws to one per 100 ms, and sendTime holds light updates to one per 200
     * ms.
     */
    private long captureTime;//记录波形上次更新时间
    private long waveFormLastTime;
    private long sendTime;
    private long fftLastTime;

    private MainActivity activity;


    /**
     * True only while autoAllSelectCheck sets the select-all box from code, so the box's listener
     * ignores that change instead of switching every light on or off.
     */
    private boolean isAuto = false;

    private RxPermissions permissions;
    private CheckBox checkBox_select_all_light;//灯全选按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity hostActivity = getActivity();
        // With no host activity nothing is registered and no pages are built, so views stays empty
        // and the pager shows no pages; the timestamps below are still set.
        if (hostActivity != null) {
            activity = (MainActivity) hostActivity;
            InLuxServiceHelper.getInstance().registeredPlayCallBack(this);//注册音乐服务回调
            VisualizerUtils.getInstance().registerOnVisualizerListener(this);
            permissions = new RxPermissions(activity);
            LightChangeUtils.getInstance().registerOnLightColorChangeListener(this);//灯列表改变监听
            // Pages are built here, before onCreateView, because onCreateView only wraps the views
            // list in the pager adapter and needs it already filled.
            initViews(activity);
            checkPermission();
        }
        // Starting all throttle clocks now delays the first redraw or send until the interval has
        // passed since creation; for example, a waveform arriving 50 ms after creation is dropped
        // and one at 120 ms is taken.
        long currentTimeMillis = System.currentTimeMillis();
        captureTime = currentTimeMillis;
        sendTime = currentTimeMillis;
        waveFormLastTime = currentTimeMillis;
        fftLastTime = currentTimeMillis;

    }

    private void checkPermission() {
        // Without storage permission a dialog is queued that asks the user before requesting it;
        // with permission the music list loads at once.
        if (!isWRPermission()) {
            DialogUtils.getInstance().addDialog(createReadWritePermissionDialog());
        } else {
            //有权限时读取列表
            MusicUtils.getInstance().load(getActivity());
        }
        // showDialog runs in both branches and shows whatever DialogUtils has queued.
        DialogUtils.getInstance().showDialog();
    }

    /**
     * 判断是否有读写权限
     *
     * @return boolean
     */
    private Boolean isWRPermission() {
        //判断权限
        return permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                & permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 获取读写权限
     */
    private void requestWRPermissions() {
        // The result arrives asynchronously; on grant the music list loads, and on denial only a
        // log line is written.
        Disposable disposable = permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        //请求到权限后读取列表
                        MusicUtils.getInstance().load(getActivity());
                    } else {
                        RBQLog.i("拒绝存储读写权限");
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 判断是否有录音权限
     *
     * @return boolean
     */
    private Boolean isRecordPermission() {
        //判断权限
        return permissions.isGranted(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 获取录音权限
     */
    private void requestRecordPermissions() {
        // After a grant it performs the same toggle as the mic button, so the tap that triggered
        // the request still starts or stops listening.
        Disposable disposable = permissions.request(Manifest.permission.RECORD_AUDIO)
                .subscribe(granted -> {
                    if (granted) {
                        if (!InLuxServiceHelper.getInstance().getAudioState()) {
                            // A playing track is paused before the microphone starts, so music
                            // playback and listening do not run together.
                            if (InLuxServiceHelper.getInstance().getPlayState() == InLuxService.PlayState.play)//播放状态,停止播放
                            {
                                InLuxServiceHelper.getInstance().PlayOrPause();
                            }
                            InLuxServiceHelper.getInstance().startAudio();
                        } else {
                            InLuxServiceHelper.getInstance().stopAudio();
                        }
                        // Refreshes the mic button whichever way the toggle went.
                        changeAudioState();
                    } else {
                        RBQLog.i("用户拒绝了录音权限");
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 释放资源
     */
    private void releaseDisposables() {
        // Exceptions from dispose are printed here rather than thrown out of onDestroy.
        try {
            for (int i = 0; i < disposables.size(); i++) {
                disposables.get(i).dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读写权限获取对话框
     */
    private AlertDialog createReadWritePermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.read_write_permission);
        // The dialog can only be closed with a button; Cancel just dismisses it without requesting
        // anything.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                requestWRPermissions();
            }
        });
        return builder.create();
    }

    //创建音乐播放器界面
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without a parent; the pager adapter attaches the page later.
        View playPage = inflater.inflate(R.layout.musicplay, null);
        musicTitleView = (TextView) playPage.findViewById(R.id.musictitle);//音乐名
        // The title starts from the service's current track, blank when there is none; MusicInfo
        // replaces it on later track changes.
        if (InLuxServiceHelper.getInstance().getCurrentMusic() != null) {
            musicTitleView.setText(InLuxServiceHelper.getInstance().getCurrentMusic().getName());
        } else {
            musicTitleView.setText("");
        }

        //上一首
        ImageView previousView = (ImageView) playPage.findViewById(R.id.previousview);
        previousView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each transport button first ends microphone listening and refreshes the mic
                // button, so changing or starting a track never overlaps with listening.
                if (InLuxServiceHelper.getInstance().getAudioState())//VU中
                {
                    InLuxServiceHelper.getInstance().stopAudio();//结束监听
                    changeAudioState();//修改界面状态
                }
                InLuxServiceHelper.getInstance().PlayPrevious();//播放上一首
            }
        });
        //播放
        playView = (ImageView) playPage.findViewById(R.id.playview);
        // Shows the stop icon if a track is already playing when the page is built; MusicState
        // keeps the icon current afterwards.
        if (InLuxServiceHelper.getInstance().getPlayState() == InLuxService.PlayState.play)
            playView.setImageResource(R.drawable.music_stop_selector);
        playView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (InLuxServiceHelper.getInstance().getAudioState())//VU中
                {
                    InLuxServiceHelper.getInstance().stopAudio();//结束监听
                    changeAudioState();//修改界面状态
                }
                InLuxServiceHelper.getInstance().PlayOrPause();//点击了播放按键
            }
        });
        //下一首
        ImageView nextView = (ImageView) playPage.findViewById(R.id.nextview);
        nextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (InLuxServiceHelper.getInstance().getAudioState())//VU中
                {
                    InLuxServiceHelper.getInstance().stopAudio();//结束监听
                    changeAudioState();//修改界面状态
                }
                InLuxServiceHelper.getInstance().PlayNext();//播放下一首
            }
        });

        seekarc = (SeekArc) playPage.findViewById(R.id.seekarc);//播放进度
//		下面是蓝牙灯列表 LIST & Button
        HorizontalListView horizontalListView = (HorizontalListView) playPage.
                findViewById(R.id.musiclayout_light_listview);
        checkBox_select_all_light = (CheckBox) playPage.findViewById(R.id.checkBox_select_all_light);//灯全选
        // Syncs the box with the lights' current states before its listener is attached further
        // down.
        autoAllSelectCheck();//选择全选按钮状态
        spectrumAdapter = new SpectrumAdapter(activity);
        horizontalListView.setAdapter(spectrumAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Spectrum spectrum = spectrumAdapter.getItemByPosition(position);

                // Tapping a light toggles its music mode: ON becomes OFF and OffMusic is sent, any
                // other state becomes ON and OnMusic is sent; if no peripheral matches the
                // address, the state is left unchanged.
                LightPeripheral mPeripheral = BleDataUtils.getInstance().getPeripheralByAddress(spectrum.getAddress());
                if (mPeripheral != null) {
                    if (spectrum.getState() == Spectrum.SpectrumState.ON) {
                        spectrum.setState(Spectrum.SpectrumState.OFF);
                        mPeripheral.OffMusic();

                        Log.i(TAG, "关闭音乐模式");
                    } else {
                        spectrum.setState(Spectrum.SpectrumState.ON);
                        mPeripheral.OnMusic();

                        Log.i(TAG, "打开音乐模式");
                    }
                }
            }
        });
        checkBox_select_all_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes made by autoAllSelectCheck are ignored here.
                if (!isAuto) {
                    if (isChecked) {
                        Log.i(TAG, "音乐模式灯全选事件");
                        // Checking switches on only the lights now OFF, so lights already ON get
                        // no repeat command; the state is set to ON even when no peripheral
                        // matches the address.
                        for (int i = 0; i < BleDataUtils.getInstance().getSpectrums().size(); i++) {
                            Spectrum spectrum = BleDataUtils.getInstance().getSpectrums().get(i);
                            if (spectrum.getState() == Spectrum.SpectrumState.OFF) {
                                spectrum.setState(Spectrum.SpectrumState.ON);

                                LightPeripheral mPeripheral = BleDataUtils.getInstance().getPeripheralByAddress(spectrum.getAddress());
                                if (mPeripheral != null) {
                                    mPeripheral.OnMusic();
                                }
                            }
                        }
                    } else {
                        Log.i(TAG, "音乐模式灯全部取消");
                        // Unchecking switches off every light not already OFF, with the same
                        // state-first order as above.
                        for (int i = 0; i < BleDataUtils.getInstance().getSpectrums().size(); i++) {
                            Spectrum spectrum = BleDataUtils.getInstance().getSpectrums().get(i);
                            if (spectrum.getState() != Spectrum.SpectrumState.OFF) {
                                spectrum.setState(Spectrum.SpectrumState.OFF);

                                LightPeripheral mPeripheral = BleDataUtils.getInstance().getPeripheralByAddress(spectrum.getAddress());
                                if (mPeripheral != null) {
                                    mPeripheral.OffMusic();
                                }
                            }
                        }
                    }
                }

            }
        });

//		下面是 VOICECURVE(波形) & Button

        View voiceCurvePage = inflater.inflate(R.layout.musicvoicecurve, null);
        myVisualizerView = (MyVisualizerView) voiceCurvePage.findViewById(R.id.myvisualizerview);//波形
        mic = (Button) voiceCurvePage.findViewById(R.id.mic);
        // Sets the mic button's text and background to the current listening state before the
        // first tap; this reads activity, so it relies on onCreate having set it.
        changeAudioState();//改变界面状态
        mic.setOnClickListener(view -> {

            // Without RECORD_AUDIO the tap only requests it, and the toggle then runs in the
            // request's callback.
            if (isRecordPermission()) {
                if (!InLuxServiceHelper.getInstance().getAudioState())//未在录音
                {
                    if (InLuxServiceHelper.getInstance().getPlayState() == InLuxService.PlayState.play)//播放状态,停止播放
                    {
                        InLuxServiceHelper.getInstance().PlayOrPause();
                    }
                    InLuxServiceHelper.getInstance().startAudio();
                } else {
                    InLuxServiceHelper.getInstance().stopAudio();
                }
                changeAudioState();//改变界面状态
            } else {
                requestRecordPermissions();
            }
        });
        // The order here fixes the page positions that onPageSelected maps to the two dots.
        views.add(playPage);
        views.add(voiceCurvePage);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes pending permission subscriptions before dropping the registrations made in
        // onCreate.
        releaseDisposables();
        VisualizerUtils.getInstance().unRegisterOnVisualizerListener(this);
        LightChangeUtils.getInstance().unRegisterOnLightColorChangeListener(this);
        InLuxServiceHelper.getInstance().unRegisteredPlayCallBack();//解注册音乐服务回调
    }

    /**
     * 设置波形 按钮文字，背景
     */
    private synchronized void changeAudioState() {
        // Reads the listening state from the service instead of a local flag, so the button is
        // correct whichever caller has just started or stopped listening.
        if (InLuxServiceHelper.getInstance().getAudioState())//正在录音
        {
            mic.setBackgroundResource(R.drawable.btn_stopmusic);
            mic.setText(activity.getResources().getString(R.string.stop_mic));
        } else {
            mic.setBackgroundResource(R.drawable.btn_beginmusic);
            mic.setText(activity.getResources().getString(R.string.start_mic));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Only the shell and page indicators are built here; the page contents come from the views
        // list prepared in onCreate.
        View rootView = inflater.inflate(R.layout.musicfragment, container, false);
        /**
         * 进入我的音乐列表
         */
        LinearLayout menu_musiclist_layout = (LinearLayout) rootView.findViewById(R.id.menu_musiclist_layout);
        menu_musiclist_layout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, MusicListActivity.class);
                activity.startActivity(intent);

            }
        });

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.musicpage);
        final ImageView dot0_imageview = (ImageView) rootView.findViewById(R.id.dot0_imageview);
        final ImageView dot1_imageview = (ImageView) rootView.findViewById(R.id.dot1_imageview);
        //设置ViewPager页面改变监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The selected page's dot gets the dot1 drawable and the other dot gets dot0; any
                // position other than 0 or 1 changes nothing.
                switch (position) {
                    case 0:
                        dot0_imageview.setImageBitmap(ImageUtils.readBitmap(activity, R.drawable.dot1));
                        dot1_imageview.setImageBitmap(ImageUtils.readBitmap(activity, R.drawable.dot0));
                        break;
                    case 1:
                        dot0_imageview.setImageBitmap(ImageUtils.readBitmap(activity, R.drawable.dot0));
                        dot1_imageview.setImageBitmap(ImageUtils.readBitmap(activity, R.drawable.dot1));
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Position 0 shows the player page and position 1 the waveform page, in the order they
        // were added to views.
        viewPager.setAdapter(new MyViewPagerAdapter(views));

        return rootView;
    }

    /**
     * 自动变更全选按钮状态
     */
    private void autoAllSelectCheck() {
        // Raised around setChecked so the listener treats the change as automatic and sends no
        // commands to the lights.
        isAuto = true;
        // The box is checked only when isAllMusicOn reports every light in music mode.
        if (BleDataUtils.getInstance().isAllMusicOn()) {
            checkBox_select_all_light.setChecked(true);
        } else {
            checkBox_select_all_light.setChecked(false);
        }
        isAuto = false;
    }

    //发送pwb的值
    private void SendPWB(byte[] bytes) {
        // Sums each sample's distance from 128 to measure loudness; bytes must be non-empty, or
        // the division below fails.
        int count = 0;
        for (byte aByte : bytes) {
            count += Math.abs(BytesUtils.byteToInt(aByte) - 128);
        }
        // The average distance is halved, then capped at 15. Example: four samples of 150 give
        // count 4*22 = 88 and 88/(4*2) = 11; four samples of 200 give 36, capped to 15.
        int pwb = Math.min(count / (bytes.length * 2), 15);
        // The view gets the level on every call, but the lights get it at most once per 200 ms.
        myVisualizerView.pwb = pwb;
        if (System.currentTimeMillis() - sendTime > 200) {

            BluetoothAdapter adapter = BlueToothUtils.getAdapter(activity);
            // The level is sent only while no A2DP device is connected, and sendTime advances only
            // on that path, so with A2DP connected the adapter is queried on each call.
            int state = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
            if (state != BluetoothProfile.STATE_CONNECTED) {
                sendTime = System.currentTimeMillis();
                for (int i = 0; i < BleDataUtils.getInstance().getSpectrums().size(); i++) {
                    Spectrum spectrum = BleDataUtils.getInstance().getSpectrums().get(i);
                    // Only lights whose spectrum is ON and whose address matches a known
                    // peripheral receive the level.
                    if (spectrum.getState() == Spectrum.SpectrumState.ON) {
                        LightPeripheral mPeripheral =
                                BleDataUtils.getInstance().getPeripheralByAddress(spectrum.getAddress());

                        if (mPeripheral != null)
                            mPeripheral.sendMusicValue(pwb);
                    }
                }
            }
        }
    }

    @Override
    public void MusicInfo(MusicMedia musicMedia) {
        // Called by the play service whenever the current track changes.
        musicTitleView.setText(musicMedia.getName());
    }

    @Override
    public void MusicProgress(int progress) {
        // Guarded because progress can arrive when the pages were never built.
        if (seekarc != null)
            seekarc.setProgress(progress);
    }

    @Override
    public void MusicState(InLuxService.PlayState playState) {
        // Checks the service's own state, not the argument, and re-attaches the visualizer
        // whenever any track is loaded.
        if (InLuxServiceHelper.getInstance().getPlayState() != InLuxService.PlayState.nil) {
            InLuxServiceHelper.getInstance().setVisualizer();
        }
        // Starting playback also ends microphone listening, the counterpart of the mic button
        // pausing playback.
        if (playState == InLuxService.PlayState.play) {
            playView.setImageResource(R.drawable.music_stop_selector);

            if (InLuxServiceHelper.getInstance().getAudioState())//VU中
            {
                InLuxServiceHelper.getInstance().stopAudio();//结束监听
                changeAudioState();//修改界面状态
            }
        } else if (playState == InLuxService.PlayState.pause) {
            // Any other state leaves the play icon as it is.
            playView.setImageResource(R.drawable.music_begin_selector);

        }
    }

    @Override
    public void onDataCapture(int[] datas) {
        if (myVisualizerView == null)
            return;
        // Redraws at most once per 100 ms; samples arriving sooner are dropped, not queued.
        if (System.currentTimeMillis() - captureTime > 100) {
            captureTime = System.currentTimeMillis();
            myVisualizerView.updateVisualizerAudio(datas);
        }
    }

    @Override
    public void onFftDataCapture(
            Visualizer visualizer, byte[] bytes, int samplingRate) {
        if (myVisualizerView == null)
            return;
        // Uses its own timestamp, so FFT and waveform redraws are throttled independently of each
        // other.
        if (System.currentTimeMillis() - fftLastTime > 100) {

            fftLastTime = System.currentTimeMillis();
            myVisualizerView.updateVisualizerffts(bytes);
        }
    }

    @Override
    public void onWaveFormDataCapture(
            Visualizer visualizer, byte[] bytes, int samplingRate) {
        if (myVisualizerView == null)
            return;
        // Only the waveform path feeds SendPWB, so light levels are computed at most once per 100
        // ms and sent at most once per 200 ms.
        if (System.currentTimeMillis() - waveFormLastTime > 100) {


            waveFormLastTime = System.currentTimeMillis();
            SendPWB(bytes);
            myVisualizerView.updateVisualizerwaveforms(bytes);

        }
    }

    @Override
    public void onLightChange() {
        // The light list changed, so the list is redrawn and the select-all box is resynced
        // without firing its listener.
        spectrumAdapter.notifyDataSetChanged();
        autoAllSelectCheck();
    }
}
