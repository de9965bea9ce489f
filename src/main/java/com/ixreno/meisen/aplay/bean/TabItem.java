/*
 * Pairs the resource ids for a tab's normal and checked look as public fields.
 */
package com.ixreno.meisen.aplay.bean;

public class TabItem {
    public int normalId;
    public int checkedId;

    public TabItem(int normalId, int checkedId) {
        this.normalId = normalId;
        this.checkedId = checkedId;
    }
}
