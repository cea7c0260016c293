/*
 * Wraps a native method descriptor: it reports the method's native name, parameters and return
 * parameter, and invokes the method on a target object. Each of the three invoke overloads
 * converts its arguments into a native form, calls the library and converts the returned NValue
 * into a plain Java object. It then disposes every temporary it created in nested finally blocks.
 * Parameters are exposed through one ParameterCollection that forwards to the count, index and
 * bulk native calls declared below.
 */
package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NTypes.TargetTransform;
import com.pelnenor.lang.NValue;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NMethodInfo extends NMemberInfo {

	static {
		// Binds the native declarations and registers the class. NParameterInfo is passed as an
		// extra class in the registration, as NMemberInfo does for its subclasses.
		Native.register(NMethodInfo.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NMethodInfoTypeOf(typeRef);
			}
		}, NMethodInfo.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NMethodInfo(handle, false);
			}
		}, NParameterInfo.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NMethodInfoTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			// The wrapper owns the handle now; only release it on failure
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * This initializer runs after super(handle, takeOwnership) returns, so the owner already has its
	 * handle when the collection is built. There is one instance per method info, and
	 * getParameters always returns it.
	 */
	private final ParameterCollection parameters = new ParameterCollection(this);

	NMethodInfo(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	public String getNativeName() {
		HNStringByReference nameRef = new HNStringByReference();
		NResult.check(NMethodInfoGetNativeName(getHandle(), nameRef));
		HNString name = nameRef.getValue();
		try {
			return NTypes.toString(name);
		} finally {
			NTypes.free(name);
		}
	}

	public ParameterCollection getParameters() {
		return parameters;
	}

	/**
	 * Calls the static NObject.fromHandle and NObject.unref explicitly, with the same
	 * null-after-wrap hand-off as the other getters.
	 */
	public NParameterInfo getReturnParameter() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NMethodInfoGetReturnParameter(getHandle(), handleRef));
		HNObject handle = handleRef.getValue();
		try {
			NParameterInfo info = NObject.fromHandle(handle, NParameterInfo.class);
			handle = null;
			return info;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Rejects a null bag up front with a NullPointerException naming the argument, before
	 * parameters.getHandle() would fail without that message.
	 */
	public Object invoke(NObject target, NPropertyBag parameters) {
		if (parameters == null)
			throw new NullPointerException("parameters");
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NMethodInfoInvokeWithPropertyBag(getHandle(), toHandle(target), parameters.getHandle(), valueRef));
		HNObject handle = valueRef.getValue();
		try {
			// Handle ownership passes to the NValue here. From then on the inner finally disposes
			// the value once toObject has produced the Java result, and that result is what the
			// caller gets.
			NValue value = fromHandle(handle, NValue.class);
			handle = null;
			try {
				return NValue.toObject(value);
			} finally {
				// Guarded so that a null value from fromHandle does not throw inside finally and
				// hide the result or the original exception.
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			unref(handle);
		}
	}

	/**
	 * The string is copied into an NStringWrapper whose native handle is passed to the call. The
	 * wrapper is disposed in the outermost finally, after the returned value has been converted
	 * and disposed.
	 */
	public Object invoke(NObject target, String parameters) {
		NStringWrapper strOfParameters = new NStringWrapper(parameters);
		try {
			HNObjectByReference valueRef = new HNObjectByReference();
			NResult.check(NMethodInfoInvokeWithStringN(getHandle(), toHandle(target), strOfParameters.getHandle(), valueRef));
			HNObject handle = valueRef.getValue();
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
		} finally {
			strOfParameters.dispose();
		}
	}

	/**
	 * The arguments go to the native call as an ObjectArray together with its length as the count,
	 * so three Java objects give count 3. The array is disposed last, after the result value.
	 */
	public Object invoke(NObject target, Object[] parameters) {
		ObjectArray objArray = new ObjectArray(parameters);
		try {
			HNObjectByReference valueRef = new HNObjectByReference();
			NResult.check(NMethodInfoInvoke(getHandle(), toHandle(target), objArray, objArray.length(), valueRef));
			HNObject handle = valueRef.getValue();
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
		} finally {
			objArray.dispose();
		}
	}

	private static native int NMethodInfoGetNativeName(HNObject handle, HNStringByReference nameRef);

	/**
	 * These three calls are package-private, and they are the ones ParameterCollection forwards
	 * to.
	 */
	static native int NMethodInfoGetParameter(HNObject handle, int iParam, HNObjectByReference paramRef);

	static native int NMethodInfoGetParameterCount(HNObject handle, IntByReference countRef);

	static native int NMethodInfoGetParameters(HNObject handle, PointerByReference ppParams, IntByReference countRef);

	private static native int NMethodInfoGetReturnParameter(HNObject handle, HNObjectByReference paramRef);

	private static native int NMethodInfoInvoke(HNObject handle, HNObject target, ObjectArray parameters, int count, HNObjectByReference returnValueRef);

	private static native int NMethodInfoInvokeWithPropertyBag(HNObject handle, HNObject target, HNObject parameters, HNObjectByReference returnValueRef);

	private static native int NMethodInfoInvokeWithStringN(HNObject handle, HNObject target, HNString parameters, HNObjectByReference returnValueRef);

	static native int NMethodInfoTypeOf(HNObjectByReference typeRef);

	/**
	 * Read-only view of the owner's parameters that forwards single reads, counts and bulk reads
	 * to the owner's native calls by handle. isCache returns false.
	 */
	public static final class ParameterCollection extends NObjectReadOnlyCollection<NParameterInfo> {

		protected ParameterCollection(NMethodInfo owner) {
			super(NParameterInfo.class, owner);
		}

		/**
		 * Change notifications are not available here: adding or removing a collection-changed
		 * callback throws UnsupportedOperationException.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback newValue) {
			throw new UnsupportedOperationException();
		}

		/**
		 * supportsGetAllOut returns true and getAllOutNative is wired to NMethodInfoGetParameters.
		 * This array-filling variant and getObjectToCollection throw
		 * UnsupportedOperationException.
		 */
		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NParameterInfo> objects, int countRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference ppObjects, IntByReference countRef) {
			return NMethodInfoGetParameters(handle, ppObjects, countRef);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference valueRef) {
			return NMethodInfoGetParameter(handle, index, valueRef);
		}

		@Override
		protected TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean isCache() {
			return false;
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback oldValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference countRef) {
			return NMethodInfoGetParameterCount(handle, countRef);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}
}
