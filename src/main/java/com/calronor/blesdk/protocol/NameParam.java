package com.calronor.blesdk.protocol;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calronor.blesdk.BleSupport;
import com.calronor.blesdk.frame.BodyWriter;
import com.calronor.blesdk.frame.LittleEndianOutputStream;

import java.io.IOException;

public class NameParam implements BodyWriter {
	String macAddress;

	public NameParam() {
	}

	public NameParam(String macAddress) {
		this.macAddress = macAddress;
	}

    /**
     * macAddress must be 12 hex digits with no separators. Bytes are written in reverse, so
     * "AABBCCDDEEFF" writes FF EE DD CC BB AA. A colon-separated form makes parseInt throw.
     */
    @Override
	public void writeBody(LittleEndianOutputStream raw) throws IOException {
		raw.writeByte(Integer.parseInt(macAddress.substring(10, 12), 16));
		raw.writeByte(Integer.parseInt(macAddress.substring(8, 10), 16));
		raw.writeByte(Integer.parseInt(macAddress.substring(6, 8), 16));
		raw.writeByte(Integer.parseInt(macAddress.substring(4, 6), 16));
		raw.writeByte(Integer.parseInt(macAddress.substring(2, 4), 16));
		raw.writeByte(Integer.parseInt(macAddress.substring(0, 2), 16));
	}
	
	private static void requestEnable(Activity activity) {
		Intent intent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// The answer comes back through the activity's onActivityResult with request code 1.
		activity.startActivityForResult(intent, 1);
	}

	private static boolean isBleSupported(Context context) {
		if (null == context) {
			return false;
		}
		// Both the LE feature and an adapter are required. A null context gives false.
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)
				&& ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE))
                        .getAdapter() != null;
	}

	private static boolean isBluetoothEnabled(Context context) {
		if (!BleSupport.isBleAvailable(context)) {
			return false;
		}
		BluetoothManager manager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		// getAdapter() is used unchecked here. This relies on BleSupport.isBleAvailable returning
		// false whenever there is no adapter.
		return manager.getAdapter().isEnabled();
	}
}
