package com.ixreno.meisen.aplay.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Map;

/**
 * 在容器中切换Fragment：显示key对应的Fragment，隐藏map中的其他Fragment
 */
public class FragmentUtils {

    /**
     * The fragment for key is found by its tag (the key) or created once from its class, with args
     * as its arguments, and added to containerId. The others of the map that were added are
     * hidden, not removed, so they keep their state. The transaction runs at once (commitNowAllowingStateLoss), so
     * the fragment is shown when this returns.
     */
    public static void showFragment(FragmentActivity activity, Map<String, Class<? extends Fragment>> fragments,
                                    String key, Bundle args, int containerId) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(key);
        if (fragment == null) {
            fragment = fragmentManager.getFragmentFactory().instantiate(activity.getClassLoader(), fragments.get(key).getName());
            fragment.setArguments(args);
            transaction.add(containerId, fragment, key);
        }
        for (String tag : fragments.keySet()) {
            if (tag.equals(key)) continue;
            Fragment other = fragmentManager.findFragmentByTag(tag);
            if (other != null) {
                transaction.hide(other);
            }
        }
        transaction.show(fragment);
        transaction.commitNowAllowingStateLoss();
    }
}
