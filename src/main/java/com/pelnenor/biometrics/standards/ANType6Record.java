/*
 * Wraps a native record object as a Java class and binds its static native methods to the
 * biometrics library when the class loads. The public constructors build a new native record
 * through one of two create helpers. Each helper reads back the new handle, and the constructor
 * wraps it as owned. The package-private constructor wraps an existing handle without taking
 * ownership; the type-map factory uses it. The accessors pass the record's handle to native
 * getters and a setter for the compression algorithm and its vendor byte.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;

public final class ANType6Record extends ANFImageBinaryRecord {

	static {
		// Binds every native method declared here to the library; running it in the static
		// initializer ensures this happens before any of them can be called.
		Native.register(ANType6Record.class, NBiometrics.NATIVE_LIBRARY);
		// Registers a native type lookup and a factory that wraps handles of that type as
		// ANType6Record without taking ownership, so generic handle-to-object code can produce
		// this class.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return ANType6Record.ANType6RecordTypeOf(value);
			}

		}, ANType6Record.class,
				new NObject.FromHandle() {

					@Override
					public NObject fromHandle(HNObject handle) {
						return new ANType6Record(handle, false);
					}

				});
	}

	ANType6Record(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	public ANType6Record(NVersion standard, int idc) {
		// Uses impression type 0; the handle returned by create is new, so the wrapper takes
		// ownership.
		this(create(standard, idc, 0), true);
	}

	public ANType6Record(NVersion standard, int idc, int impressionType) {
		this(create(standard, idc, impressionType), true);
	}

	public ANType6Record(NVersion standard, int idc, boolean importVendorRecords, ANBinaryImageCompressionAlgorithm compressionAlgorithm, NImage image) {
		// Uses impression type 0; create calls methods on compressionAlgorithm and image, so
		// passing null for either throws a NullPointerException.
		this(create(standard, idc, importVendorRecords, compressionAlgorithm, image, 0), true);
	}

	public ANType6Record(NVersion standard, int idc, boolean importVendorRecords, ANBinaryImageCompressionAlgorithm compressionAlgorithm, NImage image, int impressionType) {
		this(create(standard, idc, importVendorRecords, compressionAlgorithm, image, impressionType), true);
	}

	private static native int ANType6RecordCreate(short standard, int idc, int impressionType, HNObjectByReference record);

	private static native int ANType6RecordCreateFromNImage(short standard, int idc, boolean importVendorRecords, int compressionAlgorithm, HNObject image, int impressionType, HNObjectByReference record);

	private static HNObject create(NVersion standard, int idc, int impressionType) {
		HNObjectByReference record = new HNObjectByReference();
		// The out-reference is read only after NResult.check has examined the native return code.
		NResult.check(ANType6RecordCreate(standard.getValue(), idc, impressionType, record));
		return record.getValue();
	}

	private static HNObject create(NVersion standard, int idc, boolean importVendorRecords, ANBinaryImageCompressionAlgorithm compressionAlgorithm, NImage image, int impressionType) {
		HNObjectByReference record = new HNObjectByReference();
		// The image is passed as its native handle, and the enum is passed as its integer value.
		NResult.check(ANType6RecordCreateFromNImage(standard.getValue(), idc, importVendorRecords, compressionAlgorithm.getValue(), image.getHandle(), impressionType, record));
		return record.getValue();
	}

	/**
	 * Package-private rather than private so the native type lookup can call it for NTypeMap.
	 */
	static native int ANType6RecordTypeOf(HNObjectByReference type);

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(ANType6RecordTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			// On success the local is cleared, so the finally block passes null to unref rather
			// than the handle now held by the returned type. If fromHandle throws, the handle is
			// still set and goes to unref.
			NType type = NType.fromHandle(handle, true, true, NType.class);
			// ownership of the handle has passed to the returned type
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	private static native int ANType6RecordGetCompressionAlgorithm(HNObject handle, IntByReference compressionAlgorithm);

	public ANBinaryImageCompressionAlgorithm getCompressionAlgorithm() {
		IntByReference compressionAlgorithm = new IntByReference();
		NResult.check(ANType6RecordGetCompressionAlgorithm(getHandle(), compressionAlgorithm));
		// The native integer is mapped back to the enum through
		// ANBinaryImageCompressionAlgorithm.get.
		return ANBinaryImageCompressionAlgorithm.get(compressionAlgorithm.getValue());
	}

	private static native int ANType6RecordGetVendorCompressionAlgorithm(HNObject handle, ByteByReference vendorCompressionAlgorithm);

	public byte getVendorCompressionAlgorithm() {
		ByteByReference vendorCompressionAlgorithm = new ByteByReference();
		NResult.check(ANType6RecordGetVendorCompressionAlgorithm(getHandle(), vendorCompressionAlgorithm));
		return vendorCompressionAlgorithm.getValue();
	}

	private static native int ANType6RecordSetCompressionAlgorithm(HNObject handle, int compressionAlgorithm, byte vendorCompressionAlgorithm);

	public void setCompressionAlgorithm(ANBinaryImageCompressionAlgorithm compressionAlgorithm, byte vendorCompressionAlgorithm) {
		// One native call sets both the standard algorithm and the vendor byte, so they cannot be
		// updated separately.
		NResult.check(ANType6RecordSetCompressionAlgorithm(getHandle(), compressionAlgorithm.getValue(), vendorCompressionAlgorithm));
	}

	/**
	 * Public constant for callers; nothing in this class reads it.
	 */
	public static final int FIELD_BCA = 8;
}
