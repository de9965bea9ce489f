/*
 * Splash screen that fades its background in from 40% to full opacity over one second and then
 * routes the user. When the fade ends, the listener reads the "noFirst" preference, which defaults
 * to false. Skip opens GuideActivity when it is false and MainActivity when it is true, and closes
 * the splash through AppManager either way.
 */
package com.ixreno.meisen.aplay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.annotation.ContentView;
import com.ixreno.meisen.aplay.annotation.ViewUtils;
import com.ixreno.meisen.aplay.utils.AppManager;
import com.ixreno.meisen.aplay.utils.ImageUtils;
import com.ixreno.meisen.aplay.utils.PreferencesUtils;

/**
 * inLux软件启动界面
 */
@ContentView(R.layout.start)
public class StartActivity extends BaseActivity {

    @BindView(R.id.rootlayout)
    RelativeLayout rootLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.injectContentView(this);
        ButterKnife.bind(this);

        // The alpha runs from 0.4 to 1.0, so the layout starts partly visible rather than blank.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1.0f);
        alphaAnimation.setDuration(1000);
        rootLayout.setBackground(ImageUtils.readBitmapDrawable(mContext, R.drawable.inluxbg));
        rootLayout.startAnimation(alphaAnimation);
        // The listener still catches the end even though it is attached after startAnimation,
        // because the animation only advances on later frames drawn on this thread.
        alphaAnimation.setAnimationListener(animationListener);
    }

    /**
     * 第一次启动app，默认进入引导界面
     * @param nofirst
     */
    private void Skip(boolean nofirst) {
        if (!nofirst) {
            Intent intent = new Intent();
            intent.setClass(mContext, GuideActivity.class);
            startActivity(intent);
            AppManager.getInstance().killActivity(this);
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, MainActivity.class);
            startActivity(intent);
            AppManager.getInstance().killActivity(this);
        }
        AppManager.getInstance().killActivity(StartActivity.class);
    }

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            //获取是否为第一次启动app的信息
            Log.i(TAG, "是否为第一次启动:" + PreferencesUtils.getBoolean(mContext, "noFirst",false));
            // An absent preference counts as a first launch, so a fresh install goes to
            // GuideActivity.
            Skip(PreferencesUtils.getBoolean(mContext, "noFirst",false));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    };


}
