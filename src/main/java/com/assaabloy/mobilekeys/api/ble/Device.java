package com.assaabloy.mobilekeys.api.ble;

/** A Bluetooth device the SDK deals with: its name and address. */
public class Device {
    private String name;
    /**
     * The address is fixed and identifies the device; only subclasses and this package can change
     * the name.
     */
    private final String address;

    public Device(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String address() {
        return address;
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }
}
