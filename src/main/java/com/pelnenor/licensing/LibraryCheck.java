/*
 * Reports whether the current process has read-execute code mapped from application-data or ASEC
 * storage, other than the NService library. check() reads /proc/self/maps line by line.
 * getEnvValue supplies the system, data and mount roots, using fixed paths when the environment
 * variables are unset.
 */
package com.pelnenor.licensing;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class LibraryCheck {

	private static final String TAG = LibraryCheck.class.getSimpleName();
	private static final String DLL_NAME = "NService";

	private LibraryCheck() {
	}

	/**
	 * Scans the executable mappings of the current process for shared libraries loaded from data or ASEC
	 * storage, other than the NService library.
	 *
	 * @return false if such a library is found, true otherwise.
	 */
	public static boolean check() {
		boolean result = true;
		String rootDir = getEnvValue("ANDROID_ROOT", "/system");
		String dataDir = getEnvValue("ANDROID_DATA", "/data");
		String mountDir = getEnvValue("ASEC_MOUNTPOINT", "/mnt/asec");
		try {
			final FileInputStream fstream = new FileInputStream("/proc/self/maps");
			final DataInputStream in = new DataInputStream(fstream);
			final BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;

			while ((strLine = br.readLine()) != null) {
				// Limiting the split to six fields keeps a path with spaces whole in parts[5];
				// lines with fewer fields, such as mappings with no path, are skipped.
				String[] parts = strLine.trim().split("\\s+", 6);
				if (parts.length >= 6) {
					boolean search = false;
					if (parts[1].matches("r-xp")) {
						// System lib and bin paths and /dev/ are excluded first, so only the
						// remaining mappings are tested against the ASEC and data roots.
						for (String str : new String[] { rootDir + "/lib/", rootDir + "/bin/", "/dev/" }) {
							if (parts[5].matches(str + ".*")) {
								search = true;
								break;
							}
						}

						if (!search) {
							for (String str : new String[] { mountDir + "/", dataDir + "/" }) {
								if (parts[5].matches(str + ".*\\.so.*")) {
									search = true;
									break;
								}
							}

							if (search) {
								// The trailing .* still matches a "(deleted)" suffix. Any other
								// library clears result, but scanning continues so each one is
								// logged.
								if (!parts[5].matches(".*/lib" + DLL_NAME + ".so.*")) {
									Log.d(TAG, "Error: unable to start - detected loaded library '"
											+ parts[5].replace("(deleted)", "") + "'. "
											+ "Please make sure this library is not being loaded and try again.");
									result = false;
								}
							}
						}
					}
				}
			}
			in.close();
		} catch (Exception e) {
			// On a read failure the exception is only printed and result keeps its current value,
			// so a maps file that cannot be opened yields true.
			e.printStackTrace();
		}
		return result;
	}

	private static String getEnvValue(String name, String defaultValue) {
		String value = System.getenv(name);
		return (value != null) ? value : defaultValue;
	}
}
