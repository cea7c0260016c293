/*
 * Wraps a native parameter-description object and exposes its name, type, attributes, format,
 * default, minimum and maximum values, and standard name/value pairs. Each getter calls a native
 * function with getHandle(), passes the status to NResult.check, then converts the out-parameter
 * and releases the native handle or wrapper it came from. Class loading binds the native methods
 * and registers the class with NTypeMap, so both are in place before any instance is built from a
 * handle.
 */
package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NAttribute;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NValue;
import com.pelnenor.util.NStructureReadOnlyCollection;
import com.pelnenor.util.jna.NNameValuePairData;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.EnumSet;
import java.util.Map.Entry;

public final class NParameterInfo extends NObject {

	static {
		// Native.register binds every native method declared here to the shared library. Doing it
		// in the static initializer means this happens on class load, before any native call.
		Native.register(NParameterInfo.class, NCore.NATIVE_LIBRARY);
		// Registers a type query and a factory so generic handle conversion can produce
		// NParameterInfo objects. The factory passes false for incrementRef.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NParameterInfoTypeOf(phType);
			}
		}, NParameterInfo.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NParameterInfo(handle, false);
			}
		});
	}

	/**
	 * Read-only view of the owner's standard values as name/value entries. Only the count, the
	 * indexed read and the out-array bulk read reach the native library; the other hooks throw
	 * UnsupportedOperationException.
	 */
	public static final class StdValueCollection extends NStructureReadOnlyCollection<Entry<String, Object>, NNameValuePairData> {

		StdValueCollection(NParameterInfo parameterInfo) {
			// The raw cast is needed because a Class literal for Entry<String, Object> cannot be
			// written.
			super((Class) Entry.class, NNameValuePairData.class, parameterInfo);
		}

		@Override
		protected int addCollectionChangedNative(HNObject hCollection, HNCallback del) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject hCollection, NStructureArray<Entry<String, Object>, NNameValuePairData> array, int maxLength) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject hCollection, PointerByReference pArray, IntByReference lengthRef) {
			// The native call returns both the array and its length through out-parameters, so no
			// caller-sized buffer is needed as in getAllNative.
			return NParameterInfoGetStdValues(hCollection, pArray, lengthRef);
		}

		@Override
		protected int getNative(HNObject hCollection, int index, NNameValuePairData item) {
			return NParameterInfoGetStdValue(hCollection, index, item);
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hCollection, HNCallback del) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject hCollection, IntByReference count) {
			return NParameterInfoGetStdValueCount(hCollection, count);
		}

		/**
		 * Returns true, consistent with getAllOutNative being the implemented bulk read while
		 * getAllNative throws.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Created once per instance, so getStdValues hands back the same collection on every call.
	 */
	private final StdValueCollection stdValues = new StdValueCollection(this);

	/**
	 * The registered factory calls this with incrementRef false.
	 */
	NParameterInfo(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	private native static int NParameterInfoGetAttributes(HNObject hParameterInfo, IntByReference value);

	private native static int NParameterInfoGetDefaultValue(HNObject hParameterInfo, HNObjectByReference value);

	private native static int NParameterInfoGetFormat(HNObject hParameterInfo, HNStringByReference valueAsString);

	private native static int NParameterInfoGetMaxValue(HNObject hParameterInfo, HNObjectByReference value);

	private native static int NParameterInfoGetMinValue(HNObject hParameterInfo, HNObjectByReference value);

	private native static int NParameterInfoGetName(HNObject hParameterInfo, HNStringByReference value);

	private native static int NParameterInfoGetParameterType(HNObject hParameterInfo, HNObjectByReference value);

	static native int NParameterInfoGetStdValue(HNObject hParameterInfo, int index, NNameValuePairData item);

	static native int NParameterInfoGetStdValueCount(HNObject hParameterInfo, IntByReference count);

	static native int NParameterInfoGetStdValues(HNObject hParameterInfo, PointerByReference pArray, IntByReference lengthRef);

	static native int NParameterInfoTypeOf(HNObjectByReference phType);

	/**
	 * Once fromHandle succeeds, clearing handle leaves the returned NType holding it. If
	 * fromHandle throws, the finally block still passes the handle to unref.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NParameterInfoTypeOf(phType));
		HNObject handle = phType.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * The attributes come back as one integer, which NAttribute.getSet turns into an EnumSet.
	 */
	public EnumSet<NAttribute> getAttributes() {
		IntByReference valueRef = new IntByReference();
		NResult.check(NParameterInfoGetAttributes(getHandle(), valueRef));
		return NAttribute.getSet(valueRef.getValue());
	}

	/**
	 * The raw handle is wrapped as an NValue and then cleared, so from then on the wrapper owns
	 * it. The inner finally disposes the wrapper after NValue.toObject, whether conversion
	 * succeeds or throws. The outer finally releases the raw handle only when wrapping itself
	 * failed.
	 */
	public Object getDefaultValue() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NParameterInfoGetDefaultValue(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		try {
			NValue value = fromHandle(valueHandle, NValue.class);
			valueHandle = null;
			try {
				return NValue.toObject(value);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			unref(valueHandle);
		}
	}

	/**
	 * The native string is freed in the finally block even if NTypes.toString throws. The returned
	 * Java String stays usable after that free.
	 */
	public String getFormat() {
		HNStringByReference valueAsStringRef = new HNStringByReference();
		NResult.check(NParameterInfoGetFormat(getHandle(), valueAsStringRef));
		HNString valueAsStringHandle = valueAsStringRef.getValue();
		try {
			return NTypes.toString(valueAsStringHandle);
		} finally {
			NTypes.free(valueAsStringHandle);
		}
	}

	/**
	 * Uses the same wrap, convert and dispose steps as getDefaultValue, applied to the maximum.
	 */
	public Object getMaxValue() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NParameterInfoGetMaxValue(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		try {
			NValue value = fromHandle(valueHandle, NValue.class);
			valueHandle = null;
			try {
				return NValue.toObject(value);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			unref(valueHandle);
		}
	}

	/**
	 * Uses the same steps for the minimum.
	 */
	public Object getMinValue() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NParameterInfoGetMinValue(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		try {
			NValue value = fromHandle(valueHandle, NValue.class);
			valueHandle = null;
			try {
				return NValue.toObject(value);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			unref(valueHandle);
		}
	}

	/**
	 * Uses the same free-in-finally pattern as getFormat.
	 */
	public String getName() {
		HNStringByReference valueRef = new HNStringByReference();
		NResult.check(NParameterInfoGetName(getHandle(), valueRef));
		HNString valueHandle = valueRef.getValue();
		try {
			return NTypes.toString(valueHandle);
		} finally {
			NTypes.free(valueHandle);
		}
	}

	/**
	 * Uses the same handle hand-off as nativeTypeOf.
	 */
	public NType getParameterType() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NParameterInfoGetParameterType(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		try {
			NType type = fromHandle(valueHandle, true, true, NType.class);
			valueHandle = null;
			return type;
		} finally {
			unref(valueHandle);
		}
	}

	public StdValueCollection getStdValues() {
		return stdValues;
	}

}
