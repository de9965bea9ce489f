/*
 * Serves as the app's Application object. onCreate publishes the instance through a static field
 * and sets up the database through DaoManager. A static stack tracks the running activities, and
 * the kill methods take activities off that stack and finish them. exit finishes every tracked
 * activity and then ends the process.
 */
package com.ixreno.meisen.aplay.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.ixreno.meisen.aplay.db.DaoManager;

import java.util.Iterator;
import java.util.Stack;

public class AppManager extends Application {

    public static final String TAG = "AppManager";

    public static AppManager This;//本类实例化对象
    public static Stack<Activity> mActivityStack = new Stack<>();//存储当前正在运行的所有Activity

    @Override
    public void onCreate() {
        super.onCreate();
        This = this;
        Log.i(TAG, "onCreate: \u5e94\u7528\u521b\u5efa");
        DaoManager.getInstance().init(this);
        DaoManager.getInstance().getDaoMaster();
        DaoManager.getInstance().getDaoSession();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        DaoManager.getInstance().closeConnection();
    }

    /**
     * 获取实例化对象
     */
    public static AppManager getInstance() {
        return This;
    }

    /**
     * 获取正在运行的Activity集合
     */
    public Stack<Activity> getActivityStack() {
        return mActivityStack;
    }

    /**
     * 入栈
     * 将当前Activity推入mActivityStack堆栈
     */
    public void addActivity(Activity activity) {
        // Only activities passed here are tracked, and the stack keeps them until a kill method
        // removes them.
        mActivityStack.push(activity);
    }

    /**
     * 移除并结束指定的Activity
     */
    public void killActivity(Activity activity) {
        // Only the first matching entry is removed, and the activity is finished even if it was
        // never on the stack.
        mActivityStack.remove(activity);
        activity.finish();
    }

    /**
     * @param activityClass 要结束的Activity的类
     */
    public void killActivity(Class<?> activityClass) {
        // Removing through the iterator lets matching entries leave the stack during the walk
        // without a ConcurrentModificationException. Every instance of exactly this class is
        // finished; subclasses do not match.
        Iterator<Activity> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(activityClass)) {
                iterator.remove();
                activity.finish();
            }
        }
    }

    /**
     * 获取栈顶的Activity
     */
    public Activity getTopActivity() {
        // Stack.peek throws EmptyStackException when nothing is tracked, and killTopActivity
        // passes that on.
        return mActivityStack.peek();
    }

    /**
     * 移除栈顶的Activity
     */
    public void killTopActivity() {
        killActivity(getTopActivity());
    }

    /**
     * 移除所有Activity
     */
    public void killAllActivity() {
        while (!mActivityStack.isEmpty()) {
            // Pops from the top, so the most recently added activity is finished first.
            Activity activity = mActivityStack.pop();
            activity.finish();
            System.out.println(activity.getClass().getSimpleName() + "is finishing...");
        }
    }

    /**
     * 结束应用程序
     */
    public void exit(Context context) {
        killAllActivity();//关闭所有Activity
        Process.killProcess(Process.myPid());// 杀死该应用进程
        System.exit(0);// 正常退出
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
    }

}
