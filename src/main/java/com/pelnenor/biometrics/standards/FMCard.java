/*
 * Reads and writes fingerprint minutiae in a card format, in compact-size and normal-size
 * variants, by forwarding to native functions that are bound to this class when it loads. Each
 * read turns either an NBuffer handle or the remaining bytes of a ByteBuffer into a new NFRecord.
 * Each write serializes an NFRecord into a caller's NBuffer or ByteBuffer and returns the byte
 * count, or into a newly allocated NBuffer. Every native status code goes through NResult.check,
 * which turns a failure into an exception before any output is used. The ByteBuffer overloads also
 * move the buffer position past the bytes the native side reports.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

import java.nio.ByteBuffer;

@Deprecated
public final class FMCard {

	public static final int DEFAULT_MIN_VERIFY_MC = 12;
	public static final int DEFAULT_MAX_VERIFY_MC = 60;
	public static final int DEFAULT_MIN_ENROLL_MC = 16;
	public static final int DEFAULT_MAX_ENROLL_MC = 60;

	static {
		// Binds every native method declared here to the biometrics library; until this runs,
		// calls to those methods cannot reach native code.
		Native.register(FMCard.class, NBiometrics.NATIVE_LIBRARY);
		// Registers one native type lookup for this class and for the order, feature-handling and
		// BDIF helper types, so all of them resolve through FMCardTypeOf.
		NTypeMap.add(
				new NCore.NativeTypeOf() {
					@Override
					public int typeOf(HNObjectByReference pType) {
						return FMCardTypeOf(pType);
					}
				}, FMCard.class, FMCMinutiaOrder.class, FMCFeatureHandling.class, BDIFTypes.class);
	}

	/**
	 * The handle is set to null once it is wrapped, so the finally block releases it only when
	 * fromHandle throws; on success the returned NType owns it.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		int result = FMCardTypeOf(pType);
		NResult.check(result);
		HNObject value = pType.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	private static native int FMCardReadCompactSizeMinutiaeN(HNObject hBuffer, int order, int flags, NativeSizeByReference pValue, HNObjectByReference pHandle);

	private static native int FMCardReadCompactSizeMinutiaeEx(ByteBuffer hBuffer, NativeSize cbBuffer, int order, int flags, NativeSizeByReference pValue, HNObjectByReference pHandle);

	private static native int FMCardReadNormalSizeMinutiaeN(HNObject hBuffer, int order, int flags, NativeSizeByReference pValue, HNObjectByReference pHandle);

	private static native int FMCardReadNormalSizeMinutiaeEx(ByteBuffer hBuffer, NativeSize cbBuffer, int order, int flags, NativeSizeByReference pValue, HNObjectByReference pHandle);

	public static NFRecord readCompactSizeMinutiae(NBuffer buffer, FMCMinutiaOrder order) {
		return readCompactSizeMinutiae(buffer, order, 0);
	}

	/**
	 * The native call writes a count into pValue, which this overload ignores, and writes the
	 * record handle into pHandle, which is wrapped with the same hand-off pattern as nativeTypeOf;
	 * a null order throws NullPointerException when getValue is called.
	 */
	public static NFRecord readCompactSizeMinutiae(NBuffer buffer, FMCMinutiaOrder order, int flags) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		HNObjectByReference pHandle = new HNObjectByReference();
		NativeSizeByReference pValue = new NativeSizeByReference();
		NResult.check(FMCardReadCompactSizeMinutiaeN(buffer.getHandle(), order.getValue(), flags, pValue, pHandle));
		HNObject value = pHandle.getValue();
		try {
			NFRecord record = NObject.fromHandle(value, NFRecord.class);
			value = null;
			return record;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * Passes all remaining bytes as the input size and always uses flags 0; there is no overload
	 * of this kind that takes flags.
	 */
	public static NFRecord readCompactSizeMinutiae(ByteBuffer buffer, FMCMinutiaOrder order) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		HNObjectByReference pHandle = new HNObjectByReference();
		NativeSizeByReference pValue = new NativeSizeByReference();
		try {
			NResult.check(FMCardReadCompactSizeMinutiaeEx(buffer, new NativeSize(buffer.remaining()), order.getValue(), 0, pValue, pHandle));
			HNObject value = pHandle.getValue();
			try {
				NFRecord record = NObject.fromHandle(value, NFRecord.class);
				value = null;
				return record;
			} finally {
				NObject.unref(value);
			}
		} finally {
			// Runs even when check throws, and advances by the count the native call stored, so
			// several records can be read back to back; for example, position 10 with 34 bytes
			// consumed leaves position 44.
			buffer.position(buffer.position() + pValue.getValue().intValue());
		}
	}

	@Deprecated
	public static NFRecord readCompactSizeMinutiae(byte[] buffer, FMCMinutiaOrder order) {
		// The wrapping buffer is local, so a caller passing an array cannot learn how many bytes
		// were consumed.
		return readCompactSizeMinutiae(ByteBuffer.wrap(buffer), order);
	}

	public static NFRecord readNormalSizeMinutiae(NBuffer buffer, FMCMinutiaOrder order) {
		return readNormalSizeMinutiae(buffer, order, 0);
	}

	/**
	 * Same flow as the compact-size NBuffer read, using the normal-size native function.
	 */
	public static NFRecord readNormalSizeMinutiae(NBuffer buffer, FMCMinutiaOrder order, int flags) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference pHandle = new HNObjectByReference();
		NativeSizeByReference pValue = new NativeSizeByReference();
		NResult.check(FMCardReadNormalSizeMinutiaeN(buffer.getHandle(), order.getValue(), flags, pValue, pHandle));
		HNObject value = pHandle.getValue();
		try {
			NFRecord record = NObject.fromHandle(value, NFRecord.class);
			value = null;
			return record;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * Mirrors the compact-size ByteBuffer read, including the position update in finally.
	 */
	public static NFRecord readNormalSizeMinutiae(ByteBuffer buffer, FMCMinutiaOrder order) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference pHandle = new HNObjectByReference();
		NativeSizeByReference pValue = new NativeSizeByReference();
		try {
			NResult.check(FMCardReadNormalSizeMinutiaeEx(buffer, new NativeSize(buffer.remaining()), order.getValue(), 0, pValue, pHandle));
			HNObject value = pHandle.getValue();
			try {
				NFRecord record = NObject.fromHandle(value, NFRecord.class);
				value = null;
				return record;
			} finally {
				NObject.unref(value);
			}
		} finally {
			buffer.position(buffer.position() + pValue.getValue().intValue());
		}
	}

	@Deprecated
	public static NFRecord readNormalSizeMinutiae(byte[] buffer, FMCMinutiaOrder order) {
		return readNormalSizeMinutiae(ByteBuffer.wrap(buffer), order);
	}

	private static native int FMCardWriteCompactSizeMinutiaeN(HNObject hNfRecord, int order, HNObject hBuffer, int flags, NativeSizeByReference pValue);

	private static native int FMCardWriteCompactSizeMinutiae(HNObject hNfRecord, int order, ByteBuffer buffer, NativeSize cbBuffer, int flags, NativeSizeByReference pValue);

	private static native int FMCardWriteCompactSizeMinutiaeToMemoryN(HNObject hNfRecord, int order, int flags, HNObjectByReference phValue);

	public static int writeCompactSizeMinutiae(NFRecord nfRecord, FMCMinutiaOrder order, NBuffer buffer) {
		return writeCompactSizeMinutiae(nfRecord, order, buffer, 0);
	}

	/**
	 * Writes into an existing NBuffer and returns the byte count reported by the native side; the
	 * NBuffer position is not touched here.
	 */
	public static int writeCompactSizeMinutiae(NFRecord nfRecord, FMCMinutiaOrder order, NBuffer buffer, int flags) {
		if (nfRecord == null)
			throw new NullPointerException("nfRecord");
		if (buffer == null)
			throw new NullPointerException("buffer");
		NativeSizeByReference pSize = new NativeSizeByReference();
		NResult.check(FMCardWriteCompactSizeMinutiaeN(nfRecord.getHandle(), order.getValue(), NObject.toHandle(buffer), flags, pSize));
		return pSize.getValue().intValue();
	}

	public static int writeCompactSizeMinutiae(NFRecord nfRecord, FMCMinutiaOrder order, ByteBuffer buffer) {
		return writeCompactSizeMinutiae(nfRecord, order, buffer, 0);
	}

	/**
	 * Offers the native side every remaining byte as room for output and returns the size it
	 * reports.
	 */
	public static int writeCompactSizeMinutiae(NFRecord nfRecord, FMCMinutiaOrder order, ByteBuffer buffer, int flags) {
		if (nfRecord == null)
			throw new NullPointerException("nfRecord");
		if (buffer == null)
			throw new NullPointerException("buffer");
		NativeSizeByReference pSize = new NativeSizeByReference();
		try {
			NResult.check(FMCardWriteCompactSizeMinutiae(nfRecord.getHandle(), order.getValue(), buffer, new NativeSize(buffer == null ? 0L : buffer.remaining()), flags, pSize));
			return pSize.getValue().intValue();
		} finally {
			// Skips past the written bytes so the next write appends; for example, position 0 with
			// 52 bytes written leaves position 52.
			if (buffer != null)
				buffer.position(buffer.position() + pSize.getValue().intValue());
		}
	}

	public static NBuffer writeCompactSizeMinutiae(NFRecord nfRecord, FMCMinutiaOrder order) {
		return writeCompactSizeMinutiae(nfRecord, order, 0);
	}

	/**
	 * Lets the native side allocate the output and returns it as a new NBuffer with the usual
	 * ownership hand-off; nfRecord is not checked, so null fails when getHandle is called.
	 */
	public static NBuffer writeCompactSizeMinutiae(NFRecord nfRecord, FMCMinutiaOrder order, int flags) {
		HNObjectByReference phValue = new HNObjectByReference();
		NResult.check(FMCardWriteCompactSizeMinutiaeToMemoryN(nfRecord.getHandle(), order.getValue(), flags, phValue));
		HNObject value = phValue.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(value, NBuffer.class);
			value = null;
			return buffer;
		} finally {
			NObject.unref(value);
		}
	}

	private static native int FMCardWriteNormalSizeMinutiaeN(HNObject hNfRecord, int order, HNObject hBuffer, int flags, NativeSizeByReference pValue);

	private static native int FMCardWriteNormalSizeMinutiae(HNObject hNfRecord, int order, ByteBuffer buffer, NativeSize cbBuffer, int flags, NativeSizeByReference pValue);

	private static native int FMCardWriteNormalSizeMinutiaeToMemoryN(HNObject hNfRecord, int order, int flags, HNObjectByReference phValue);

	public static int writeNormalSizeMinutiae(NFRecord nfRecord, FMCMinutiaOrder order, NBuffer buffer) {
		return writeNormalSizeMinutiae(nfRecord, order, buffer, 0);
	}

	/**
	 * Unlike the compact-size twin, only nfRecord is checked here before the buffer handle is
	 * taken.
	 */
	public static int writeNormalSizeMinutiae(NFRecord nfRecord, FMCMinutiaOrder order, NBuffer buffer, int flags) {
		if (nfRecord == null) {
			throw new NullPointerException("nfRecord");
		}
		NativeSizeByReference pSize = new NativeSizeByReference();
		NResult.check(FMCardWriteNormalSizeMinutiaeN(nfRecord.getHandle(), order.getValue(), NObject.toHandle(buffer), flags, pSize));
		return pSize.getValue().intValue();
	}

	public static int writeNormalSizeMinutiae(NFRecord nfRecord, FMCMinutiaOrder order, ByteBuffer buffer) {
		return writeNormalSizeMinutiae(nfRecord, order, buffer, 0);
	}

	public static int writeNormalSizeMinutiae(NFRecord nfRecord, FMCMinutiaOrder order, ByteBuffer buffer, int flags) {
		if (nfRecord == null)
			throw new NullPointerException("nfRecord");
		if (buffer == null)
			throw new NullPointerException("buffer");
		NativeSizeByReference pSize = new NativeSizeByReference();
		try {
			NResult.check(FMCardWriteNormalSizeMinutiae(nfRecord.getHandle(), order.getValue(), buffer, new NativeSize(buffer == null ? 0L : buffer.remaining()), flags, pSize));
			return pSize.getValue().intValue();
		} finally {
			if (buffer != null)
				buffer.position(buffer.position() + pSize.getValue().intValue());
		}
	}

	public static NBuffer writeNormalSizeMinutiae(NFRecord nfRecord, FMCMinutiaOrder order) {
		return writeNormalSizeMinutiae(nfRecord, order, 0);
	}

	public static NBuffer writeNormalSizeMinutiae(NFRecord nfRecord, FMCMinutiaOrder order, int flags) {
		HNObjectByReference phValue = new HNObjectByReference();
		NResult.check(FMCardWriteNormalSizeMinutiaeToMemoryN(nfRecord.getHandle(), order.getValue(), flags, phValue));
		HNObject value = phValue.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(value, NBuffer.class);
			value = null;
			return buffer;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * No instances are made; every member is static.
	 */
	private FMCard() {
	}

	static native int FMCardTypeOf(HNObjectByReference pType);

}
