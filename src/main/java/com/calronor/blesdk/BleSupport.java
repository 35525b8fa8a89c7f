package com.calronor.blesdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Checks for Bluetooth LE support and state, and asks the user to turn Bluetooth on.
 */
public final class BleSupport {

	public static void requestEnable(Activity activity) {
		Intent intent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// The answer comes back through the activity's onActivityResult with request code 1.
		activity.startActivityForResult(intent, 1);
	}

	public static boolean isBleSupported(Context context) {
		if (null == context) {
			return false;
		}
		// Both the LE feature and an adapter are required. A null context gives false.
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)
				&& ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE))
                        .getAdapter() != null;
	}

	public static boolean isBleEnabled(Context context) {
		if (!isBleSupported(context)) {
			return false;
		}
		BluetoothManager manager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		// getAdapter() is used unchecked here. This relies on isBleSupported returning
		// false whenever there is no adapter.
		return manager.getAdapter().isEnabled();
	}
}
