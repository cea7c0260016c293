/*
 * Native-facing handler that fills the caller's native buffer of uCount entries with the iris
 * positions the wrapped interface reports for hDevice.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$28 implements NDMInterfaceV1Data.NDMInterfaceGetIrisScannerSupportedPositions {

	final NDMInterfaceV1Data data;
	
	NDMInterfaceV1Data$28(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, Pointer phPositions, int uCount) {
		try {
			NEnumArray<NEPosition> positions =  new NEnumArray<NEPosition>(NEPosition.class, phPositions, uCount, false);
			try {
				// setObjectArray's int is returned as the call's result, and the buffer wrapper is
				// disposed in the finally even if filling throws.
				return positions.setObjectArray(data.intrf.getIrisScannerSupportedPositions(hDevice));
			} finally {
				positions.dispose();
			}
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
