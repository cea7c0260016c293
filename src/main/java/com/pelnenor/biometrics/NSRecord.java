/*
 * Wraps one native record object behind a handle held by NObject, using JNA direct-mapped natives
 * for every operation. There are two paths. Static methods inspect serialized bytes in an NBuffer
 * or a ByteBuffer without building an object. Constructors create or parse a native record, and
 * instance getters and setters then read and write its fields through getHandle(). Every native
 * call returns a status code that is passed to NResult.check before any out-parameter is read.
 */
package com.pelnenor.biometrics;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.ShortByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class NSRecord extends NObject implements Cloneable {

	static {
		// JNA direct mapping binds each native method declared in this class to the function of
		// the same name in the biometrics library, so this must run before any of them is called.
		Native.register(NSRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this class with NTypeMap together with its type-of callback and the
		// NSRecordFromHandle factory, naming NSTemplate and NBiometricTypes as the further classes
		// in the same call.
		NTypeMap.add(new NSRecordNativeTypeOf(), NSRecord.class, new NSRecordFromHandle(), NSTemplate.class, NBiometricTypes.class);
	}

	private static native int NSRecordCheck(ByteBuffer buffer, NativeSize bufferSize);

	private static native int NSRecordCheckN(HNObject buffer);

	private static native int NSRecordCreate(int cbeff, HNObjectByReference record);

	private static native int NSRecordCreateFromMemory(ByteBuffer buffer, NativeSize bufferSize, int options, NativeSizeByReference length, HNObjectByReference record);

	private static native int NSRecordCreateFromMemoryN(HNObject buffer, int options, NativeSizeByReference length, HNObjectByReference record);

	private static native int NSRecordGetCbeffProductType(HNObject record, ShortByReference cbeff);

	private static native int NSRecordGetCbeffProductTypeMem(ByteBuffer buffer, NativeSize bufferSize, ShortByReference cbeff);

	private static native int NSRecordGetCbeffProductTypeMemN(HNObject buffer, ShortByReference cbeff);

	private static native int NSRecordGetHasTextDependentFeatures(HNObject record, BooleanByReference value);

	private static native int NSRecordGetHasTextIndependentFeatures(HNObject record, BooleanByReference value);

	private static native int NSRecordGetPhraseId(HNObject record, IntByReference id);

	private static native int NSRecordGetPhraseIdMem(ByteBuffer buffer, NativeSize bufferSize, IntByReference id);

	private static native int NSRecordGetPhraseIdMemN(HNObject buffer, IntByReference id);

	private static native int NSRecordGetQuality(HNObject record, ByteByReference data);

	private static native int NSRecordGetQualityMem(ByteBuffer buffer, NativeSize bufferSize, ByteByReference data);

	private static native int NSRecordGetQualityMemN(HNObject buffer, ByteByReference data);

	private static native int NSRecordGetSizeMem(ByteBuffer buffer, NativeSize bufferSize, NativeSizeByReference size);

	private static native int NSRecordGetSizeMemN(HNObject buffer, NativeSizeByReference size);

	private static native int NSRecordGetSnr(HNObject record, ByteByReference snr);

	private static native int NSRecordGetSnrMem(ByteBuffer buffer, NativeSize bufferSize, ByteByReference data);

	private static native int NSRecordGetSnrMemN(HNObject buffer, ByteByReference data);

	private static native int NSRecordSetCbeffProductType(HNObject record, short cbeff);

	private static native int NSRecordSetHasTextDependentFeatures(HNObject record, boolean value);

	private static native int NSRecordSetHasTextIndependentFeatures(HNObject record, boolean value);

	private static native int NSRecordSetPhraseId(HNObject record, int id);

	private static native int NSRecordSetQuality(HNObject record, byte data);

	private static native int NSRecordSetSnr(HNObject record, byte snr);

	/**
	 * Package-private rather than private so that NSRecordNativeTypeOf can call it for the
	 * NTypeMap registration.
	 */
	static native int NSRecordTypeOf(HNObjectByReference nType);

	/**
	 * Validates a serialized record held in an NBuffer by passing the buffer's native handle.
	 * Nothing is returned; the checked status is the whole result.
	 */
	public static void check(NBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		NResult.check(NSRecordCheckN(buffer.getHandle()));
	}

	/**
	 * Same check on a ByteBuffer, sized as remaining() (limit minus position). Unlike the
	 * ByteBuffer constructor, the Java code here leaves the position unchanged.
	 */
	public static void check(ByteBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		NResult.check(NSRecordCheck(buffer, new NativeSize(buffer.remaining())));
	}

	/**
	 * Creates an empty native record for the given CBEFF product type and returns the raw handle
	 * for the NObject constructor.
	 */
	private static HNObject create(int cbeff) {
		HNObjectByReference record = new HNObjectByReference();
		NResult.check(NSRecordCreate(cbeff, record));
		return record.getValue();
	}

	/**
	 * Parses a record from an NBuffer with caller-supplied options. This path moves nothing in the
	 * buffer.
	 */
	private static HNObject create(NBuffer buffer, int options) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		HNObjectByReference hRecord = new HNObjectByReference();
		NativeSizeByReference length = new NativeSizeByReference();
		NResult.check(NSRecordCreateFromMemoryN(buffer.getHandle(), options, length, hRecord));
		return hRecord.getValue();
	}

	/**
	 * Parses a record from the ByteBuffer's remaining bytes with options fixed at 0, then advances
	 * the position by the consumed length so that the next bytes can be read after it. For
	 * example, position 10 with a 120-byte record leaves position 130.
	 */
	private static HNObject create(ByteBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		HNObjectByReference hRecord = new HNObjectByReference();
		NativeSizeByReference length = new NativeSizeByReference();
		// The finally block runs whether or not the status check throws, so the position is
		// advanced by whatever length the out-parameter holds. The cast to Buffer binds the call
		// to Buffer.position(int) rather than to the covariant ByteBuffer override found only on
		// newer runtimes.
		try {
			NResult.check(NSRecordCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, length, hRecord));
			return hRecord.getValue();
		} finally {
			// Move the buffer past the bytes consumed by the native reader
			int position = buffer.position();
			((Buffer) buffer).position(position + length.getValue().intValue());
		}
	}

	/**
	 * Reads the CBEFF product type straight from serialized bytes without creating an NSRecord.
	 * The ByteBuffer overload below does the same, using remaining() as the size and leaving the
	 * position untouched.
	 */
	public static short getCBEFFProductType(NBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		ShortByReference cbeff = new ShortByReference();
		NResult.check(NSRecordGetCbeffProductTypeMemN(buffer.getHandle(), cbeff));
		return cbeff.getValue();
	}

	public static short getCBEFFProductType(ByteBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		ShortByReference cbeff = new ShortByReference();
		NResult.check(NSRecordGetCbeffProductTypeMem(buffer, new NativeSize(buffer.remaining()), cbeff));
		return cbeff.getValue();
	}

	/**
	 * Phrase id read from serialized bytes. As with every static reader here, a null buffer throws
	 * NullPointerException before any native call.
	 */
	public static int getPhraseId(NBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		IntByReference phraseId = new IntByReference();
		NResult.check(NSRecordGetPhraseIdMemN(buffer.getHandle(), phraseId));
		return phraseId.getValue();
	}

	public static int getPhraseId(ByteBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		IntByReference phraseId = new IntByReference();
		NResult.check(NSRecordGetPhraseIdMem(buffer, new NativeSize(buffer.remaining()), phraseId));
		return phraseId.getValue();
	}

	/**
	 * Quality byte read from serialized bytes, with the same NBuffer and ByteBuffer pair as the
	 * other static readers.
	 */
	public static byte getQuality(NBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		ByteByReference quality = new ByteByReference();
		NResult.check(NSRecordGetQualityMemN(buffer.getHandle(), quality));
		return quality.getValue();
	}

	public static byte getQuality(ByteBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		ByteByReference quality = new ByteByReference();
		NResult.check(NSRecordGetQualityMem(buffer, new NativeSize(buffer.remaining()), quality));
		return quality.getValue();
	}

	/**
	 * SNR byte read from serialized bytes without building a record object.
	 */
	public static byte getSNR(NBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		ByteByReference snr = new ByteByReference();
		NResult.check(NSRecordGetSnrMemN(buffer.getHandle(), snr));
		return snr.getValue();
	}

	public static byte getSNR(ByteBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		ByteByReference snr = new ByteByReference();
		NResult.check(NSRecordGetSnrMem(buffer, new NativeSize(buffer.remaining()), snr));
		return snr.getValue();
	}

	/**
	 * Record size as reported for the given bytes. intValue() keeps only the low 32 bits of the
	 * native size type.
	 */
	public static int getSize(NBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		NativeSizeByReference size = new NativeSizeByReference();
		NResult.check(NSRecordGetSizeMemN(buffer.getHandle(), size));
		return size.getValue().intValue();
	}

	public static int getSize(ByteBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		NativeSizeByReference size = new NativeSizeByReference();
		NResult.check(NSRecordGetSizeMem(buffer, new NativeSize(buffer.remaining()), size));
		return size.getValue().intValue();
	}

	/**
	 * Gets the native type descriptor: the native call fills a raw handle, which is wrapped into
	 * an NType. If wrapping throws, the finally block still unrefs the raw handle.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference nType = new HNObjectByReference();
		NResult.check(NSRecordTypeOf(nType));
		HNObject type = nType.getValue();
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			// The handle now belongs to the NType, so it is not released here
			type = null;
			return result;
		} finally {
			NObject.unref(type);
		}
	}

	/**
	 * Defaults the CBEFF product type to 0.
	 */
	public NSRecord() {
		this(0);
	}

	/**
	 * Each public constructor hands a freshly created handle to NObject with the flag true, the
	 * same argument position that the package-private constructor fills with incRef.
	 */
	public NSRecord(int cbeff) {
		super(create(cbeff), true);
	}

	/**
	 * Defaults options to 0.
	 */
	public NSRecord(NBuffer buffer) {
		this(buffer, 0);
	}

	public NSRecord(NBuffer buffer, int options) {
		super(create(buffer, options), true);
	}

	/**
	 * Package-private constructor for code in this package that already holds a handle. incRef is
	 * forwarded to NObject unchanged.
	 */
	NSRecord(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Unlike the NBuffer constructors, this consumes the record's bytes from the buffer by
	 * advancing its position (see create(ByteBuffer)).
	 */
	public NSRecord(ByteBuffer buffer) {
		super(create(buffer), true);
	}

	/**
	 * Every instance getter follows one pattern: allocate a JNA by-reference holder, let the
	 * native call fill it from the record behind getHandle(), check the status, then read the
	 * holder.
	 */
	public final short getCBEFFProductType() {
		ShortByReference cbeff = new ShortByReference();
		NResult.check(NSRecordGetCbeffProductType(getHandle(), cbeff));
		return cbeff.getValue();
	}

	public final int getPhraseId() {
		IntByReference id = new IntByReference();
		NResult.check(NSRecordGetPhraseId(getHandle(), id));
		return id.getValue();
	}

	public byte getQuality() {
		ByteByReference quality = new ByteByReference();
		NResult.check(NSRecordGetQuality(getHandle(), quality));
		return quality.getValue();
	}

	public byte getSNR() {
		ByteByReference snr = new ByteByReference();
		NResult.check(NSRecordGetSnr(getHandle(), snr));
		return snr.getValue();
	}

	public final boolean hasTextDependentFeatures() {
		BooleanByReference value = new BooleanByReference();
		NResult.check(NSRecordGetHasTextDependentFeatures(getHandle(), value));
		return value.getValue();
	}

	public final boolean hasTextIndependentFeatures() {
		BooleanByReference value = new BooleanByReference();
		NResult.check(NSRecordGetHasTextIndependentFeatures(getHandle(), value));
		return value.getValue();
	}

	/**
	 * Setters write straight into the native record. No value is cached on the Java side, so a
	 * following getter re-reads the native field.
	 */
	public final void setCBEFFProductType(short cbeff) {
		NResult.check(NSRecordSetCbeffProductType(getHandle(), cbeff));
	}

	public final void setHasTextDependentFeatures(boolean value) {
		NResult.check(NSRecordSetHasTextDependentFeatures(getHandle(), value));
	}

	public final void setHasTextIndependentFeatures(boolean value) {
		NResult.check(NSRecordSetHasTextIndependentFeatures(getHandle(), value));
	}

	public final void setPhraseId(int phraseId) {
		NResult.check(NSRecordSetPhraseId(getHandle(), phraseId));
	}

	public void setQuality(byte quality) {
		NResult.check(NSRecordSetQuality(getHandle(), quality));
	}

	public void setSNR(byte value) {
		NResult.check(NSRecordSetSnr(getHandle(), value));
	}

}
