/*
 * Marshals NClusterAddress values to and from a fixed native struct holding a host string handle,
 * a port and an admin port. When writing, the native create function fills the struct; when
 * reading, the fields are read back by byte offset. The native dispose function releases the
 * struct's content.
 */
package com.pelnenor.biometrics.client.jna;

import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.biometrics.client.NClusterAddress;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Native struct representation of {@link com.pelnenor.biometrics.client.NClusterAddress}.
 */
public final class NClusterAddressData extends NStructure<NClusterAddress> {

	static {
		Native.register(NClusterAddressData.class, NBiometricClient.NATIVE_LIBRARY);
	}

	private static native int NClusterAddressCreateN(HNString host, int port, int adminPort, NClusterAddressData value);
	private static native int NClusterAddressDispose(Pointer pAddress);

	/**
	 * The size depends on pointer width: with 8-byte pointers the struct is 8 + 4 + 4 = 16 bytes,
	 * and with 4-byte pointers it is 12.
	 */
	public NClusterAddressData() {
		// host string handle, port and admin port
		super(Pointer.SIZE + 4 + 4);
	}

	public static void dispose(Pointer pAddress) {
		NResult.check(NClusterAddressDispose(pAddress));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected NClusterAddress doGetObject() {
		// Offsets follow the size layout: host handle at 0, port at Pointer.SIZE and admin port at
		// Pointer.SIZE + 4, which is 8 and 12 with 8-byte pointers.
		return new NClusterAddress(NTypes.toString(new HNString(getPointer(0))), getInt(Pointer.SIZE), getInt(Pointer.SIZE + 4));
	}

	@Override
	protected void doSetObject(NClusterAddress nObject) {
		NStringWrapper host = new NStringWrapper(nObject.host);
		try {
			// The struct itself is passed as the output argument. The temporary host wrapper is
			// disposed afterwards on every path, including a failed create.
			NResult.check(NClusterAddressCreateN(host.getHandle(), nObject.port, nObject.adminPort, this));
		} finally {
			host.dispose();
		}
	}

}
