/*
 * Wraps a native biometric L record reached through a handle, with every operation forwarded to a
 * function of the biometrics native library bound in the static initializer. Construction goes
 * through a private static create helper. That helper asks the native side for a new handle,
 * either from scratch, from an existing record plus a template size, or from serialized bytes in
 * an NBuffer or ByteBuffer, and the handle is then passed to the NObject superclass. The static
 * check, getCBEFFProductType, getQuality and getSize methods read serialized record bytes without
 * building an object. The instance getters and setters act on the record's own handle. Each native
 * status code goes through NResult.check, which turns a failure into an exception instead of a
 * return value.
 */
package com.pelnenor.biometrics;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.ShortByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Represents biometric L record.
 */
public class NLRecord extends NObject implements Cloneable {

	static {
		// Binds the native methods declared below to the biometrics library at class load, so it
		// has run before any of them can be called.
		Native.register(NLRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type query and a handle-to-object factory with NTypeMap, so that
		// native handles of this type can be turned into NLRecord instances; the trailing classes
		// are passed along with the registration.
		NTypeMap.add(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference record) {
				return NLRecordTypeOf(record);
			}
		}, NLRecord.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles arriving through the type map are wrapped with false as NObject's second
				// argument, while the public constructors pass true.
				return new NLRecord(handle, false);
			}
		}, NLTemplate.class, NBiometricTypes.class, NBiometricEngineTypes.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	private static native int NLRecordCheck(ByteBuffer pMemory, NativeSize size);

	private static native int NLRecordCheckN(HNObject handle);

	private static native int NLRecordCreate(int position, HNObjectByReference pRecord);

	private static native int NLRecordCreateFromMemory(ByteBuffer pMemory, NativeSize size, int position, NativeSizeByReference pReadSize, HNObjectByReference pRecord);

	private static native int NLRecordCreateFromMemoryN(HNObject memory, int position, NativeSizeByReference pReadSize, HNObjectByReference pRecord);

	private static native int NLRecordCreateFromNLRecord(HNObject hRecord, int size, int fields, HNObjectByReference pSubRecord);

	private static native int NLRecordGetCbeffProductType(HNObject hTemplate, ShortByReference pProductType);

	private static native int NLRecordGetCbeffProductTypeMem(ByteBuffer pBuffer, NativeSize size, ShortByReference pProductType);

	private static native int NLRecordGetCbeffProductTypeMemN(HNObject hMemory, ShortByReference pProductType);

	private static native int NLRecordGetQuality(HNObject hTemplate, ByteByReference pQuality);

	private static native int NLRecordGetQualityMem(ByteBuffer pBuffer, NativeSize size, ByteByReference pQuality);

	private static native int NLRecordGetQualityMemN(HNObject hMemory, ByteByReference pQuality);

	private static native int NLRecordGetSizeMem(ByteBuffer pBuffer, NativeSize size, NativeSizeByReference pRecordSize);

	private static native int NLRecordGetSizeMemN(HNObject memory, NativeSizeByReference pRecordSize);

	private static native int NLRecordSetCbeffProductType(HNObject hTemplate, short productType);

	private static native int NLRecordSetQuality(HNObject hTemplate, byte quality);

	static native int NLRecordTypeOf(HNObjectByReference type);

	// ===========================================================
	// Public static methods
	// ===========================================================
	
	public static void check(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		// Validates the serialized record held by the NBuffer on the native side and returns
		// nothing on success.
		NResult.check(NLRecordCheckN(buffer.getHandle()));
	}
	
	public static void check(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		// Only the bytes between the buffer's position and limit are described to the native side
		// via remaining(), and the buffer's position is left unchanged.
		NResult.check(NLRecordCheck(buffer, new NativeSize(buffer.remaining())));
	}
	
	private static HNObject create(int position) {
		HNObjectByReference recordRef = new HNObjectByReference();
		NResult.check(NLRecordCreate(position, recordRef));
		return recordRef.getValue();
	}
	
	private static HNObject create(NLRecord srcRecord, NTemplateSize templateSize, int position) {
		HNObjectByReference recordRef = new HNObjectByReference();
		// srcRecord and templateSize are dereferenced without null checks, so a null in either
		// fails here with a NullPointerException before the native call.
		NResult.check(NLRecordCreateFromNLRecord(srcRecord.getHandle(), templateSize.getValue(), position, recordRef));
		return recordRef.getValue();
	}
	
	private static HNObject create(NBuffer buffer, int position) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference recordRef = new HNObjectByReference();
		NativeSizeByReference size = new NativeSizeByReference();
		// The count of bytes read comes back in size but is not used, so the NBuffer path reports
		// no consumed length to the caller.
		NResult.check(NLRecordCreateFromMemoryN(buffer.getHandle(), position, size, recordRef));
		return recordRef.getValue();
	}

	private static HNObject create(ByteBuffer pMemory) {
		if (pMemory == null) {
			throw new NullPointerException("buffer");
		}

		HNObjectByReference recordRef = new HNObjectByReference();
		NativeSizeByReference size = new NativeSizeByReference();
		try {
			// The finally block runs even when NResult.check throws, moving the buffer by whatever
			// count the native call left in size; for example, a buffer at position 10 that yields
			// a 40-byte record ends at position 50, where a following read begins.
			NResult.check(NLRecordCreateFromMemory(pMemory, new NativeSize(pMemory.remaining()), 0, size, recordRef));
		} finally {
			// Advance the buffer past the bytes consumed by the native reader
			int newPosition = pMemory.position() + size.getValue().intValue();
			((Buffer) pMemory).position(newPosition);
		}
		return recordRef.getValue();
	}
	
	public static short getCBEFFProductType(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		ShortByReference type = new ShortByReference();
		NResult.check(NLRecordGetCbeffProductTypeMemN(buffer.getHandle(), type));
		return type.getValue();
	}

	public static short getCBEFFProductType(ByteBuffer pMemory) {
		if (pMemory == null) {
			throw new NullPointerException("buffer");
		}
		
		ShortByReference type = new ShortByReference();
		NResult.check(NLRecordGetCbeffProductTypeMem(pMemory, new NativeSize(pMemory.remaining()), type));
		return type.getValue();
	}
	
	public static short getQuality(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		ByteByReference quality = new ByteByReference();
		NResult.check(NLRecordGetQualityMemN(buffer.getHandle(), quality));
		// Masks the signed byte to an unsigned value, so a raw byte of -56 becomes 200 and the
		// result always lies in 0..255.
		return (short)(quality.getValue() & 0xFF);
	}

	public static short getQuality(ByteBuffer pMemory) {
		if (pMemory == null) {
			throw new NullPointerException("buffer");
		}

		ByteByReference quality = new ByteByReference();
		NResult.check(NLRecordGetQualityMem(pMemory, new NativeSize(pMemory.remaining()), quality));
		return (short)(quality.getValue() & 0xFF);
	}

	public static int getSize(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		NativeSizeByReference size = new NativeSizeByReference();
		NResult.check(NLRecordGetSizeMemN(buffer.getHandle(), size));
		// Reports the record length found in the serialized bytes, narrowed to an int with
		// intValue().
		return size.getValue().intValue();
	}

	public static int getSize(ByteBuffer pMemory) {
		if (pMemory == null) {
			throw new NullPointerException("buffer");
		}

		NativeSizeByReference size = new NativeSizeByReference();
		NResult.check(NLRecordGetSizeMem(pMemory, new NativeSize(pMemory.remaining()), size));
		return size.getValue().intValue();
	}

	public static NType nativeTypeOf() {
		NType type;
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NLRecordTypeOf(typeRef));
		HNObject pHandle = typeRef.getValue();
		try {
			type = NObject.fromHandle(pHandle, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			pHandle = null;
		} finally {
			// If fromHandle throws, pHandle still holds the native handle and is released here;
			// after success it is null, because the handle now belongs to the returned NType.
			unref(pHandle);
		}
		return type;
	}
	
	// ===========================================================
	// Public constructors
	// ===========================================================
	
	public NLRecord() {
		// Delegates with position 0, the same value the other convenience constructors pass.
		this(0);
	}
	
	public NLRecord(int position) {
		// create runs before super, so a failing native call throws and no object is built.
		super(create(position), true);
	}

	public NLRecord(NLRecord srcRecord, NTemplateSize templateSize) {
		super(create(srcRecord, templateSize, 0), true);
	}
	
	public NLRecord(NLRecord srcRecord, NTemplateSize templateSize, int position) {
		super(create(srcRecord, templateSize, position), true);
	}

	public NLRecord(NBuffer buffer) {
		super(create(buffer, 0), true);
	}

	public NLRecord(NBuffer buffer, int position) {
		super(create(buffer, position), true);
	}

	private NLRecord(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	public NLRecord(ByteBuffer pMemory) {
		// Unlike the NBuffer constructors, this one moves the ByteBuffer's position past the
		// parsed record (see create).
		super(create(pMemory), true);
	}
	
	// ===========================================================
	// Public methods
	// ===========================================================

	public final short getCBEFFProductType() {
		ShortByReference pProductType = new ShortByReference();
		NResult.check(NLRecordGetCbeffProductType(getHandle(), pProductType));
		// Returned as the signed short the native call wrote, without the unsigned masking used
		// for quality.
		return pProductType.getValue();
	}

	public final short getQuality() {
		ByteByReference pQuality = new ByteByReference();
		NResult.check(NLRecordGetQuality(getHandle(), pQuality));
		// Same unsigned mask as the static getters: a stored byte of -56 is read back as 200.
		return (short)(pQuality.getValue() & 0xFF);
	}

	public final void setCBEFFProductType(short productType) {
		// No range check is made here; any short is handed to the native setter.
		NResult.check(NLRecordSetCbeffProductType(getHandle(), productType));
	}

	public final void setQuality(short quality) {
		// Restricts quality to what fits an unsigned byte; the cast below turns 200 into -56,
		// which getQuality masks back to 200.
		if (quality < 0 || quality > 255) {
			throw new IllegalArgumentException("quality must be in range [0..255].");
		}
		NResult.check(NLRecordSetQuality(getHandle(), (byte) quality));
	}

}
