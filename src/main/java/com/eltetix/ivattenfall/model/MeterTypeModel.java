/*
 * Describes one meter: its type code, name, installation, EAN code, device id, smart reader flag,
 * weekly recording value and list of registers. Registers enter either through setRegisters, which
 * sorts them by register number, or one at a time through addRegister. setRegisters leaves the
 * list sorted, but later addRegister calls append to its end without re-sorting.
 */
package com.eltetix.ivattenfall.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MeterTypeModel {
    public static final String TYPE_ELECTRICITY = "E";
    public static final String TYPE_GAS = "G";
    public static final String TYPE_HEAT = "H";
    public static final String TYPE_TAPWATER = "T";

    private String name;
    private String type;
    private String installation;
    private int weekly_recording_authorized;
    private ArrayList<MeterRegisterModel> registers;
    private boolean isSmartReader;
    private String eanCode;
    private String deviceId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInstallation() {
        return installation;
    }

    public void setInstallation(String installation) {
        this.installation = installation;
    }

    public int getWeeklyRecordingAuthorized() {
        return weekly_recording_authorized;
    }

    public void setWeeklyRecordingAuthorized(int weekly_recording_authorized) {
        this.weekly_recording_authorized = weekly_recording_authorized;
    }

    /**
     * Returns the internal list itself, which is null until setRegisters or addRegister runs, so
     * changes made by the caller change this model.
     */
    public ArrayList<MeterRegisterModel> getRegisters() {
        return registers;
    }

    public void setRegisters(ArrayList<MeterRegisterModel> registers) {
        // Sorts the caller's list in place and then keeps that same list. A null list throws
        // NullPointerException here, before the field is set.
        Collections.sort(registers, new RegisterComparator());
        this.registers = registers;
    }

    public void addRegister(MeterRegisterModel register) {
        // Creates the list on first use, so adding to a model that never had setRegisters called
        // still works.
        if (this.registers == null) {
            this.registers = new ArrayList<MeterRegisterModel>();
        }

        this.registers.add(register);
    }

    public boolean isSmartReader() {
        return isSmartReader;
    }

    public void setSmartReader(boolean smartReader) {
        isSmartReader = smartReader;
    }

    public String getEanCode() {
        return eanCode;
    }

    public void setEanCode(String eanCode) {
        this.eanCode = eanCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing MeterTypeModel, as
     * setRegisters provides. It compares numbers as strings, so "10" sorts before "2".
     */
    public class RegisterComparator implements Comparator<MeterRegisterModel> {
        @Override
        public int compare(MeterRegisterModel m1, MeterRegisterModel m2) {
            return m1.getNumber().compareTo(m2.getNumber());
        }

    }

}
