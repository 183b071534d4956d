/*
 * Holds one Bluetooth device for display: name, MAC address, bond state code and a type value, and
 * turns the bond state into a localized label.
 */
package com.priteren.smart.freezer.util;

import android.content.Context;

import com.priteren.smart.freezer.R;

public class BlueToothModel {
    public String name;
    public String mac;
    public int bondState;
    public String bondStateStr;

    public int type;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }


    public int getBondState() {
        return bondState;
    }

    public void setBondState(int bondState) {
        this.bondState = bondState;
    }

    /**
     * Builds the label from the Context on each call and ignores the bondStateStr field: 10, 11
     * and 12 (BluetoothDevice BOND_NONE, BOND_BONDING, BOND_BONDED) map to not paired, pairing and
     * paired; any other value maps to unknown.
     */
    public String getBondStateStr(Context context) {
        String bondStateStr;
        if (bondState == 10) {
            bondStateStr = context.getString(R.string.state_no_pair);
        } else if (bondState == 11) {
            bondStateStr = context.getString(R.string.state_pairing);
        } else if (bondState == 12) {
            bondStateStr = context.getString(R.string.state_paired);
        } else {
            bondStateStr = context.getString(R.string.state_unknown);
        }
        return bondStateStr;
    }

    public void setBondStateStr(String bondStateStr) {
        this.bondStateStr = bondStateStr;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Two models are equal when their MAC addresses match, whatever their name or state, so a set
     * keeps one entry per address; mac must be non-null or this throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BlueToothModel) {
            return this.mac.equals(((BlueToothModel) obj).getMac());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the MAC, matching equals.
        return mac.hashCode();
    }
}
