/*
 * Wraps a native property descriptor. It reads a property's type, range, default, format and
 * standard values, and it gets, sets, resets and watches that property's value on a component
 * passed as an NObject. Each method calls a JNA-bound native function and checks its status with
 * NResult.check. Methods convert between NValue wrappers and Java objects, disposing the wrappers
 * they create and unreffing handles they receive when wrapping fails. The static initializer
 * registers the natives and maps the native type to this class before any call.
 */
package com.pelnenor.beans;

import com.pelnenor.event.ChangeListener;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.BooleanByReference;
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

public class NPropertyDescriptor extends NMemberDescriptor {

	/**
	 * Same read-only standard-value view as the parameter descriptor's, backed by the
	 * NPropertyDescriptor natives. Only size, indexed get and bulk out-retrieval work; the other
	 * overrides throw UnsupportedOperationException.
	 */
	public static final class StdValueCollection extends NStructureReadOnlyCollection<Map.Entry<String, Object>, NNameValuePairData> {

		StdValueCollection(NPropertyDescriptor parent) {
			// The raw cast lets Map.Entry.class stand for the generic entry type, which a class
			// literal cannot express.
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
			return NPropertyDescriptorGetStdValues(obj, buffer, count);
		}

		@Override
		protected int getNative(HNObject collection, int index, NNameValuePairData struct) {
			return NPropertyDescriptorGetStdValue(collection, index, struct);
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
			return NPropertyDescriptorGetStdValueCount(collection, size);
		}

		/**
		 * Returning true reports that bulk retrieval is available through getAllOutNative, while
		 * getAllNative throws.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	private static native int NPropertyDescriptorAddValueChanged(HNObject handle, HNObject component, HNCallback valueChanged);

	private static native int NPropertyDescriptorCanResetValue(HNObject handle, HNObject component, BooleanByReference canReset);

	private static native int NPropertyDescriptorGetDefaultValue(HNObject handle, HNObjectByReference pDefault);

	private static native int NPropertyDescriptorGetFormat(HNObject handle, HNStringByReference pFormat);

	private static native int NPropertyDescriptorGetMaxValue(HNObject handle, HNObjectByReference pMax);

	private static native int NPropertyDescriptorGetMinValue(HNObject handle, HNObjectByReference pMin);

	private static native int NPropertyDescriptorGetPropertyType(HNObject handle, HNObjectByReference ppValue);

	static native int NPropertyDescriptorGetStdValue(HNObject values, int index, NNameValuePairData value);

	static native int NPropertyDescriptorGetStdValueCount(HNObject handle, IntByReference pCount);

	static native int NPropertyDescriptorGetStdValues(HNObject values, PointerByReference pValueData, IntByReference pValueCount);

	private static native int NPropertyDescriptorGetValueN(HNObject handle, HNObject component, HNObjectByReference ppValue);

	private static native int NPropertyDescriptorRemoveValueChanged(HNObject handle, HNObject component, HNCallback valueChanged);

	private static native int NPropertyDescriptorResetValue(HNObject handle, HNObject component);

	private static native int NPropertyDescriptorSetValueN(HNObject handle, HNObject component, HNObject value);

	static native int NPropertyDescriptorTypeOf(HNObjectByReference type);

	static {
		// Binds this class's native methods through JNA; the static block guarantees this happens
		// before any of them is called.
		Native.register(NPropertyDescriptor.class, NCore.NATIVE_LIBRARY);
		// Maps the native type to this class with a factory that constructs with ref false,
		// registered alongside NCustomPropertyDescriptor.class.
		NTypeMap.add(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return NPropertyDescriptorTypeOf(type);
			}

		}, NPropertyDescriptor.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NPropertyDescriptor(handle, false);
			}

		}, NCustomPropertyDescriptor.class);
	}

	/**
	 * The local handle is nulled after fromHandle wraps it, so the finally block unrefs the raw
	 * handle only when wrapping throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(NPropertyDescriptorTypeOf(type));
		HNObject handle = type.getValue();
		try {
			NType value = fromHandle(handle, true, true, NType.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	/**
	 * One collection per descriptor; it is created during construction, after the superclass
	 * constructor, and getStdValues always returns this instance.
	 */
	private final StdValueCollection stdValues = new StdValueCollection(this);

	protected NPropertyDescriptor(HNObject handle, boolean ref) {
		super(handle, ref);
	}

	/**
	 * Combines stateChangedCallback, this descriptor and the listener into a native callback and
	 * registers it for the given component. The local callback handle is freed in finally whether
	 * or not registration succeeds.
	 */
	public void addValueChangeListener(NObject component, ChangeListener listener) {
		HNCallback valueChanged = NTypes.createCallback(stateChangedCallback, this, listener);
		try {
			NResult.check(NPropertyDescriptorAddValueChanged(getHandle(), toHandle(component), valueChanged));
		} finally {
			NTypes.free(valueChanged);
		}
	}

