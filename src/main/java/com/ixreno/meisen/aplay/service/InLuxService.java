/*
 * Plays the shared music list through one MediaPlayer and, at the same time, runs a repeating
 * Bluetooth LE loop that finds lights and connects them one at a time. A track change resets the
 * player and prepares it asynchronously. onPrepared then starts playback and a 200 ms loop that
 * reports progress percentages to the registered MusicPlayCallBack. The BLE loop runs every 700
 * ms: scan results fill a ready-queue cache, and each tick connects a queued device when none is
 * connecting. Connection callbacks add or remove the matching peripheral, Light and Spectrum
 * entries and notify light listeners. onCreate must run before either loop starts, because it
 * stores the static instance and creates the scanner; release undoes that setup.
 */
package com.ixreno.meisen.aplay.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.ixreno.meisen.aplay.bean.Light;
import com.ixreno.meisen.aplay.bean.LightPeripheral;
import com.ixreno.meisen.aplay.bean.LightPeripheralCallBack;
import com.ixreno.meisen.aplay.bean.MusicMedia;
import com.ixreno.meisen.aplay.bean.Spectrum;
import com.ixreno.meisen.aplay.db.LightChangeUtils;
import com.ixreno.meisen.aplay.db.RoomsUtils;
import com.ixreno.meisen.aplay.intface.OnDataCaptureListener;
import com.ixreno.meisen.aplay.utils.AudioHelp;
import com.ixreno.meisen.aplay.utils.ModeManager;
import com.ixreno.meisen.aplay.utils.MusicUtils;

public class InLuxService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, BleScanCallback, OnDataCaptureListener, MusicUtils.OnMusicCountChangeListener {
    public final String TAG = InLuxService.this.getClass().getSimpleName();
    /**
     * This is the default until onCreate reads ModeManager. run only acts on the two literal mode
     * strings, so any other value leaves each tick idle while the loop keeps rescheduling.
     */
    private String mMode = "MultipleLightMode";
    /**
     * The scanner is created in onCreate, so it is null until then.
     */
    protected BleScanner scanner;
    protected BleManager bleManager = new BleManager();
	private BlueControlReceiver blueControlReceiver;
	/**
	 * Holds the peripheral being connected, or null when idle. A mode step sets it, and
	 * onConnFinish or onDisconnected clears it so the next queued device can be taken.
	 */
	private  LightPeripheral currentPeripheral;
	private MusicPlayCallBack playCallBack;
	private PlayPressRun playPressRun;
    private  Visualizer mVisualizer;
	private  MediaPlayer mediaPlayer;
	/**
	 * Index of the current track in the MusicUtils list. getPrevious, getNext and getCurrent read
	 * and change it under the service lock.
	 */
	private  int position=0;
	// True once the track being loaded is prepared; pause and start are valid only then.
	private  boolean prepared = false;
	protected AudioHelp audioHelp;
	/**
	 * nil means no track has been loaded yet, so the first PlayOrPause loads the current track
	 * instead of resuming.
	 */
	public  enum PlayState {nil, play, pause,stop};
	protected PlayState   playState;
	protected MyBinder binder;
	/**
	 * Set in onCreate and returned by getInstance. InLuxServiceHelper reaches the service only
	 * through this field.
	 */
	protected static InLuxService mThis;
    /**
     * The handlers in BleManager and PlayPressRun are built with the no-argument Handler
     * constructor, so they post to the looper of the thread that constructs the service.
     */
    public InLuxService() {
        this.playState =  PlayState.nil;
		this.playPressRun = new PlayPressRun();
		this.mediaPlayer = new MediaPlayer();
		this.blueControlReceiver = new BlueControlReceiver();
        this.audioHelp = new AudioHelp();
    }
    class BleManager implements  Runnable{
        /**
         * Stops start from posting the runnable a second time, which would run two interleaved
         * loops.
         */
        boolean isStart = false;
        private Handler handler = new Handler();
        public void start(){
            Log.i(TAG, "调用BleManager start()");
            // Returns early when the loop already runs or Bluetooth or BLE is unsupported.
            if(isStart==true || BlueToothUtils.BlueSupport(mThis)==false || BlueToothUtils.BLESupport(mThis)==false)
                return;
            synchronized (InLuxService.this){
                // The mode may have been switched since onCreate, so each start reads it again.
                mMode = ModeManager.getCurrentMode(InLuxService.this);
                isStart = true;
                handler.post(this);
            }
            Log.i(TAG, "BleManager start()已执行");
        }
        public  void stop(){
            Log.i(TAG, "调用BleManager stop()");
            if(isStart==false && BlueToothUtils.BlueSupport(InLuxService.this)==false && BlueToothUtils.BLESupport(InLuxService.this)==false)
                return;
            synchronized (InLuxService.this){
                isStart=false;
            	handler.removeCallbacks(this);
                scanner.stop();
            }
            Log.i(TAG, "BleManager stop()已执行");
        }
        @Override
        public void run() {
            // Each tick runs one connect step for the current mode and then reschedules itself 700
            // ms later. The loop ends only when stop removes the pending post.
            if(mMode.equals("SingleLightMode"))
                SingleLinkMode();
            else if(mMode.equals("MultipleLightMode"))
                MultipleMode();
            handler.postDelayed(this,700);
        }
    }
    protected void registeredPlayCallBack(MusicPlayCallBack playCallBack){
		this.playCallBack = playCallBack;
    }
    protected void unRegisteredPlayCallBack(){
		this.playCallBack =null;
    }
    protected  void startAudio(){
        if(audioHelp==null)
            audioHelp = new AudioHelp();
        audioHelp.start();
    }
    protected  void stopAudio(){
        if(audioHelp==null)
            return;
        audioHelp.stop();
    }
    protected  Boolean getAudioState(){
        return  audioHelp.isRecording();
    }
    @Override
    public IBinder onBind(Intent intent) {
		// Every bind gets the same binder. MyBinder exposes no methods, so clients call the
		// service through the static instance instead.
		if(binder==null)
           binder = new MyBinder();
        return binder;
    }
    public class MyBinder extends Binder {
        MyBinder(){}
    }
    protected static InLuxService getInstance() {
        return mThis;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG,"onCreate: 服务已启动");
        // Stored first so that helper calls made from listeners notified below already find the
        // instance.
        mThis = InLuxService.this;
        scanner =    new BleScanner(this);
        // Data captured by audioHelp arrives in onDataCapture and is forwarded to VisualizerUtils.
        audioHelp.setOnDataCaptureListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        // This receiver is unregistered in release.
        registerReceiver(blueControlReceiver, filter);
        mMode =  ModeManager.getCurrentMode(this);
        scanner.setCallback(this);
        MusicUtils.getInstance().registerOnMusicCountChangeListeners(this);
        // Listeners are notified only after the scanner, player and receiver are set up, so they
        // may start the loops right away.
        ServiceCallBackUtils.getInstance().notifyServiceStarted();
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {  return START_NOT_STICKY;}

