/*
 * Exposes a native parameter descriptor to Java. Each getter calls a JNA-bound native function
 * that fills an out-reference, checks the returned status with NResult.check, and turns the
 * returned handle into a Java value, type or string, releasing the native handle on the way. The
 * static initializer runs before any native call: it registers the natives and maps the native
 * type to this class in NTypeMap. Standard name/value pairs are read through a nested read-only
 * collection bound to this descriptor.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NTypes.TargetTransform;
import com.pelnenor.lang.NValue;
import com.pelnenor.util.NStructureReadOnlyCollection;
import com.pelnenor.util.jna.NNameValuePairData;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Map;

public class NParameterDescriptor extends NDescriptor {

	/**
	 * Read-only view over the descriptor's standard values as name/value entries. Only size,
	 * indexed get and bulk out-retrieval reach native code; change listeners, getAllNative and
	 * getObjectToCollection throw UnsupportedOperationException.
	 */
	public static final class StdValueCollection extends NStructureReadOnlyCollection<Map.Entry<String, Object>, NNameValuePairData> {

		StdValueCollection(NParameterDescriptor parent) {
			// The raw Class cast lets Map.Entry.class stand for the generic entry type, which a
			// class literal cannot express.
			super((Class) Map.Entry.class, NNameValuePairData.class, parent);
		}

		@Override
		protected int addCollectionChangedNative(HNObject obj, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject collection, NStructureArray<Map.Entry<String, Object>, NNameValuePairData> structArray, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject obj, PointerByReference buffer, IntByReference count) {
			return NParameterDescriptorGetStdValues(obj, buffer, count);
		}

		@Override
		protected int getNative(HNObject collection, int index, NNameValuePairData struct) {
			return NParameterDescriptorGetStdValue(collection, index, struct);
		}

		@Override
		protected TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject obj, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject collection, IntByReference size) {
			return NParameterDescriptorGetStdValueCount(collection, size);
		}

		/**
		 * Returning true reports that bulk retrieval is available through getAllOutNative, backed
		 * by NParameterDescriptorGetStdValues, while getAllNative throws.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	private static native int NParameterDescriptorGetDefaultValue(HNObject handle, HNObjectByReference pDefault);

	private static native int NParameterDescriptorGetFormat(HNObject handle, HNStringByReference pFormat);

	private static native int NParameterDescriptorGetMaxValue(HNObject handle, HNObjectByReference pMax);

	private static native int NParameterDescriptorGetMinValue(HNObject handle, HNObjectByReference pMin);

	private static native int NParameterDescriptorGetParameterType(HNObject handle, HNObjectByReference ppValue);

	static native int NParameterDescriptorGetStdValue(HNObject values, int index, NNameValuePairData value);

	static native int NParameterDescriptorGetStdValueCount(HNObject handle, IntByReference pCount);

	static native int NParameterDescriptorGetStdValues(HNObject values, PointerByReference pValueData, IntByReference pValueCount);

	static native int NParameterDescriptorTypeOf(HNObjectByReference type);

	static {
		// Binds this class's native methods to the core library through JNA; being in the static
		// block, it runs before any native method here can be called.
		Native.register(NParameterDescriptor.class, NCore.NATIVE_LIBRARY);
		// Registers the native type query and a handle factory for this class alongside
		// NCustomParameterDescriptor.class; the factory passes ref false to the constructor.
		NTypeMap.add(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return NParameterDescriptorTypeOf(type);
			}

		}, NParameterDescriptor.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NParameterDescriptor(handle, false);
			}

		}, NCustomParameterDescriptor.class);
	}

	/**
	 * Wraps the native type handle as an NType. The local handle is set to null once wrapped, so
	 * the finally block unrefs the raw handle only if fromHandle throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(NParameterDescriptorTypeOf(type));
		HNObject handle = type.getValue();
		try {
			NType value = fromHandle(handle, true, true, NType.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	protected NParameterDescriptor(HNObject handle, boolean ref) {
		super(handle, ref);
	}

	/**
	 * Wraps the returned handle as an NValue, converts it with NValue.toObject, and disposes the
	 * wrapper even if conversion throws; the guard skips dispose when fromHandle gave null.
	 * getMaxValue and getMinValue repeat these steps with their own native calls.
	 */
	public final Object getDefaultValue() {
		HNObjectByReference pDefault = new HNObjectByReference();
		NResult.check(NParameterDescriptorGetDefaultValue(getHandle(), pDefault));
		HNObject handle = pDefault.getValue();
		try {
			NValue value = fromHandle(handle, NValue.class);
			handle = null;
			try {
				return NValue.toObject(value);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			unref(handle);
		}
	}

	/**
	 * The native string handle is freed in finally whether or not the conversion to a Java String
	 * succeeds.
	 */
	public final String getFormat() {
		HNStringByReference pFormat = new HNStringByReference();
		NResult.check(NParameterDescriptorGetFormat(getHandle(), pFormat));
		HNString handle = pFormat.getValue();
		try {
			return NTypes.toString(handle);
		} finally {
			NTypes.free(handle);
		}
	}

	public final Object getMaxValue() {
		HNObjectByReference pMax = new HNObjectByReference();
		NResult.check(NParameterDescriptorGetMaxValue(getHandle(), pMax));
		HNObject handle = pMax.getValue();
		try {
			NValue value = fromHandle(handle, NValue.class);
			handle = null;
			try {
				return NValue.toObject(value);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			unref(handle);
		}
	}

	public final Object getMinValue() {
		HNObjectByReference pMin = new HNObjectByReference();
		NResult.check(NParameterDescriptorGetMinValue(getHandle(), pMin));
		HNObject handle = pMin.getValue();
		try {
			NValue value = fromHandle(handle, NValue.class);
			handle = null;
			try {
				return NValue.toObject(value);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			unref(handle);
		}
	}

	/**
	 * Same ownership handoff as nativeTypeOf: after fromHandle returns, the NType holds the handle
	 * and the nulled local keeps the finally block from unreffing it.
	 */
	public final NType getParameterType() {
		HNObjectByReference ppValue = new HNObjectByReference();
		NResult.check(NParameterDescriptorGetParameterType(getHandle(), ppValue));
		HNObject handle = ppValue.getValue();
		try {
			NType value = fromHandle(handle, true, true, NType.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	/**
	 * One collection per descriptor, built after the superclass constructor runs; every
	 * getStdValues call returns this same instance.
	 */
	private final StdValueCollection stdValues = new StdValueCollection(this);

	public final StdValueCollection getStdValues() {
		return stdValues;
	}
}
