/*
 * Native-facing handler that fills the caller's native buffer of uCount entries with the finger
 * positions the wrapped interface reports for hDevice.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$26 implements NDMInterfaceV1Data.NDMInterfaceGetFScannerSupportedPositions {

	final NDMInterfaceV1Data data;
	
	NDMInterfaceV1Data$26(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, Pointer phPositions, int uCount) {
		try {
			NEnumArray<NFPosition> positions =  new NEnumArray<NFPosition>(NFPosition.class, phPositions, uCount, false);
			try {
				// The int from setObjectArray becomes the return value, and the buffer wrapper is
				// disposed in the finally even when filling throws.
				return positions.setObjectArray(data.intrf.getFScannerSupportedPositions(hDevice));
			} finally {
				positions.dispose();
			}
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
