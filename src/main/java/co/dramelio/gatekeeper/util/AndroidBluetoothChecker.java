/*
 * BluetoothChecker backed by the default Android adapter, fetched lazily and cached on first use.
 * isSupported is the only method that tolerates a missing adapter, so callers check it first.
 * enableAndWait blocks its calling thread while it polls.
 */
package co.dramelio.gatekeeper.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class AndroidBluetoothChecker implements BluetoothChecker {
    private BluetoothAdapter adapter;

    private BluetoothAdapter getAdapter() {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter;
    }

    @Override
    public boolean isSupported() {
        // A null default adapter means the device has no Bluetooth.
        return getAdapter() != null;
    }

    @Override
    public boolean isEnabled() {
        return getAdapter().isEnabled();
    }

    @Override
    public boolean hasCybergatePairedDevice() {
        // Scans bonded devices only and matches the name exactly, case-sensitively.
        for (BluetoothDevice device : getAdapter().getBondedDevices()) {
            if ("CYBERGATE".equals(device.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean enableAndWait() {
        // A false return from enable ends here; otherwise the loop checks the state every 100 ms
        // until it reports enabled.
        if (!getAdapter().enable()) {
            return false;
        }
        // Poll until the adapter reports it is enabled; give up when interrupted.
        while(!getAdapter().isEnabled()) {
            try {
                Thread.sleep(100);
            }
            catch(InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}
