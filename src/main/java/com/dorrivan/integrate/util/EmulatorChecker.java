/*
 * Decides whether the app runs on an emulator. It first compares Build fields against known
 * emulator values, then looks for device files that emulators create. The first match ends the
 * check with true.
 */
package com.dorrivan.integrate.util;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Tells an emulator from a real device by its build fields and by files only emulators have.
 */
public class EmulatorChecker {

	/**
	 * Each path is tested only for existence; the file's contents are never read.
	 */
	private static final String[] EMULATOR_FILES = {
			"/dev/socket/qemud",
			"/dev/qemu_pipe",
			"/system/lib/libc_malloc_debug_qemu.so",
			"/sys/qemu_trace",
			"/system/bin/qemu-props",
			"/dev/socket/genyd",
			"/dev/socket/baseband_genyd",
			"/system/bin/nox-prop",
			"/system/bin/microvirt-prop",
			"/system/bin/androVM-prop"
	};

	public static boolean isEmulator(Context context) {
		// The checks are joined with ||, so they stop at the first match. The cheap Build
		// comparisons therefore run before any file-system access.
		if (Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT)
				|| Build.PRODUCT.startsWith("sdk_")
				|| "goldfish".equals(Build.HARDWARE)
				|| "ranchu".equals(Build.HARDWARE)
				|| "vbox86".equals(Build.HARDWARE)) {
			return true;
		}
		// The paths are tested in array order, and the first one that exists returns true.
		for (String path : EMULATOR_FILES) {
			if (new File(path).exists()) {
				return true;
			}
		}
		// Reached only when no Build field matched and none of the paths exist.
		return false;
	}
}
