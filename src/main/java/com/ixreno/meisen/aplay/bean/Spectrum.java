package com.ixreno.meisen.aplay.bean;

/**
 * 音乐模式下的一盏灯（频谱），用蓝牙地址标识。A new one starts OFF: the user picks the lights
 * that follow the music.
 */
public class Spectrum {

    public enum SpectrumState {ON, OFF}

    private String address;     //蓝牙地址
    private SpectrumState state = SpectrumState.OFF;

    public Spectrum(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public SpectrumState getState() {
        return state;
    }

    public void setState(SpectrumState state) {
        this.state = state;
    }

    /**
     * Equality looks only at the address, so the state does not matter in list lookups.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Spectrum)) {
            return false;
        }
        Spectrum tmp = (Spectrum) object;
        return address == null ? tmp.address == null : address.equals(tmp.address);
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.hashCode();
    }
}
