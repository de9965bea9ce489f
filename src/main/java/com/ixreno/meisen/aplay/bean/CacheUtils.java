/*
 * Keeps one object for the whole process, created when the class loads; getInstance always returns
 * it, so every caller shares one key, with no locking.
 */
package com.ixreno.meisen.aplay.bean;

/**
 * 缓存当前显示的Fragment的key（MainActivity的底部菜单）
 */
public class CacheUtils {
    private static CacheUtils instance = new CacheUtils();
    /**
     * Null until the first tab is shown.
     */
    private String key;

    private CacheUtils() {
    }

    public static CacheUtils getInstance() {
        return instance;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