    protected void startBleManager(){
        bleManager.start();
    }
    protected void stopBleManager(){
        bleManager.stop();
    }
    /**
     * Attaches one Visualizer to the player's audio session, using the largest capture size and
     * half the maximum capture rate, with both waveform and FFT data. If the constructor throws,
     * mVisualizer stays null and a later call tries again; any exception is logged and swallowed.
     */
    protected synchronized void setVisualizer(){
        try {
            if(mVisualizer==null) {
                mVisualizer = new Visualizer(mediaPlayer.getAudioSessionId());
                mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                        VisualizerUtils.getInstance().sendWaveFormDataCapture(visualizer, bytes, samplingRate);
                    }
                    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                        VisualizerUtils.getInstance().sendFftDataCapture(visualizer, bytes, samplingRate);
                    }
                }, Visualizer.getMaxCaptureRate() / 2, true, true);
                mVisualizer.setEnabled(true);
            }
        }catch (Exception e){
            Log.i(TAG,"设置setVisualizer发生异常");
        }
    }
    @Override
    public void onDestroy() {
        Log.i(TAG,"onDestroy执行,服务开始关闭...");
        release();
        Log.i(TAG,"onDestroy执行,服务已关闭");
    }
    /**
     * Stops the BLE and progress loops, scanning, the visualizer and audio capture. It then
     * unregisters the receiver, drops every peripheral and finally frees the player, which is set
     * to null.
     */
    protected  void release(){
        // Both handler loops stop first, so no tick can touch the scanner or the player after they
        // are stopped or released below.
        bleManager.stop();
        playPressRun.stop();
        if(scanner!=null && scanner.isScanning())
            scanner.stop();
        if(mVisualizer!=null)
            mVisualizer.release();
        audioHelp.stop();
        unregisterReceiver(blueControlReceiver);
        BleDataUtils.getInstance().disConnectAllPeripheral();
        MusicUtils.getInstance().unregisterOnMusicCountChangeListeners(this);
        if(mediaPlayer!=null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    protected PlayState getPlayState(){
		return  playState;
    }
    /**
     * Wraps backwards: with 5 tracks, position 0 becomes 4 and position 3 becomes 2.
     */
    protected int getPrevious(){
		synchronized (this) {
            Log.i(TAG, "播放上一首");
            if (position <= 0)
                position = MusicUtils.getInstance().size() - 1;
            else
                position--;
            return position;
        }
    }
    /**
     * Wraps forwards: with 5 tracks, position 4 becomes 0 and position 1 becomes 2.
     */
    protected int getNext(){
		synchronized (this) {
            Log.i(TAG, "播放下一首");
            if (position >= (MusicUtils.getInstance().size()-1) )
                position = 0;
            else
                position++;
            return position;
        }
    }
    protected  synchronized int getCurrent(){
       return  position;
    }
    /**
     * Acts as a toggle between play and pause, and loads the current track on first use. The
     * callback hears the new state before the player acts; playback itself begins later, in
     * onPrepared.
     */
    protected void PlayOrPause() {
		if(currentIsNull())
		    return;
		if(playState==PlayState.nil){ //如果当前状态未开始播放
			playState = PlayState.play;
            if(playCallBack!=null)
              playCallBack.MusicState(playState);
			prepareMusic(getCurrent());
		}else if(playState==PlayState.play){
			playState = PlayState.pause;
            if(playCallBack!=null)
               playCallBack.MusicState(playState);
			playPressRun.stop();
			// While the track is still preparing, onPrepared sees the pause and doesn't start it.
			if(prepared)
				mediaPlayer.pause();
		}else if(playState==PlayState.pause){
			playState = PlayState.play;
            if(playCallBack!=null)
              playCallBack.MusicState(playState);
			playPressRun.start();
			if(prepared)
				mediaPlayer.start();
		}else if(playState==PlayState.stop){
			// In the stop state the state is left as it is, and the progress loop and player are
			// stopped again.
			playState = PlayState.stop;
            if(playCallBack!=null)
               playCallBack.MusicState(playState);
			playPressRun.stop();
			mediaPlayer.stop();
		}
    }
    /**
     * Returns null when the list is empty or position lies past its end, for example after tracks
     * are removed from the list.
     */
    protected MusicMedia getCurrentMusic(){
		if(MusicUtils.getInstance().isEmpty())
			return  null;
		if(position >= MusicUtils.getInstance().size())
			return  null;
		return MusicUtils.getInstance().getMusics().get(position);
	}
    protected boolean currentIsNull(){
		return getCurrentMusic()==null ? true :false;
    }
    protected void PlayNext(){
        if(currentIsNull())
            return;
        // The state is set to play before preparing, so onPrepared starts the new track even if
        // the old one was paused.
        playState = PlayState.play;
        if(playCallBack!=null)
           playCallBack.MusicState(playState);
        prepareMusic(getNext());
    }
    protected void PlayPrevious(){
        if(currentIsNull())
            return;
        playState = PlayState.play;
        if(playCallBack!=null)
           playCallBack.MusicState(playState);
        prepareMusic(getPrevious());
    }
    protected void PlayAtIndex(int index){
        // Indices at or beyond the list size are ignored, leaving the current track and state
        // unchanged.
        if(index >= MusicUtils.getInstance().size())
            return;
        this.position=index;
        playState = PlayState.play;
        if(playCallBack!=null)
           playCallBack.MusicState(playState);
        prepareMusic(getCurrent());
    }
    protected void prepareMusic(int index){
		synchronized (this){
            // reset returns the player to idle, which setDataSource requires. Clearing prepared
            // makes PlayOrPause skip pause and start until onPrepared runs.
            mediaPlayer.reset();
            prepared = false;
            Uri uri = Uri.parse(MusicUtils.getInstance().getMusics().get(index).getUri());
            try {
                mediaPlayer.setDataSource(this, uri);
				// Every caller passes the index now stored in position, so getCurrentMusic reports
				// the track being loaded.
				if(playCallBack!=null && !currentIsNull())
				    playCallBack.MusicInfo(getCurrentMusic());
            } catch (Exception e) {
                // The track can't be opened: the player stays idle and nothing is prepared.
                e.printStackTrace();
                return;
            }
            // prepareAsync returns at once, and onPrepared is called later with the result.
            mediaPlayer.prepareAsync();
        }
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
		synchronized (this) {
            prepared = true;
            // Paused while preparing: the track waits for play.
            if(playState!=PlayState.play)
                return;
            // Capture from audioHelp is stopped each time a track begins playing.
            audioHelp.stop();
            playPressRun.start();
            mediaPlayer.start();
        }
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
		synchronized (this){
            // Advances with wrap-around, so the list repeats endlessly until paused.
            PlayNext();
        }
    }
     /**
      * A 200 ms loop that reports progress only while the state is play and the player is actually
      * playing. Like BleManager, it keeps rescheduling until stop removes it.
      */
     class PlayPressRun  implements Runnable{
        private  boolean isStart =false;
        private Handler handler = new Handler();
        public  PlayPressRun(){ }
        public synchronized  void start(){
            if(isStart)
                return;
            isStart=true;
            handler.post(this);
        }
        public synchronized  void stop(){
            if(!isStart)
                return;
            isStart=false;
            handler.removeCallbacks(this);
        }
        @Override
        public void run() {
            if(playState==PlayState.play && mediaPlayer.isPlaying()) {
                // Duration comes from the MusicMedia data, not the player. The p>0 check avoids
                // division by zero and skips a track no longer in the list.
                int p =   currentIsNull() ? 0 : getCurrentMusic().getDuration();
                if(playCallBack!=null && p>0){
                    // For example, a position of 45000 and a duration of 180000 give
                    // 45000*100/180000 = 25.
                    p = mediaPlayer.getCurrentPosition()*100/p;
                    playCallBack.MusicProgress(p);
                }
            }
            handler.postDelayed(this,200);
        }
    }
    /**
     * Works only while the adapter is on and no light is connected or registered. With an empty
     * queue and no connection in progress it starts scanning. Otherwise it takes one queued
     * device, stops the scan and connects it.
     */
    private  void SingleLinkMode(){
        if(BlueToothUtils.getAdapter(this).isEnabled() && BleDataUtils.getInstance().getLightSize()<1 && BleDataUtils.getInstance().lightPeripheralsIsEmpty()) {
            if (BleDataUtils.getInstance().readyQueueCacheIsEmpty() && scanner.isScanning()==false && isPeripheralConning() == false) {
                scanner.start();
            } else if (BleDataUtils.getInstance().readyQueueCacheIsEmpty() == false && isPeripheralConning() == false) {
                BluetoothDevice bluetoothDevice = BleDataUtils.getInstance().getDeviceByReadyQueueCache();
                 currentPeripheral = new LightPeripheral(this, bluetoothDevice, lightPeripheralCallBack);
                // skip devices that are already connected
                if(BleDataUtils.getInstance().isConnedPeripherals(bluetoothDevice))
                    currentPeripheral =null;
                else{
                    scanner.stop();
                    currentPeripheral.Connect();
                }
            }
        }
    }
    /**
     * Same steps as SingleLinkMode, but without the no-light limit, so it keeps connecting every
     * queued device one after another.
     */
    private  void MultipleMode(){
        if(BlueToothUtils.getAdapter(this).isEnabled()) {
            if (BleDataUtils.getInstance().readyQueueCacheIsEmpty() && scanner.isScanning()==false && isPeripheralConning() == false) {
                scanner.start();
            } else if (BleDataUtils.getInstance().readyQueueCacheIsEmpty() == false && isPeripheralConning() == false) {
                BluetoothDevice bluetoothDevice = BleDataUtils.getInstance().getDeviceByReadyQueueCache();
                currentPeripheral = new LightPeripheral(this, bluetoothDevice, lightPeripheralCallBack);
                // skip devices that are already connected
                if(BleDataUtils.getInstance().isConnedPeripherals(bluetoothDevice))
                    currentPeripheral =null;
                else{
                    scanner.stop();
                    currentPeripheral.Connect();
                }
            }
        }
    }
    /**
     * Only the Conning status counts as connecting. A null peripheral, Nil, Finish or any other
     * status returns false.
     */
    protected boolean isPeripheralConning(){
        if (currentPeripheral == null) {
            return false;
        }else if(currentPeripheral.getConnStatus()== LightPeripheral.ConnStatus.Conning){
            return  true;
        }else if(currentPeripheral.getConnStatus()== LightPeripheral.ConnStatus.Nil || currentPeripheral.getConnStatus()== LightPeripheral.ConnStatus.Finish){
            return false;
        }
        return  false;
    }
    private LightPeripheralCallBack lightPeripheralCallBack = new LightPeripheralCallBack() {
        @Override
        public void onDisconnected(BluetoothDevice bluetoothDevice) {
            // A device that drops while still connecting is simply forgotten. A connected light
            // that drops is removed from the peripheral, light, room and spectrum lists, and
            // listeners are told.
            if(isCurrentPeripheral(bluetoothDevice)){
                currentPeripheral =null;
            }else{
                LightPeripheral lightPeripheral = BleDataUtils.getInstance().getPeripheralByAddress(bluetoothDevice.getAddress());
                if(lightPeripheral!=null){
                    BleDataUtils.getInstance().reMoveLightPeripherals(lightPeripheral);
                    BleDataUtils.getInstance().reMoveLightByList(lightPeripheral.getDevice().getAddress());
                    RoomsUtils.getInstance().removeLightByRooms(lightPeripheral.getDevice().getAddress()); //删除LightRooms灯
                    BleDataUtils.getInstance().reMoveSpectrumByAddress(bluetoothDevice.getAddress());
                    LightChangeUtils.getInstance().notifyLightChange();
                }
            }
        }
        @Override
        public void onNoCompanyDevice(BluetoothDevice bluetoothDevice) {
            BleDataUtils.getInstance().addDeviceToNoCompanyDevices(bluetoothDevice);
        }
        @Override
        public void onConnFinish(BluetoothDevice bluetoothDevice) {
            // The finished peripheral is registered along with a new Light and Spectrum keyed by
            // its address. Clearing currentPeripheral lets the next tick connect another device.
            if(currentPeripheral!=null) {
                BleDataUtils.getInstance().addLightPeripherals(currentPeripheral);
                Light light = new Light(bluetoothDevice.getAddress());
                BleDataUtils.getInstance().addLight(light);
                Spectrum spectrum = new Spectrum(bluetoothDevice.getAddress());
                BleDataUtils.getInstance().addSpectrum(spectrum);
                currentPeripheral = null;
                LightChangeUtils.getInstance().notifyLightChange();
            }
        }
    };
    protected  boolean isCurrentPeripheral(BluetoothDevice bluetoothDevice){
        if(currentPeripheral==null)
            return  false;
        else
            return  currentPeripheral.getDevice().equals(bluetoothDevice);
    }
    @Override
    public void onScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
		synchronized (this){
		    // bleDeviceFilter returns null for devices it rejects.
		    BluetoothDevice device = scanner.bleDeviceFilter(bluetoothDevice,rssi,scanRecord);
            // A device is queued only if it is not being connected, not marked as a non-company
            // device, not already connected and not already cached, so each device enters the
            // cache once.
            if(device!=null && isCurrentPeripheral(device)==false && BleDataUtils.getInstance().isNoCompanyPeripheral(device)==false && BleDataUtils.getInstance().isConnedPeripherals(device)==false && BleDataUtils.getInstance().isCachePeripheral(device)==false){
                Log.i(TAG, "添加设备：" + bluetoothDevice.getAddress());
                BleDataUtils.getInstance().addDeviceToReadyqueueCache(bluetoothDevice);
            }
        }
    }
    @Override
    public void onDataCapture(int[] data)
    {
        VisualizerUtils.getInstance().sendDataCapture(data);
    }
    @Override
    public void onMusicCountChange() {
		if(playCallBack!=null && !currentIsNull())
            playCallBack.MusicInfo(getCurrentMusic());
    }

    class  BlueControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action!=null) {
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // The -1 default matches neither branch, so an intent without the extra is
                    // ignored.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if (state == BluetoothAdapter.STATE_ON) {
                        Log.i(TAG, "蓝牙已经打开");
                        startBleManager();
                    } else if (state == BluetoothAdapter.STATE_OFF) {
                        Log.i(TAG, "蓝牙设备已关闭");
                        stopBleManager();
                        // Dropping queued devices keeps the loop from connecting stale entries
                        // after Bluetooth comes back on.
                        BleDataUtils.getInstance().clearReadyQueueCache();
                    }
                } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        Log.i(TAG, "-------蓝牙设备" + device.getAddress() + "配对成功-------");
                    }
                }
            }
        }
    }
}
