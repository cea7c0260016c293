/*
 * Native-facing handler that fills a caller-supplied native buffer of uCount entries with the
 * impression types the wrapped interface reports for hDevice.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.biometrics.NFImpressionType;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$25 implements NDMInterfaceV1Data.NDMInterfaceGetFScannerSupportedImpressionTypes {

	final NDMInterfaceV1Data data;

	NDMInterfaceV1Data$25(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, Pointer phImpressionTypes, int uCount) {
		try {
			NEnumArray<NFImpressionType> impressionTypes = new NEnumArray<NFImpressionType>(NFImpressionType.class, phImpressionTypes, uCount, false);
			try {
				// The value from setObjectArray is returned directly instead of a fixed 0, and the
				// wrapper over the buffer is disposed afterwards whether or not filling succeeded.
				return impressionTypes.setObjectArray(data.intrf.getFScannerSupportedImpressionTypes(hDevice));
			} finally {
				impressionTypes.dispose();
			}
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
