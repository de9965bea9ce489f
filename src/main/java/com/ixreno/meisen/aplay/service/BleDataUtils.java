/*
 * Holds the app-wide BLE state in one instance created when the class loads: connected light
 * peripherals, spectrum entries, lights, devices marked as no-company, and a queue of devices
 * waiting to be handled. Callers add entries through the add methods, which skip entries already
 * present by equals, and then query or act on them by address or by device. Most methods lock on
 * the instance. The list getters, the light on/off switches and checks, and addSpectrum do not
 * lock, and the getters return the live lists held here.
 */
package com.ixreno.meisen.aplay.service;

import android.bluetooth.BluetoothDevice;

import com.ixreno.meisen.aplay.bean.Light;
import com.ixreno.meisen.aplay.bean.LightPeripheral;
import com.ixreno.meisen.aplay.bean.LightTS;
import com.ixreno.meisen.aplay.bean.Spectrum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class BleDataUtils {
    private static BleDataUtils instance = new BleDataUtils();
    private ArrayList<LightPeripheral> lightPeripherals = new ArrayList<>();
    private ArrayList<Spectrum> spectrumArrayList = new ArrayList<>();
    private ArrayList<Light> lights = new ArrayList<>();
    /**
     * Filled by addDeviceToNoCompanyDevices; isNoCompanyPeripheral tests membership with
     * BluetoothDevice.equals.
     */
    private ArrayList<BluetoothDevice> noCompany_devices = new ArrayList<>();
    /**
     * Used first in, first out: addDeviceToReadyqueueCache appends at the tail and
     * getDeviceByReadyQueueCache takes from the head.
     */
    private Queue<BluetoothDevice> readyQueueCache = new LinkedList<>();

    private BleDataUtils() {
    }

    public static BleDataUtils getInstance() {
        return instance;
    }

    public ArrayList<Spectrum> getSpectrums() {
        return spectrumArrayList;
    }

    public ArrayList<Light> getLights() {
        return lights;
    }

    public synchronized int getLightSize() {
        return lightPeripherals.size();
    }

    public ArrayList<LightPeripheral> getPeripherals() {
        return lightPeripherals;
    }

    public void AllOn() {
        for (int i = 0; i < lightPeripherals.size(); i++) {
            LightPeripheral peripheral = lightPeripherals.get(i);
            // STATE_NIL counts as off, so only peripherals in STATE_NIL are switched on.
            if (peripheral != null && peripheral.getState() == LightTS.STATE_NIL)
                lightPeripherals.get(i).on();
        }
    }

    /**
     * Mirror of AllOn: any state other than STATE_NIL counts as on, so those peripherals get
     * Off(), and null slots are skipped.
     */
    public void AllOFF() {
        for (int i = 0; i < lightPeripherals.size(); i++) {
            LightPeripheral peripheral = lightPeripherals.get(i);
            if (peripheral != null && peripheral.getState() != LightTS.STATE_NIL)
                lightPeripherals.get(i).Off();
        }
    }

    /**
     * Returns false for an empty list or any null entry, so isAllOn and isAllOFF can both be
     * false, e.g. with one peripheral on and one in STATE_NIL.
     */
    public boolean isAllOn() {
        if (lightPeripherals.size() == 0) return false;
        for (int i = 0; i < lightPeripherals.size(); i++) {
            LightPeripheral peripheral = lightPeripherals.get(i);
            if (peripheral == null) return false;

            if (peripheral.getState() == LightTS.STATE_NIL) return false;
        }
        return true;
    }

    public boolean isAllOFF() {
        if (lightPeripherals.size() == 0) return false;
        for (int i = 0; i < lightPeripherals.size(); i++) {
            LightPeripheral peripheral = lightPeripherals.get(i);
            if (peripheral == null) return false;

            if (peripheral.getState() != LightTS.STATE_NIL) return false;
        }
        return true;
    }

    /**
     * Same rule for spectra: an empty list or a null entry gives false, and only OFF fails the
     * check, so any other state counts as on.
     */
    public  boolean isAllMusicOn() {
        synchronized (this) {
            if (spectrumArrayList.size() == 0) return false;
            for (int i = 0; i < spectrumArrayList.size(); i++) {
                Spectrum spectrum = spectrumArrayList.get(i);
                if (spectrum == null) return false;

                if (spectrum.getState() == Spectrum.SpectrumState.OFF) return false;
            }
        }
        return true;
    }

    /**
     * Here only ON fails the check; with spectra in states OFF and OFF this returns true, with
     * none it returns false.
     */
    public boolean isAllMusicOff() {
        synchronized (this) {
            if (spectrumArrayList.size() == 0) return false;
            for (int i = 0; i < spectrumArrayList.size(); i++) {
                Spectrum spectrum = spectrumArrayList.get(i);
                if (spectrum == null) return false;

                if (spectrum.getState() == Spectrum.SpectrumState.ON) return false;
            }
        }
        return true;
    }

    /**
     * Marks the first spectrum whose address equals the given one as OFF and stops looking.
     * Entries with a null address are skipped, and nothing changes if no entry matches.
     */
    public  void offMusic(String address) {
        synchronized (this) {
            for (int i = 0; i < spectrumArrayList.size(); i++) {
                Spectrum spectrum = spectrumArrayList.get(i);
                if (spectrum != null && spectrum.getAddress() != null && spectrum.getAddress().equals(address)) {
                    spectrumArrayList.get(i).setState(Spectrum.SpectrumState.OFF);
                    break;
                }
            }
        }
    }

    public void reMoveLightByList(String address) {
        synchronized (this) {
            for (int i = 0; i < lights.size(); i++) {
                Light light = lights.get(i);
                if (light.getAddress().equals(address)) lights.remove(light);
            }
        }
    }

    public void reMoveSpectrumByAddress(String address) {
        synchronized (this) {
            for (int i = 0; i < spectrumArrayList.size(); i++) {
                Spectrum spectrum = spectrumArrayList.get(i);
                if (spectrum.getAddress().equals(address)) spectrumArrayList.remove(spectrum);
            }
        }
    }

    /**
     * Compares the device's address string and returns the first match, or null when none matches.
     * Peripherals without a device are skipped.
     */
    public LightPeripheral getPeripheralByAddress(String address) {
        synchronized (this) {
            for (int i = 0; i < lightPeripherals.size(); i++) {
                LightPeripheral peripheral = lightPeripherals.get(i);
                if (peripheral != null && peripheral.getDevice() != null && peripheral.getDevice().getAddress().equals(address))
                    return lightPeripherals.get(i);
            }
            return null;
        }
    }

    public synchronized boolean isNoCompanyPeripheral(BluetoothDevice device) {
        return noCompany_devices.contains(device);
    }

    /**
     * Unlike getPeripheralByAddress, this compares BluetoothDevice objects with equals rather than
     * address strings; a null device gives false at once.
     */
    public boolean isConnedPeripherals(BluetoothDevice device) {
        synchronized (this) {
            if (device != null) {
                for (int i = 0; i < lightPeripherals.size(); i++) {
                    LightPeripheral peripheral = lightPeripherals.get(i);
                    if (peripheral != null && peripheral.getDevice() != null && peripheral.getDevice().equals(device))
                        return true;
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Calls disConnect on each peripheral while holding the lock; the list itself is left
     * unchanged here.
     */
    public void disConnectAllPeripheral() {
        synchronized (this) {
            for (int i = 0; i < lightPeripherals.size(); i++) {
                lightPeripherals.get(i).disConnect();
            }
        }
    }

    /**
     * Adding the same peripheral twice leaves a single entry, because the equals check runs first.
     */
    public synchronized void addLightPeripherals(LightPeripheral peripheral) {
        if (!lightPeripherals.contains(peripheral)) lightPeripherals.add(peripheral);
    }

    public synchronized boolean lightPeripheralsIsEmpty() {
        return lightPeripherals.isEmpty();
    }

    public synchronized boolean isCachePeripheral(BluetoothDevice device) {
        return readyQueueCache.contains(device);
    }

    public synchronized void clearReadyQueueCache() {
        readyQueueCache.clear();
    }

    public synchronized void addDeviceToReadyqueueCache(BluetoothDevice device) {
        readyQueueCache.offer(device);
    }

    public synchronized boolean readyQueueCacheIsEmpty() {
        return readyQueueCache.isEmpty();
    }

    /**
     * Removes and returns the oldest queued device, or null when the queue is empty.
     */
    public synchronized BluetoothDevice getDeviceByReadyQueueCache() {
        return readyQueueCache.poll();
    }

    /**
     * Removes the first entry equal to the peripheral; if it is absent, the list is unchanged.
     */
    public synchronized void reMoveLightPeripherals(LightPeripheral peripheral) {
        lightPeripherals.remove(peripheral);
    }

    public synchronized void addDeviceToNoCompanyDevices(BluetoothDevice device) {
        if (!noCompany_devices.contains(device))
            noCompany_devices.add(device);
    }

    public synchronized void addLight(Light light) {
        if (!lights.contains(light)) lights.add(light);
    }

    /**
     * Appends each element not already present, in list order, under one lock. Duplicates inside
     * the argument also collapse: for a list [A, A, B] with A and B absent, A is added once and
     * then B.
     */
    public void addLights(ArrayList<Light> list) {
        synchronized (this) {
            for (int i = 0; i < list.size(); i++) {
                Light light = list.get(i);
                if (!lights.contains(light)) {
                    lights.add(light);
                }
            }
        }
    }

    /**
     * Skips a spectrum already present by equals; unlike addLight, this method takes no lock.
     */
    public void addSpectrum(Spectrum spectrum) {
        if (!spectrumArrayList.contains(spectrum)) spectrumArrayList.add(spectrum);
    }
}
