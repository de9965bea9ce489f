/*
 * A Handler on the creating thread's looper that keeps the given context both in a weak reference
 * and, read once, in a plain field.
 */
package com.ixreno.meisen.aplay.utils;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class MyHandler extends Handler {
    Context hContext;
    WeakReference<Context> mContextReference;
    public MyHandler(Context context){
        mContextReference = new WeakReference<Context>(context);
        hContext=mContextReference.get();
    }
}
