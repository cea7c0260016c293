package com.pelnenor.smartcards;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.ShortByReference;

/**
 * PrimitiveBERTLV represents a &lt;b&gt;Primitive BER-TLV Data Object&lt;/b&gt;
 */
public final class PrimitiveBERTLV extends BERTLV {

	static {
		// Binds the native methods below to the media library when the class loads, before any of
		// them can run.
		Native.register(PrimitiveBERTLV.class, NMedia.NATIVE_LIBRARY);

		// Registers the type and a factory, so handles of this native type are wrapped as
		// PrimitiveBERTLV.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hType) {
				return PrimitiveBerTlvTypeOf(hType);
			}
		}, PrimitiveBERTLV.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new PrimitiveBERTLV(handle, false);
			}
		});
	}

	PrimitiveBERTLV(HNObject handle, boolean handleOwner) {
		super(handle, handleOwner);
	}

	private static native int PrimitiveBerTlvGetValueAsBoolean(HNObject hDO, BooleanByReference pValue);
	private static native int PrimitiveBerTlvGetValueAsInt16(HNObject hDO, ShortByReference pValue);
	private static native int PrimitiveBerTlvGetValueAsInt32(HNObject hDO, IntByReference pValue);
	private static native int PrimitiveBerTlvGetValueAsInteger(HNObject hDO, IntByReference pValue);
	private static native int PrimitiveBerTlvGetValueAsSByte(HNObject hDO, ByteByReference pValue);
	private static native int PrimitiveBerTlvGetValueN(HNObject hDO, HNObjectByReference pValue);
	private static native int PrimitiveBerTlvSetValueAsBoolean(HNObject hDO, boolean value);
	private static native int PrimitiveBerTlvSetValueAsInt16(HNObject hDO, short value);
	private static native int PrimitiveBerTlvSetValueAsInt32(HNObject hDO, int value);
	private static native int PrimitiveBerTlvSetValueAsInteger(HNObject hDO, int value);
	private static native int PrimitiveBerTlvSetValueAsSByte(HNObject hDO, byte value);
	private static native int PrimitiveBerTlvSetValueN(HNObject hDO, HNObject hValue);
	static native int PrimitiveBerTlvTypeOf(HNObjectByReference pType);

	/**
	 * Returns &lt;b&gt;N&lt;/b&gt; type used by this object.
	 *
	 * @return &lt;b&gt;N&lt;/b&gt; type used by this object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(PrimitiveBerTlvTypeOf(hType));
		NType type = null;
		HNObject handle = hType.getValue();
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return type;
	}

	/**
	 * Returns data object value.
	 *
	 * @return Data object value.
	 */
	public NBuffer getValue() {
		HNObjectByReference hValue = new HNObjectByReference();
		NResult.check(PrimitiveBerTlvGetValueN(getHandle(), hValue));
		NBuffer buffer = null;
		// Same hand-over as in nativeTypeOf: the handle is released in finally only if wrapping
		// the buffer threw.
		HNObject handle = hValue.getValue();
		try {
			buffer = NObject.fromHandle(handle, true, true, NBuffer.class);
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return buffer;
	}

	/** Returns data object value as boolean */
	public boolean getValueAsBoolean() {
		BooleanByReference value = new BooleanByReference();
		NResult.check(PrimitiveBerTlvGetValueAsBoolean(getHandle(), value));
		return value.getValue();
	}

	/** Returns data object value as sbyte */
	public byte getValueAsByte() {
		ByteByReference value = new ByteByReference();
		NResult.check(PrimitiveBerTlvGetValueAsSByte(getHandle(), value));
		return value.getValue();
	}

	/** Returns data object value as int */
	public int getValueAsInt() {
		IntByReference value = new IntByReference();
		NResult.check(PrimitiveBerTlvGetValueAsInt32(getHandle(), value));
		return value.getValue();
	}

	/** Returns data object value as integer */
	public int getValueAsInteger() {
		IntByReference value = new IntByReference();
		// Calls the Integer accessor, not the Int32 one that getValueAsInt uses; both return a
		// Java int.
		NResult.check(PrimitiveBerTlvGetValueAsInteger(getHandle(), value));
		return value.getValue();
	}

	/** Returns data object value as short */
	public short getValueAsShort() {
		ShortByReference value = new ShortByReference();
		NResult.check(PrimitiveBerTlvGetValueAsInt16(getHandle(), value));
		return value.getValue();
	}

	/** Sets value of data object as <i>sbyte</i> */
	public void setValue(byte value) {
		// Java byte is signed, so values range from -128 to 127.
		NResult.check(PrimitiveBerTlvSetValueAsSByte(getHandle(), value));
	}

	/** Sets value of data object as <i>int</i> */
	public void setValue(int value) {
		// Java picks the overload from the argument's static type. setValue(5) lands here, so a
		// byte or short value needs a cast to reach the narrower setters.
		NResult.check(PrimitiveBerTlvSetValueAsInt32(getHandle(), value));
	}

	/** Sets value of data object as buffer */
	public void setValue(NBuffer value) {
		// A null value is rejected in Java before any native call, with the parameter name as the
		// message.
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(PrimitiveBerTlvSetValueN(getHandle(), value.getHandle()));
	}

	/** Sets value of data object as <i>short</i> */
	public void setValue(short value) {
		NResult.check(PrimitiveBerTlvSetValueAsInt16(getHandle(), value));
	}

	/** Sets value of data object as <i>bool</i> */
	public void setValue(boolean value) {
		NResult.check(PrimitiveBerTlvSetValueAsBoolean(getHandle(), value));
	}

	/** Sets value of data object as <i>integer</i> */
	public void setValueAsInteger(int value) {
		// Uses a separate name because setValue(int) already goes to the Int32 setter; this one
		// calls the Integer setter.
		NResult.check(PrimitiveBerTlvSetValueAsInteger(getHandle(), value));
	}
}
