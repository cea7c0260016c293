/*
 * Exposes a native licensing library as static Java methods, with instances created only from
 * native handles through the factory registered in the static block. Each method fills a JNA
 * by-reference holder through a native call and passes the returned status code to NResult.check,
 * or to a chain of NResult checks, before reading the holder. Native strings returned this way are
 * converted to Java strings and freed in a finally block. Native object handles are wrapped with
 * NObject.fromHandle and released with unref only if wrapping does not complete. Setters wrap Java
 * strings in NStringWrapper and dispose of them after the native call.
 */
package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;

/**
 * This class provides methods to manage licenses.
 */
public final
class NLicenseManager extends NObject {

	static {
		// Binds every static native method declared in this class to the licensing library; this
		// must run before any of them is called, which the static initializer guarantees.
		Native.register(NLicenseManager.class, NLicensing.NATIVE_LIBRARY);
		// Registers the native type lookup and a handle-to-wrapper factory for this class in
		// NTypeMap, together with the related licensing classes listed at the end of the call.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NLicenseManagerTypeOf(typeRef);
			}
		}, NLicenseManager.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes false for incRef, so the new wrapper takes over the reference the handle
				// already holds instead of adding one.
				return new NLicenseManager(handle, false);
			}
		}, NLicManDongle.class, NLicenseProductInfo.class, NLicManDongleUpdateTicketInfo.class, NLicenseType.class);
	}

	/**
	 * Package-private, so wrappers are built from native handles, normally by the registered
	 * factory; incRef is passed unchanged to NObject.
	 */
	NLicenseManager(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/*
	 * Native functions
	 */
	private static native int NLicManFindFirstDongle(HNObjectByReference pDongle);
	private static native int NLicManFindNextDongle(HNObjectByReference pDongle);
	private static native int NLicManGenerateLicenseN(HNString szValue, IntByReference pcbLicense, IntByReference pcbLicenseCapacity, HNStringByReference pszLicense);
	private static native int NLicManGenerateSerialN(int id, int chars, IntByReference pcbSerial, HNStringByReference pszSerial);
	private static native int NLicManGetLicenseDataN(HNString szLicense, IntByReference pcbValue, IntByReference pcbValueCapacity, IntByReference pChecksum);
	private static native int NLicManGetLongProductNameForProductInfoN(HNObject hProductInfo, HNStringByReference pszLongName);
	private static native int NLicManGetLongProductNameN(int id, int type, HNStringByReference pszLongName);
	private static native int NLicManGetProductIds(PointerByReference ppIds);
	private static native int NLicManGetProxyHost(HNStringByReference pszHost);
	private static native int NLicManGetProxyPort(IntByReference pPort);
	private static native int NLicManGetShortProductNameForProductInfoN(HNObject hProductInfo, HNStringByReference pszShortName);
	private static native int NLicManGetShortProductNameN(int id, int type, HNStringByReference pszShortName);
	private static native int NLicManGetUpdateTicketInfoN(HNString szTicket, HNObjectByReference pTicketInfo);
	private static native int NLicManGetWritableStoragePath(HNStringByReference pszLicenseStoragePath);
	private static native int NLicManInitialize();
	private static native int NLicManIsLicenseTypeSupported(int id, int type, BooleanByReference pbIsSupported);
	private static native int NLicManSetProxyHostN(HNString szHost);
	private static native int NLicManSetProxyPort(int port);
	private static native int NLicManSetWritableStoragePathN(HNString szLicenseStoragePath);
	static native int NLicenseManagerTypeOf(HNObjectByReference pnType);

	/**
	 * Gets an instance that contains information about the first found supported Neurotechnology
	 * dongle among locally attached dongles.
	 *
	 * @return an instance of {@code NLicManDongle} which contains information about the first
	 * found supported Neurotechnology dongle among locally attached dongles.
	 */
	public static NLicManDongle findFirstDongle() {
		HNObjectByReference pDongle = new HNObjectByReference();
		NResult.check(NLicManFindFirstDongle(pDongle));
		HNObject handle = pDongle.getValue();
		try {
			NLicManDongle dongle = NObject.fromHandle(handle, NLicManDongle.class);
			// Clearing the local after wrapping means the finally block's unref only releases the
			// handle when fromHandle throws; on success the returned dongle owns the reference.
			handle = null;
			return dongle;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Gets an instance that contains information about the next found supported Neurotechnology
	 * dongle among locally attached dongles.
	 *
	 * @return an instance of {@code NLicManDongle} which contains information about the next found
	 * supported Neurotechnology dongle among locally attached dongles.
	 */
	public static NLicManDongle findNextDongle() {
		// Takes no cursor argument, so which dongle comes back depends entirely on state held by
		// the native library, not on anything in this class.
		HNObjectByReference pDongle = new HNObjectByReference();
		NResult.check(NLicManFindNextDongle(pDongle));
		HNObject handle = pDongle.getValue();
		try {
			NLicManDongle dongle = NObject.fromHandle(handle, NLicManDongle.class);
			handle = null;
			return dongle;
		} finally {
			unref(handle);
		}
	}

	public static String getLongProductName(int productId, NLicenseType licenseType) {
		if (licenseType == null) {
			throw new NullPointerException("licenseType");
		}
		HNStringByReference pszLongName = new HNStringByReference();
		// The license type is sent to native code as its integer value, for example 1 for
		// CONCURRENT.
		NResult.check(NLicManGetLongProductNameN(productId, licenseType.getValue(), pszLongName));
		try {
			return NTypes.toString(pszLongName.getValue());
		} finally {
			// Runs even if conversion fails, so the native string returned through the holder is
			// released once per call.
			NTypes.free(pszLongName.getValue());
		}
	}

	public static String getLongProductName(NLicenseProductInfo productInfo) {
		if (productInfo == null) {
			throw new NullPointerException("productInfo");
		}
		HNStringByReference pszLongName = new HNStringByReference();
		// Passes the product info's native handle, so the name comes from that object rather than
		// from a separate ID and type.
		NResult.check(NLicManGetLongProductNameForProductInfoN(productInfo.getHandle(), pszLongName));
		try {
			return NTypes.toString(pszLongName.getValue());
		} finally {
			NTypes.free(pszLongName.getValue());
		}
	}

	public static int[] getProductIDs() {
		PointerByReference pproductIds = new PointerByReference();
		// Called with null, the native function returns the number of product IDs.
		int size = NLicManGetProductIds(null);
		// The count comes back in place of a status, so it is checked before being used as an
		// array length; the second call then fills the holder with a native buffer of that many
		// IDs.
		NResult.check(size);
		NResult.check(NLicManGetProductIds(pproductIds));
		Pointer handle = pproductIds.getValue();
		try {
			// Copies size ints starting at offset 0 into a new Java array, for example 3 IDs read
			// as 12 bytes, so the result stays valid after the native buffer is freed below.
			return handle.getIntArray(0, size);
		} finally {
			NCore.free(handle);
		}
	}

	public static String getProxyHost() {
		HNStringByReference pszHost = new HNStringByReference();
		NResult.check(NLicManGetProxyHost(pszHost));
		try {
			return NTypes.toString(pszHost.getValue());
		} finally {
			NTypes.free(pszHost.getValue());
		}
	}

	public static int getProxyPort() {
		IntByReference pPort = new IntByReference();
		NResult.check(NLicManGetProxyPort(pPort));
		return pPort.getValue();
	}

	public static String getShortProductName(int productId, NLicenseType licenseType) {
		if (licenseType == null) {
			throw new NullPointerException("licenseType");
		}
		HNStringByReference pszShortName = new HNStringByReference();
		NResult.check(NLicManGetShortProductNameN(productId, licenseType.getValue(), pszShortName));
		try {
			return NTypes.toString(pszShortName.getValue());
		} finally {
			NTypes.free(pszShortName.getValue());
		}
	}

	public static String getShortProductName(NLicenseProductInfo productInfo) {
		if (productInfo == null) {
			throw new NullPointerException("productInfo");
		}
		HNStringByReference pszShortName = new HNStringByReference();
		NResult.check(NLicManGetShortProductNameForProductInfoN(productInfo.getHandle(), pszShortName));
		try {
			return NTypes.toString(pszShortName.getValue());
		} finally {
			NTypes.free(pszShortName.getValue());
		}
	}

	public static NLicManDongleUpdateTicketInfo getUpdateTicketInfo(String ticket) throws IOException {
		HNObjectByReference pTicketInfo = new HNObjectByReference();
		NStringWrapper szTicket = new NStringWrapper(ticket);
		try {
			// The status code passes through checkUnchecked, checkIO and checkAll in turn, which
			// is how an I/O failure in the native call can reach the caller as the declared
			// IOException.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NLicManGetUpdateTicketInfoN(szTicket.getHandle(), pTicketInfo))));

			HNObject handle = pTicketInfo.getValue();
			try {
				NLicManDongleUpdateTicketInfo info = NObject.fromHandle(handle, NLicManDongleUpdateTicketInfo.class);
				// Same ownership hand-off as the dongle lookups: the wrapper owns the handle, and
				// unref runs only if wrapping throws.
				handle = null;
				return info;
			} finally {
				unref(handle);
			}
		} finally {
			// Disposed only after the native call and the wrapping have finished, because the
			// ticket's native string handle is used throughout the inner block.
			szTicket.dispose();
		}
	}

	public static String getWritableStoragePath() {
		HNStringByReference pszLicenseStoragePath = new HNStringByReference();
		NResult.check(NLicManGetWritableStoragePath(pszLicenseStoragePath));
		try {
			return NTypes.toString(pszLicenseStoragePath.getValue());
		} finally {
			NTypes.free(pszLicenseStoragePath.getValue());
		}
	}

	/**
	 * Initializes the licensing component.
	 */
	public static void initialize() {
		NResult.check(NLicManInitialize());
	}

	/**
	 * Determines whether an instance of a particular product and license type can be created.
	 *
	 * @param id Product ID.
	 * @param type License type.
	 * @return {@code true} if an instance of product with the specified {@code id} and
	 * {@code type} can be created, <code>false</code> otherwise.
	 */
	public static boolean isLicenseTypeSupported(int id, NLicenseType type) {
		if (type == null) {
			throw new NullPointerException("licenseType");
		}
		BooleanByReference pbIsSupported = new BooleanByReference();
		// The native call writes its answer into the holder, which is read only after the status
		// check succeeds.
		NResult.check(NLicManIsLicenseTypeSupported(id, type.getValue(), pbIsSupported));
		return pbIsSupported.getValue();
	}

	/**
	 * Gets type description of this class.
	 *
	 * @return type description of this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pnType = new HNObjectByReference();
		NResult.check(NLicenseManagerTypeOf(pnType));
		HNObject handle = pnType.getValue();
		try {
			// Unlike the dongle lookups, this uses the overload with two extra boolean flags, but
			// it keeps the same clear-then-unref pattern for the handle.
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	public static void setProxyHostN(String host) {
		// Wraps the Java string as a native string handle for the call; dispose in the finally
		// block releases it whether or not the native call fails.
		NStringWrapper szHost = new NStringWrapper(host);
		try {
			NResult.check(NLicManSetProxyHostN(szHost.getHandle()));
		} finally {
			szHost.dispose();
		}
	}

	public static void setProxyPort(int port) {
		NResult.check(NLicManSetProxyPort(port));
	}

	public static void setWritableStoragePathN(String licenseStoragePath) {
		NStringWrapper szLicenseStoragePath = new NStringWrapper(licenseStoragePath);
		try {
			NResult.check(NLicManSetWritableStoragePathN(szLicenseStoragePath.getHandle()));
		} finally {
			szLicenseStoragePath.dispose();
		}
	}

}
