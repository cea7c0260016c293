/*
 * Wraps a native property-description object and exposes its type, format, default, minimum and
 * maximum values, and standard values. It can also read, write and reset the property on a given
 * NObject instance, and it exposes the property's getter and setter as NMethodInfo objects. Every
 * method passes getHandle() to a native function, checks the status with NResult.check, then
 * converts the result while releasing native handles or temporary NValue objects in finally
 * blocks. Reads wrap the returned handle as an NValue and convert it to Java. Writes build an
 * NValue from the Java argument and dispose it after the call.
 */
package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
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

import java.util.Map.Entry;

public final class NPropertyInfo extends NMemberInfo {

	static {
		// Binds this class's native methods to the shared library on class load, before any of
		// them can run.
		Native.register(NPropertyInfo.class, NCore.NATIVE_LIBRARY);
		// The registered factory wraps handles with incrementRef false.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NPropertyInfoTypeOf(phType);
			}
		}, NPropertyInfo.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NPropertyInfo(handle, false);
			}
		});
	}

	/**
	 * Read-only view of the property's standard name/value pairs over the owner's handle. Only the
	 * count, the indexed read and the out-array bulk read are backed natively; the other hooks
	 * throw UnsupportedOperationException.
	 */
	public static final class StdValueCollection extends NStructureReadOnlyCollection<Entry<String, Object>, NNameValuePairData> {

		StdValueCollection(NPropertyInfo propertyInfo) {
			// The raw cast is needed because a generic Entry class literal cannot be written.
			super((Class) Entry.class, NNameValuePairData.class, propertyInfo);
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
			// The array and its length come back through pArray and lengthRef, unlike the
			// caller-sized buffer that getAllNative takes.
			return NPropertyInfoGetStdValues(hCollection, pArray, lengthRef);
		}

		@Override
		protected int getNative(HNObject hCollection, int index, NNameValuePairData item) {
			return NPropertyInfoGetStdValue(hCollection, index, item);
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
			return NPropertyInfoGetStdValueCount(hCollection, count);
		}

		/**
		 * Returns true, matching getAllOutNative as the only implemented bulk read.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * There is one collection per instance, and getStdValues returns it unchanged.
	 */
	private final StdValueCollection stdValues = new StdValueCollection(this);

	NPropertyInfo(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	private native static int NPropertyInfoCanResetValue(HNObject hPropertyInfo, BooleanByReference value);

	private native static int NPropertyInfoGetDefaultValue(HNObject hPropertyInfo, HNObjectByReference value);

	private native static int NPropertyInfoGetFormat(HNObject hPropertyInfo, HNStringByReference valueAsString);

	private native static int NPropertyInfoGetGetMethod(HNObject hPropertyInfo, HNObjectByReference value);

	private native static int NPropertyInfoGetMaxValue(HNObject hPropertyInfo, HNObjectByReference value);

	private native static int NPropertyInfoGetMinValue(HNObject hPropertyInfo, HNObjectByReference value);

	private native static int NPropertyInfoGetPropertyType(HNObject hPropertyInfo, HNObjectByReference value);

	private native static int NPropertyInfoGetSetMethod(HNObject hPropertyInfo, HNObjectByReference value);

	static native int NPropertyInfoGetStdValue(HNObject hPropertyInfo, int index, NNameValuePairData item);

	static native int NPropertyInfoGetStdValueCount(HNObject hPropertyInfo, IntByReference count);

	static native int NPropertyInfoGetStdValues(HNObject hPropertyInfo, PointerByReference pArray, IntByReference lengthRef);

	private native static int NPropertyInfoGetValueN(HNObject hPropertyInfo, HNObject instance, HNObjectByReference value);

	private native static int NPropertyInfoResetValue(HNObject hPropertyInfo, HNObject instance);

	private native static int NPropertyInfoSetValueN(HNObject hPropertyInfo, HNObject instance, HNObject value);

	static native int NPropertyInfoTypeOf(HNObjectByReference phType);

	/**
	 * Clearing handle after wrapping leaves the NType holding it. If wrapping throws, the finally
	 * block passes the handle to unref.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NPropertyInfoTypeOf(phType));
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
	 * The native call writes the answer into a BooleanByReference, which is read only after
	 * NResult.check has seen the status.
	 */
	public boolean canResetValue() {
		BooleanByReference canBeResetRef = new BooleanByReference();
		NResult.check(NPropertyInfoCanResetValue(getHandle(), canBeResetRef));
		return canBeResetRef.getValue();
	}

	/**
	 * The handle is wrapped as an NValue and then cleared, so the wrapper owns it. The inner
	 * finally disposes the wrapper after NValue.toObject whether conversion succeeds or throws.
	 * The outer finally releases the raw handle when wrapping failed.
	 */
	public Object getDefaultValue() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NPropertyInfoGetDefaultValue(getHandle(), valueRef));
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
	 * The string handle is freed in finally even if conversion throws. The returned Java String
	 * remains valid after that.
	 */
	public String getFormat() {
		HNStringByReference valueAsStringRef = new HNStringByReference();
		NResult.check(NPropertyInfoGetFormat(getHandle(), valueAsStringRef));
		HNString valueAsStringHandle = valueAsStringRef.getValue();
		try {
			return NTypes.toString(valueAsStringHandle);
		} finally {
			NTypes.free(valueAsStringHandle);
		}
	}

	/**
	 * Unlike getPropertyType, this wraps the handle as an NMethodInfo using the two-argument
	 * fromHandle. The same clear-then-unref pattern releases the handle if wrapping throws.
	 */
	public NMethodInfo getGetMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NPropertyInfoGetGetMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		try {
			NMethodInfo info = fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return info;
		} finally {
			unref(valueHandle);
		}
	}

	/**
	 * Uses the same wrap, convert and dispose steps as getDefaultValue, for the maximum.
	 */
	public Object getMaxValue() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NPropertyInfoGetMaxValue(getHandle(), valueRef));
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
		NResult.check(NPropertyInfoGetMinValue(getHandle(), valueRef));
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
	 * Uses the same handle hand-off as nativeTypeOf.
	 */
	public NType getPropertyType() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NPropertyInfoGetPropertyType(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		try {
			NType type = fromHandle(valueHandle, true, true, NType.class);
			valueHandle = null;
			return type;
		} finally {
			unref(valueHandle);
		}
	}

	/**
	 * Mirrors getGetMethod for the setter.
	 */
	public NMethodInfo getSetMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NPropertyInfoGetSetMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		try {
			NMethodInfo info = fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return info;
		} finally {
			unref(valueHandle);
		}
	}

	/**
	 * Always returns the collection built with this instance.
	 */
	public StdValueCollection getStdValues() {
		return stdValues;
	}

	/**
	 * toHandle(instance) supplies the target object's handle to the native read. The result is
	 * then converted and disposed as in getDefaultValue.
	 */
	public Object getValue(NObject instance) {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NPropertyInfoGetValueN(getHandle(), toHandle(instance), valueRef));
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
	 * Converts with value.toClass(valueClass) instead of NValue.toObject. A null wrapper yields
	 * null without calling toClass.
	 */
	public <E> E getValue(NObject instance, Class<E> valueClass) {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NPropertyInfoGetValueN(getHandle(), toHandle(instance), valueRef));
		HNObject valueHandle = valueRef.getValue();
		try {
			NValue value = fromHandle(valueHandle, NValue.class);
			valueHandle = null;
			try {
				return value == null ? null : value.toClass(valueClass);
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
	 * Only the native status is checked; no value comes back.
	 */
	public void resetValue(NObject instance) {
		NResult.check(NPropertyInfoResetValue(getHandle(), toHandle(instance)));
	}

	/**
	 * Passes valueClass and value together to NValue.fromClass to build the native argument. The
	 * temporary NValue is disposed in finally whether the native call succeeds or not.
	 */
	public <E> void setValue(NObject instance, Class<E> valueClass, E value) {
		NValue val = NValue.fromClass(valueClass, value);
		try {
			NResult.check(NPropertyInfoSetValueN(getHandle(), toHandle(instance), toHandle(val)));
		} finally {
			if (val != null) {
				val.dispose();
			}
		}
	}

	/**
	 * NValue.fromObject builds the native argument from value alone. The null guard skips dispose
	 * when no wrapper was produced.
	 */
	public void setValue(NObject instance, Object value) {
		NValue val = NValue.fromObject(value);
		try {
			NResult.check(NPropertyInfoSetValueN(getHandle(), toHandle(instance), toHandle(val)));
		} finally {
			if (val != null) {
				val.dispose();
			}
		}
	}

}
