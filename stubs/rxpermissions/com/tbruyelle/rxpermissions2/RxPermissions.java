/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2.RxPermissions), which no
 * package registry reachable from this project serves. This is NOT the library: it is a small
 * replacement written for this project from what its callers (MainActivity, EditRoomActivity,
 * MusicFragment) use, built on RxJava 2 and the activity's ActivityResultRegistry.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for runtime permissions and answers through an Observable. It may be built before the
 * activity's onCreate (the callers do so in field initializers): the constructor only keeps the
 * activity, which is used from isGranted and from subscription on.
 */
public class RxPermissions {
    /** Registry keys must be unique in an activity, also across several instances. */
    private static final AtomicInteger nextKey = new AtomicInteger();

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On subscription emits true and completes at once when every permission is already granted.
     * Otherwise asks the system for all of them (ActivityCompat.requestPermissions through the
     * activity's result registry) and emits, when the activity receives onRequestPermissionsResult,
     * true only if every one was granted, then completes. Disposing before the answer forgets
     * the request.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            boolean allGranted = true;
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            ActivityResultLauncher<String[]> launcher = activity.getActivityResultRegistry().register(
                    "RxPermissions#" + nextKey.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        // An empty result (the request was cancelled) counts as refused.
                        boolean granted = true;
                        for (String permission : permissions) {
                            if (!Boolean.TRUE.equals(result.get(permission))) {
                                granted = false;
                            }
                        }
                        emitter.onNext(granted);
                        emitter.onComplete();
                    });
            emitter.setCancellable(launcher::unregister);
            launcher.launch(permissions);
        });
    }
}
