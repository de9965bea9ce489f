/*
 * A light reduced to one address string that can travel in a Bundle or Intent as a Parcelable. The
 * parcel carries only that string, and createFromParcel rebuilds the light from it.
 */
package com.ixreno.meisen.aplay.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一盏灯，用蓝牙地址标识。Equality and hash code use the address only, so list lookups such as
 * contains and remove find a light by its address.
 */
public class Light implements Parcelable {
    private String address;     //蓝牙地址

    public Light(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Light)) {
            return false;
        }
        Light tmp = (Light) object;
        // Two null addresses count as equal, which matches hashCode giving 0 for null.
        return address == null ? tmp.address == null : address.equals(tmp.address);
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.hashCode();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads back exactly this one string, so the two must change together.
        dest.writeString(address);
    }

    public static final Parcelable.Creator<Light> CREATOR = new Creator<Light>() {
        @Override
        public Light createFromParcel(Parcel source) {
            return new Light(source.readString());
        }

        @Override
        public Light[] newArray(int size) {
            return new Light[size];
        }
    };
}
