/*
 * Holds one saved color slot: the identifier Mid, red, green and blue channels, c and w values,
 * and an optional _id key. Each value has a lower-case and an upper-case getter/setter pair, and
 * both read or write the same field. setColor splits a packed color into its three channels
 * through Color. Equality looks only at Mid.
 */
package com.ixreno.meisen.aplay.bean;

import android.graphics.Color;

public class HotKey {
    private Long _id;          //主键
    private int Mid = 0;
    private int rValue = 0;
    private int gValue = 0;
    private int bValue = 0;
    private int cValue = 0;
    private int wValue = 0;

    /**
     * Leaves every channel and Mid at 0 and _id null.
     */
    public HotKey() {}

    public HotKey(int mid, int rvalue, int gvalue,
                  int bvalue, int cvalue, int wvalue) {
        this.Mid = mid;
        this.rValue = rvalue;
        this.gValue = gvalue;
        this.bValue = bvalue;
        this.cValue = cvalue;
        this.wValue = wvalue;
    }

    public HotKey(Long _id, int mid, int rvalue, int gvalue, int bvalue, int cvalue, int wvalue) {
        this._id = _id;
        this.Mid = mid;
        this.rValue = rvalue;
        this.gValue = gvalue;
        this.bValue = bvalue;
        this.cValue = cvalue;
        this.wValue = wvalue;
    }

    public int getMid() {
        return Mid;
    }

    public void setMid(int mid) {
        this.Mid = mid;
    }

    public int getrValue() {
        return rValue;
    }

    public void setrValue(int rvalue) {
        this.rValue = rvalue;
    }

    public int getgValue() {
        return gValue;
    }

    public void setgValue(int gvalue) {
        this.gValue = gvalue;
    }

    public int getbValue() {
        return bValue;
    }

    public void setbValue(int bvalue) {
        this.bValue = bvalue;
    }

    public int getcValue() {
        return cValue;
    }

    public void setcValue(int cvalue) {
        this.cValue = cvalue;
    }

    public int getwValue() {
        return wValue;
    }

    public void setwValue(int wvalue) {
        this.wValue = wvalue;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long get_id() {
        return _id;
    }

    /**
     * Only red, green and blue are taken: alpha is dropped, and c and w stay unchanged. For
     * 0xFF336699, the fields become 51, 102 and 153.
     */
    public void setColor(int color) {
        this.rValue = Color.red(color);
        this.gValue = Color.green(color);
        this.bValue = Color.blue(color);
    }

    /**
     * Sets c and w together and leaves the color channels alone.
     */
    public void SetCW(int cvalue, int wvalue) {
        this.cValue = cvalue;
        this.wValue = wvalue;
    }

    /**
     * Two hot keys are equal when their Mid values match, whatever their channels or _id. So a
     * list's contains or remove finds a key by Mid alone.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof HotKey)) {
            return false;
        }
        HotKey tmp = (HotKey) object;
        return this.Mid == tmp.getMid();

    }

    /**
     * The upper-case accessors from here down are aliases of the lower-case ones above and share
     * the same five fields.
     */
    public int getRValue() {
        return rValue;
    }

    public void setRValue(int mRValue) {
        this.rValue = mRValue;
    }

    public int getGValue() {
        return gValue;
    }

    public void setGValue(int mGValue) {
        this.gValue = mGValue;
    }

    public int getBValue() {
        return bValue;
    }

    public void setBValue(int mBValue) {
        this.bValue = mBValue;
    }

    public int getCValue() {
        return cValue;
    }

    public void setCValue(int mCValue) {
        this.cValue = mCValue;
    }

    public int getWValue() {
        return wValue;
    }

    public void setWValue(int mWValue) {
        this.wValue = mWValue;
    }
}
