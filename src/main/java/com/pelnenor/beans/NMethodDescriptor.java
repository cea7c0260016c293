package com.pelnenor.beans;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes.TargetTransform;
import com.pelnenor.lang.NValue;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public class NMethodDescriptor extends NMemberDescriptor {

	static {
		// Binds this class's native methods through JNA direct mapping before any of them is used.
		Native.register(NMethodDescriptor.class, NCore.NATIVE_LIBRARY);
		// Registers the native type lookup and a factory that wraps handles of this type as
		// NMethodDescriptor.
		NTypeMap.add(new NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NMethodDescriptorTypeOf(phType);
			}
		}, NMethodDescriptor.class, new FromHandle() {
			
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NMethodDescriptor(handle, false);
			}
		}, NParameterDescriptor.class, NCustomMethodDescriptor.class);
	}

	/**
	 * Created once per descriptor with this as parent; getParameters always returns this same
	 * instance.
	 */
	private final ParameterCollection parameters = new ParameterCollection(this);

	protected NMethodDescriptor(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Read-only view of the method's parameters. Only the count, indexed reads and the getAllOut
	 * bulk read reach native code; change notification, target transform and filling a
	 * caller-supplied array throw UnsupportedOperationException.
	 */
	public static final class ParameterCollection extends NObjectReadOnlyCollection<NParameterDescriptor> {

		protected ParameterCollection(NMethodDescriptor parent) {
			super(NParameterDescriptor.class, parent);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean isCache() {
			return false;
		}

		@Override
		protected int addCollectionChangedNative(HNObject parent, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject parent, int index, HNObjectByReference phItem) {
			return NMethodDescriptorGetParameter(parent, index, phItem);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject parent, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject parent, IntByReference pOutSize) {
			return NMethodDescriptorGetParameterCount(parent, pOutSize);
		}

		@Override
		protected int getAllNative(HNObject parent, NObjectArray<NParameterDescriptor> array, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject parent, PointerByReference ppAllItems, IntByReference pOutSize) {
			return NMethodDescriptorGetParameters(parent, ppAllItems, pOutSize);
		}
	}

	// ===========================================================
	// JNI Methods
	// ===========================================================

	static native int NMethodDescriptorGetParameterCount(HNObject hMethodDescriptor, IntByReference pOutCount);

	static native int NMethodDescriptorGetParameter(HNObject hMethodDescriptor, int index, HNObjectByReference phParameter);

	static native int NMethodDescriptorGetParameters(HNObject hMethodDescriptor, PointerByReference ppParameters, IntByReference pOutCount);

	private static native int NMethodDescriptorGetReturnParameter(HNObject hMethodDescriptor, HNObjectByReference phReturnParameter);

	private static native int NMethodDescriptorInvoke(HNObject hMethodDescriptor, HNObject hObject, ObjectArray parameters, int count, HNObjectByReference phReturnValue);

	private static native int NMethodDescriptorInvokeWithStringN(HNObject hMethodDescriptor, HNObject hObject, HNString hParameters, HNObjectByReference phReturnValue);

	private static native int NMethodDescriptorInvokeWithPropertyBag(HNObject hMethodDescriptor, HNObject hObject, HNObject parameters, HNObjectByReference phReturnValue);

	static native int NMethodDescriptorTypeOf(HNObjectByReference phValue);

	// ===========================================================
	// Public Static Method
	// ===========================================================

	/**
	 * Gets the <b>NType</b> that represents this class.
	 * 
	 * @return The <b>NType</b> that represents this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NMethodDescriptorTypeOf(phType));
		HNObject handle = phType.getValue();
		try {
			NType type = (NType) NObject.fromHandle(handle, true, true, NType.class);
			// Same ownership hand-off as in getReturnParameter.
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	// ===========================================================
	// Public Method
	// ===========================================================

	/**
	 * Gets the parameters of this method.
	 * 
	 * @return The parameters of this method.
	 */
	public final ParameterCollection getParameters() {
		return parameters;
	}

	/**
	 * Gets an <b>NParameterDescriptor</b> instance which describes return value of this method.
	 * 
	 * @return An instance of <b>NParameterDescriptor</b> which describes return value of this
	 *         method.
	 */
	public final NParameterDescriptor getReturnParameter() {
		HNObjectByReference phComponent = new HNObjectByReference();
		NResult.check(NMethodDescriptorGetReturnParameter(getHandle(), phComponent));
		HNObject handle = phComponent.getValue();
		try {
			NParameterDescriptor descriptor = (NParameterDescriptor) NObject.fromHandle(handle, NParameterDescriptor.class);
			// Ownership passes to the descriptor; a handle still set because fromHandle threw is
			// unref'd in the finally block.
			handle = null;
			return descriptor;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Executes the method, represented by this <b>NMethodDescriptor</b>, on object representing by
	 * component. Specified parameter bag is used for parameter passing.
	 * 
	 * @param component A <b>NObject</b> instance which this method should be executed on.
	 * @param parameters An <b>NPropertyBag</b> which holds values of this method's input parameters.
	 * @return An <b>Object</b> instance that contains data returned from execution of this method.
	 */
	public final Object invoke(NObject component, NPropertyBag parameters) {
		// A null bag is rejected here, before any native call is made.
		if (parameters == null) {
			throw new NullPointerException("parameters");
		}

		HNObjectByReference phReturn = new HNObjectByReference();
		NResult.check(NMethodDescriptorInvokeWithPropertyBag(getHandle(), NObject.toHandle(component), parameters.getHandle(), phReturn));
		HNObject handle = phReturn.getValue();
		try {
			NValue value = NObject.fromHandle(handle, NValue.class);
			// Ownership of the returned handle moves to the NValue here; if fromHandle throws, the
			// outer finally unrefs the still-set handle instead.
			handle = null;
			// The NValue is needed only to build the Java result, so it is disposed even when
			// toObject throws.
			try {
				return NValue.toObject(value);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Executes the method, represented by this <b>NMethodDescriptor</b>, on object representing by
	 * component. Specified parameter string is used for parameter passing.
	 * 
	 * @param component A <b>NObject</b> instance which this method should be executed on.
	 * @param parameters A <b>String</b> which hold values of this method's input parameters.
	 * @return An <b>Object</b> instance that contains data returned from execution of this method.
	 */
	public final Object invoke(NObject component, String parameters) {
		// The native string stays alive until the outer finally, covering both the native call and
		// the conversion of its result.
		NStringWrapper wrapper = new NStringWrapper(parameters);
		try {
			HNObjectByReference phReturn = new HNObjectByReference();
			NResult.check(NMethodDescriptorInvokeWithStringN(getHandle(), NObject.toHandle(component), wrapper.getHandle(), phReturn));
			HNObject handle = phReturn.getValue();
			try {
				NValue value = NObject.fromHandle(handle, NValue.class);
				handle = null;
				try {
					return NValue.toObject(value);
				} finally {
					if (value != null) {
						value.dispose();
					}
				}
			} finally {
				NObject.unref(handle);
			}
		} finally {
			wrapper.dispose();
		}
	}

	/**
	 * Executes the method, represented by this <b>NMethodDescriptor</b>, on object representing by
	 * component. Specified parameter array is used for parameter passing.
	 * 
	 * @param component A <b>NObject</b> instance which this method should be executed on.
	 * @param parameters An <b>Object</b> array which hold values of this method's input parameters.
	 * @return An <b>Object</b> instance that contains data returned from execution of this method.
	 */
	public final Object invoke(NObject component, Object[] parameters) {
		ObjectArray array = new ObjectArray(parameters);
		try {
			HNObjectByReference phReturn = new HNObjectByReference();
			// The count comes from the wrapped array, so the native call sees exactly the elements
			// of parameters.
			NResult.check(NMethodDescriptorInvoke(getHandle(), NObject.toHandle(component), array, array.length(), phReturn));
			HNObject handle = phReturn.getValue();
			try {
				NValue value = NObject.fromHandle(handle, NValue.class);
				handle = null;
				try {
					return NValue.toObject(value);
				} finally {
					if (value != null) {
						value.dispose();
					}
				}
			} finally {
				NObject.unref(handle);
			}
		} finally {
			// Released last, after the call and the result conversion, whether or not either
			// threw.
			array.dispose();
		}
	}

}
