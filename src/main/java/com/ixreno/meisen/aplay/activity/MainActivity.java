/*
 * Main screen with a three-tab bottom menu that swaps fragments in a container. onCreate loads
 * stored rooms and hot keys on a background thread, seeding default rooms when needed. It then
 * binds views, registers as a service callback, starts InLuxService, selects the light tab, and
 * queues dialogs for missing Bluetooth, BLE, GPS or location permission. The BLE manager starts
 * from onResume and from the service's onStarted callback whenever Bluetooth is on, and stops in
 * onStop unless the activity is finishing. The chosen fragment key is kept in CacheUtils.
 */
package com.ixreno.meisen.aplay.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.annotation.ContentView;
import com.ixreno.meisen.aplay.annotation.ViewUtils;
import com.ixreno.meisen.aplay.bean.CacheUtils;
import com.ixreno.meisen.aplay.bean.Room;
import com.ixreno.meisen.aplay.bean.TabItem;
import com.ixreno.meisen.aplay.db.HotKeyDaoUtils;
import com.ixreno.meisen.aplay.db.HotKeysUtils;
import com.ixreno.meisen.aplay.db.RoomDaoUtils;
import com.ixreno.meisen.aplay.db.RoomsUtils;
import com.ixreno.meisen.aplay.fragment.InfFragment;
import com.ixreno.meisen.aplay.fragment.LEDFragment;
import com.ixreno.meisen.aplay.fragment.MusicFragment;
import com.ixreno.meisen.aplay.fragment.SingleFragment;
import com.ixreno.meisen.aplay.service.BlueToothUtils;
import com.ixreno.meisen.aplay.service.InLuxService;
import com.ixreno.meisen.aplay.service.InLuxServiceHelper;
import com.ixreno.meisen.aplay.service.ServiceCallBack;
import com.ixreno.meisen.aplay.service.ServiceCallBackUtils;
import com.ixreno.meisen.aplay.utils.AppManager;
import com.ixreno.meisen.aplay.utils.DensityUtil;
import com.ixreno.meisen.aplay.utils.DialogUtils;
import com.ixreno.meisen.aplay.utils.FragmentUtils;
import com.ixreno.meisen.aplay.utils.GPSUtils;
import com.ixreno.meisen.aplay.utils.GetAssetsFiles;
import com.ixreno.meisen.aplay.utils.ImageUtils;
import com.ixreno.meisen.aplay.utils.ModeManager;
import com.ixreno.meisen.aplay.utils.PreferencesUtils;
import com.ixreno.meisen.aplay.utils.RBQLog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements ServiceCallBack {
    @BindView(R.id.rootlayout)
    RelativeLayout rootLayout;
    /**
     * Tab icons indexed by child position in bottom_menu (0 light, 1 music, 2 setting), so the
     * order of the layout's children must match this array.
     */
    private TabItem[] items = {new TabItem(R.drawable.light, R.drawable.lightpressed), new TabItem(R.drawable.music, R.drawable.musicpressed), new TabItem(R.drawable.setting, R.drawable.settingpressed)};
    /**
     * Fragment classes keyed by simple class name; checkedFragmentByView passes one of these names
     * as the key to FragmentUtils.showFragment.
     */
    static Map<String, Class<? extends Fragment>> fragments = new HashMap<>();

    /**
     * Subscriptions from location permission requests, disposed in onDestroy.
     */
    private ArrayList<Disposable> disposables = new ArrayList<>();
    private RxPermissions permissions = new RxPermissions(this);

    @OnClick({R.id.led_menu, R.id.music_menu, R.id.setting_menu})
    public void onMenuClick(View v) {
        checkedFragmentByView(v);
    }

    static {
        fragments.put(LEDFragment.class.getSimpleName(), LEDFragment.class);
        fragments.put(SingleFragment.class.getSimpleName(), SingleFragment.class);
        fragments.put(MusicFragment.class.getSimpleName(), MusicFragment.class);
        fragments.put(InfFragment.class.getSimpleName(), InfFragment.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before the content view is set; it only touches preferences and starts a
        // thread, so it needs no views.
        super.onCreate(savedInstanceState);
        initData();
        ViewUtils.injectContentView(this);
        ButterKnife.bind(this);
        // Registered before startInLuxService, so this activity is already listening when the
        // service is started.
        ServiceCallBackUtils.getInstance().registerServiceCallBack(this);
        startInLuxService();
        rootLayout.setBackground(ImageUtils.readBitmapDrawable(mContext, R.drawable.inluxbg));
        // Opens the light tab on launch, which shows LEDFragment or SingleFragment depending on
        // the light mode.
        checkedFragmentByView(findViewById(R.id.led_menu));
        checkPermission();
    }

    /**
     * Queues one dialog per failed check, in this order: no Bluetooth, no BLE, Bluetooth off, GPS
     * off, no location permission. It then asks DialogUtils to show them; when every check passes,
     * nothing is queued.
     */
    private void checkPermission() {
        if (!BlueToothUtils.BlueSupport(this)) {
            DialogUtils.getInstance().addDialog(createNoBluetoothSupportDialog());
        }
        if (!BlueToothUtils.BLESupport(this)) {
            DialogUtils.getInstance().addDialog(createNoBleSupportDialog());
        }
        if (!BlueToothUtils.isEnabled(this)) {
            DialogUtils.getInstance().addDialog(createBlueEnableDialog());
        }
        if (!GPSUtils.isGpsOpen(this)) {
            DialogUtils.getInstance().addDialog(createGpsDialog());
        }
        if (!isLocationPermission()) {
            DialogUtils.getInstance().addDialog(createLocationPermissionDialog());
        }
        DialogUtils.getInstance().showDialog();
    }

    /**
     * Disposes each stored subscription. An exception from one dispose ends the loop and is only
     * printed.
     */
    private void releaseDisposable() {
        try {
            for (int i = 0; i < disposables.size(); i++) {
                disposables.get(i).dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Either fine or coarse location counts as granted.
     */
    private Boolean isLocationPermission() {
        return (permissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || permissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    /**
     * Requests both location permissions; granted is true only when both are granted, and the
     * result is only logged. The subscription is kept so onDestroy can dispose it.
     */
    private void requestLocationPermission() {
        Disposable disposable =
                permissions.request(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).subscribe((Boolean granted) -> {
                    if (granted) {
                        RBQLog.i("同意了权限");
                    } else {
                        RBQLog.i("没有同意位置权限");
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Not cancelable, so the user must either exit the app or go on to the permission request.
     */
    private AlertDialog createLocationPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.location_permission);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.exit, (dialog, which) -> {
            RBQLog.i("用户点了取消按钮");
            AppManager.getInstance().exit(MainActivity.this);
        });
        builder.setPositiveButton(R.string.submit, (dialog, which) -> {
            requestLocationPermission();
        });
        return builder.create();
    }

    /**
     * Both buttons exit the app.
     */
    private AlertDialog createNoBluetoothSupportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.no_support);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.exit, (dialog, which) ->
                AppManager.getInstance().exit(MainActivity.this)
        );
        builder.setPositiveButton(R.string.submit, (dialog, which) -> {
            AppManager.getInstance().exit(MainActivity.this);
        });
        return builder.create();
    }

    /**
     * Like the Bluetooth dialog, either button exits the app.
     */
    private AlertDialog createNoBleSupportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.ble_not_supported);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.exit, (dialog, which) ->
                AppManager.getInstance().exit(MainActivity.this)
        );
        builder.setPositiveButton(R.string.submit, (dialog, which) -> {
            AppManager.getInstance().exit(MainActivity.this);
        });
        return builder.create();
    }

    /**
     * Open sends the user to the GPS settings; exit quits the app.
     */
    private AlertDialog createGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.gpsmsg);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RBQLog.i("用户点了取消按钮");
                AppManager.getInstance().exit(MainActivity.this);
            }
        });


        builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GPSUtils.goGPSSetting(MainActivity.this);
            }
        });
        return builder.create();
    }


    /**
     * Open turns Bluetooth on through BlueToothUtils.enabled; cancel exits the app.
     */
    private AlertDialog createBlueEnableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.turn_on_bluetooth);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppManager.getInstance().exit(MainActivity.this);
            }
        });
        builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BlueToothUtils.enabled(MainActivity.this);
            }
        });
        return builder.create();
    }

    private AlertDialog createAudioPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.audio_permission);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppManager.getInstance().exit(MainActivity.this);
            }
        });
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }

    private void initData() {
        // Records in preferences that the app has been launched.
        boolean noFirst = PreferencesUtils.getBoolean(mContext, "noFirst", false);
        if (!noFirst) {
            PreferencesUtils.putBoolean(mContext, "noFirst", true);
        }
        Context context = this;
        // Database reads and asset decoding run off the UI thread; the captured context serves
        // both DAO helpers and asset loading.
        new Thread(() -> {
            RoomDaoUtils roomUtils = new RoomDaoUtils(context);
            HotKeyDaoUtils hotKeyUtils = new HotKeyDaoUtils(context);
            RoomsUtils.getInstance().addRooms(roomUtils.queryAllRoom());
            HotKeysUtils.getInstance().addHotKeys(hotKeyUtils.queryAllHotKey());
            // When isPlusRoomKey returns false, default rooms are built from three parallel
            // resource arrays.
            if (!RoomsUtils.getInstance().isPlusRoomKey()) {
                String[] roomArray = getResources().getStringArray(R.array.room_names);
                String[] roomIconArray = getResources().getStringArray(R.array.room_ids);
                int[] roomTypeArray = getResources().getIntArray(R.array.room_types);
                ArrayList<Room> rooms = new ArrayList<>();
                // Stops at the shortest of the three arrays: 5 names, 5 icon names and 4 types
                // yield 4 rooms, and the fifth name is ignored.
                for (int i = 0; i < roomArray.length && i < roomIconArray.length && i < roomTypeArray.length; i++) {
                    String name = roomArray[i];
                    String img = roomIconArray[i];
                    int type = roomTypeArray[i];
                    // Each icon entry names an assets file, which is decoded into the room's
                    // bitmap.
                    Bitmap bitmap = GetAssetsFiles.getImageFromAssetsFile(context, img);
                    Room room = new Room();
                    room.setRoom_name(name);
                    room.setRoom_img(bitmap);
                    room.setType(type);
                    rooms.add(room);
                }
                // The rooms are saved to the database first, then added to the in-memory list, so
                // both hold the same defaults.
                roomUtils.insertRooms(rooms);
                RoomsUtils.getInstance().addRooms(rooms);
            }
            RBQLog.i("rooms长度:" + RoomsUtils.getInstance().getRooms().size());
            // Listeners are notified only after loading finishes, and the notification happens on
            // this background thread.
            RoomsUtils.getInstance().notifyRoomCountChange();
            HotKeysUtils.getInstance().notifyOnHotKeyChange();
        }).start();

    }


    private void startInLuxService() {
        Intent intent = new Intent();
        // Uses the application context, so the service start is not tied to this activity
        // instance.
        intent.setClass(getApplicationContext(), InLuxService.class);
        startService(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1001, a toast with R.string.open appears if GPS is still off on return.
        if (requestCode == 1001 && !GPSUtils.isGpsOpen(this)) {
            showToast(R.string.open);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the foreground, but only while Bluetooth is
        // enabled.
        if (BlueToothUtils.isEnabled(this)) {
            InLuxServiceHelper.getInstance().startBleManager();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A finishing instance has been replaced (onNewIntent) or the app exits: the new one's onResume ran first.
        if (!isFinishing()) InLuxServiceHelper.getInstance().stopBleManager();
    }

    /**
     * Time of the last back press. It starts at 0, so the first press always shows the hint.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms shows the toast; a second press at 11500 ms is within
            // 2000 ms and exits. A second press at 13000 ms would instead show the toast again and
            // reset the time.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, R.string.pressagain, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().exit(mContext);
            }
        }
        // Returns false for every key without calling super.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent with no action, such as the one LanguageSettingActivity sends after a language
        // change, replaces this instance with a fresh one. Intents that carry an action leave the
        // instance as it is.
        if (intent.getAction() == null) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the callback registry from holding this destroyed instance.
        releaseDisposable();
        ServiceCallBackUtils.getInstance().unregisterServiceCallBack(this);
    }


    private void checkedFragmentByView(View v) {
        // Starts from the cached key, so a view outside the three cases keeps the current
        // fragment.
        String key = CacheUtils.getInstance().getKey();
        switch (v.getId()) {
            case R.id.led_menu:
                // The light tab shows LEDFragment in multiple-light mode and SingleFragment
                // otherwise.
                if (ModeManager.isMultipleLightMode(mContext)) {
                    key = LEDFragment.class.getSimpleName();
                } else {
                    key = SingleFragment.class.getSimpleName();
                }
                break;
            case R.id.music_menu:
                key = MusicFragment.class.getSimpleName();
                break;
            case R.id.setting_menu:
                key = InfFragment.class.getSimpleName();
                break;
            default:
                break;
        }
        int id = v.getId();
        LinearLayout bottomMenu = (LinearLayout) findViewById(R.id.bottom_menu);
        int count = bottomMenu.getChildCount();
        // Every child of bottom_menu is cast to CheckedTextView. The clicked one gets its pressed
        // icon and the others their normal icon, each a 30 dp square converted to pixels.
        for (int j = 0; j < count; j++) {
            CheckedTextView button = (CheckedTextView) bottomMenu.getChildAt(j);
            if (id == button.getId()) {
                button.setChecked(true);
                button.setCompoundDrawablesWithIntrinsicBounds(null, ImageUtils.getDrawableForSize(mContext, items[j].checkedId, DensityUtil.dip2px(mContext, 30), DensityUtil.dip2px(mContext, 30)), null, null);
            } else {
                button.setChecked(false);
                button.setCompoundDrawablesWithIntrinsicBounds(null, ImageUtils.getDrawableForSize(mContext, items[j].normalId, DensityUtil.dip2px(mContext, 30), DensityUtil.dip2px(mContext, 30)), null, null);
            }
        }
        // Shows the fragment and then caches the key, so the next call starts from this tab.
        FragmentUtils.showFragment(this, fragments, key, null, R.id.fragmentcontainer);
        CacheUtils.getInstance().setKey(key);
    }


    /**
     * Service callback that starts the BLE manager under the same Bluetooth condition as onResume.
     */
    @Override
    public void onStarted() {
        if (BlueToothUtils.isEnabled(this)) {
            InLuxServiceHelper.getInstance().startBleManager();
        }
    }
}
