package com.ixreno.meisen.aplay.annotation;

import android.app.Activity;

/**
 * 通过反射读取Activity类上的@ContentView注解并设置布局
 */
public class ViewUtils {

    /**
     * Calls setContentView with the layout id of the activity class's @ContentView. A class
     * without the annotation is left without a content view.
     */
    public static void injectContentView(Activity activity) {
        Class<? extends Activity> clazz = activity.getClass();
        ContentView contentView = clazz.getAnnotation(ContentView.class);
        if (contentView != null) {
            int layoutId = contentView.value();
            activity.setContentView(layoutId);
        }
    }
}
