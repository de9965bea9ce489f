/*
 * Callback that ServiceCallBackUtils.notifyServiceStarted invokes once the service has started.
 */
package com.ixreno.meisen.aplay.service;

public interface ServiceCallBack {
    void onStarted();
}
