/*
 * Keeps one shared list of ServiceCallBack listeners. Components register and unregister on it,
 * and notifyServiceStarted calls onStarted on each registered listener in the order they were
 * added.
 */
package com.ixreno.meisen.aplay.service;

import java.util.ArrayList;

/**
 * 管理服务启动回调的注册，并在服务启动时通知所有回调
 */

public class ServiceCallBackUtils {
    private static ServiceCallBackUtils instance;

    private ArrayList<ServiceCallBack> callBacks = new ArrayList<>();

    private ServiceCallBackUtils() {
    }

    public static ServiceCallBackUtils getInstance() {
        if (instance == null) {
            instance = new ServiceCallBackUtils();
        }
        return instance;
    }

    public void registerServiceCallBack(ServiceCallBack callBack) {
        // contains compares with equals, so registering the same callback twice keeps a single
        // entry.
        if (!callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public void unregisterServiceCallBack(ServiceCallBack callBack) {
        callBacks.remove(callBack);
    }

    public void notifyServiceStarted() {
        for (int i = 0; i < callBacks.size(); i++) {
            try {
                callBacks.get(i).onStarted();
            } catch (Exception e) {
                // A callback that throws is only printed, and the loop goes on, so later callbacks
                // are still called.
                e.printStackTrace();
            }
        }
    }

}