	/**
	 * The native call fills canReset, and its status is checked before the flag is read.
	 */
	public final boolean canResetValue(NObject component) {
		BooleanByReference canReset = new BooleanByReference();
		NResult.check(NPropertyDescriptorCanResetValue(getHandle(), toHandle(component), canReset));
		return canReset.getValue();
	}

	/**
	 * Converts the returned handle through a temporary NValue and disposes it even if toObject
	 * throws. getMaxValue and getMinValue follow the same steps.
	 */
	public final Object getDefaultValue() {
		HNObjectByReference pDefault = new HNObjectByReference();
		NResult.check(NPropertyDescriptorGetDefaultValue(getHandle(), pDefault));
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
	 * The native string is freed in finally after conversion, even if conversion throws.
	 */
	public final String getFormat() {
		HNStringByReference pFormat = new HNStringByReference();
		NResult.check(NPropertyDescriptorGetFormat(getHandle(), pFormat));
		HNString handle = pFormat.getValue();
		try {
			return NTypes.toString(handle);
		} finally {
			NTypes.free(handle);
		}
	}

	public final Object getMaxValue() {
		HNObjectByReference pMax = new HNObjectByReference();
		NResult.check(NPropertyDescriptorGetMaxValue(getHandle(), pMax));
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
		NResult.check(NPropertyDescriptorGetMinValue(getHandle(), pMin));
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
	 * Ownership of the type handle passes to the NType once fromHandle returns; the nulled local
	 * stops the finally block from unreffing it.
	 */
	public final NType getPropertyType() {
		HNObjectByReference ppValue = new HNObjectByReference();
		NResult.check(NPropertyDescriptorGetPropertyType(getHandle(), ppValue));
		HNObject handle = ppValue.getValue();
		try {
			NType value = fromHandle(handle, true, true, NType.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	public final StdValueCollection getStdValues() {
		return stdValues;
	}

	/**
	 * Reads the property on component as a handle, converts it with NValue.toObject and disposes
	 * the temporary NValue. If fromHandle throws, the raw handle is unreffed instead.
	 */
	public final Object getValue(NObject component) {
		HNObjectByReference ppValue = new HNObjectByReference();
		NResult.check(NPropertyDescriptorGetValueN(getHandle(), toHandle(component), ppValue));
		HNObject handle = ppValue.getValue();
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
	 * Like getValue(component), but converts to clazz. Returns null when the property holds no
	 * value.
	 */
	public final <E> E getValue(NObject component, Class<E> clazz) {
		HNObjectByReference ppValue = new HNObjectByReference();
		NResult.check(NPropertyDescriptorGetValueN(getHandle(), toHandle(component), ppValue));
		HNObject handle = ppValue.getValue();
		try {
			NValue value = fromHandle(handle, NValue.class);
			handle = null;
			try {
				// The null check keeps toClass from being called when no wrapper was produced.
				return value != null ? value.toClass(clazz) : null;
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
	 * Builds a new callback from the same stateChangedCallback, this and listener that
	 * addValueChangeListener uses, passes it to the native removal, and then frees it.
	 */
	public void removeValueChangeListener(NObject component, ChangeListener listener) {
		HNCallback valueChanged = NTypes.createCallback(stateChangedCallback, this, listener);
		try {
			NResult.check(NPropertyDescriptorRemoveValueChanged(getHandle(), toHandle(component), valueChanged));
		} finally {
			NTypes.free(valueChanged);
		}
	}

	public final void resetValue(NObject component) {
		NResult.check(NPropertyDescriptorResetValue(getHandle(), toHandle(component)));
	}

	/**
	 * Wraps value as an NValue through clazz, passes its handle to the native setter, and disposes
	 * the wrapper afterward even when the status check throws. The guard covers a null result from
	 * fromClass.
	 */
	public final <E> void setValue(NObject component, Class<E> clazz, E value) {
		NValue propertyValue = NValue.fromClass(clazz, value);
		try {
			NResult.check(NPropertyDescriptorSetValueN(getHandle(), toHandle(component), toHandle(propertyValue)));
		} finally {
			if (propertyValue != null) {
				propertyValue.dispose();
			}
		}
	}

	/**
	 * Works like the typed overload, except that NValue.fromObject derives the wrapping from the
	 * value alone.
	 */
	public final void setValue(NObject component, Object value) {
		NValue propertyValue = NValue.fromObject(value);
		try {
			NResult.check(NPropertyDescriptorSetValueN(getHandle(), toHandle(component), toHandle(propertyValue)));
		} finally {
			if (propertyValue != null) {
				propertyValue.dispose();
			}
		}
	}

}
