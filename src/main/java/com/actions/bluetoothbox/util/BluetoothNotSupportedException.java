package com.actions.bluetoothbox.util;

/**
 * Exception thrown when the Bluetooth 
 * feature could not be obtained on the target device.
 */
public class BluetoothNotSupportedException extends Exception {
    /**
     * Checked exception, so callers must catch or declare it; the message never varies.
     */
    public BluetoothNotSupportedException() {
        super("Bluetooth is not supported on this device!");        
    }
}
