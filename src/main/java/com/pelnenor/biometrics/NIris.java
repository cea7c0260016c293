/*
 * Wraps a native iris object for Java callers. The static initializer binds the native functions
 * to the biometrics library and registers the class with NTypeMap, so handles that native calls
 * return can be turned into NIris instances. An instance either owns a newly created native object
 * or wraps a handle it was given. Each getter and setter passes getHandle() to one native call and
 * hands its result code to NResult.check. The nested ObjectCollection gives read-only access to
 * the iris's NEAttributes by sending count, index, bulk and change-callback calls to the matching
 * natives.
 */
package com.pelnenor.biometrics;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NIris extends NBiometric {

	/**
	 * Read-only collection of the owning iris's NEAttributes; each override forwards the handle it
	 * receives to the matching NIris native function.
	 */
	public static final class ObjectCollection extends NObjectReadOnlyCollection<NEAttributes> {

		protected ObjectCollection(NIris iris) {
			super(NEAttributes.class, iris);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NIrisAddObjectsCollectionChanged(handle, callback);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NEAttributes> collection, int offset) {
			// Throws on every call; the bulk read this class provides is getAllOutNative, which
			// supportsGetAllOut reports as available.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference length) {
			return NIrisGetObjects(handle, array, length);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference pValue) {
			return NIrisGetObject(handle, index, pValue);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// Maps an owner object to its collection by casting to NIris, so passing any other
			// object type fails with ClassCastException.
			return new NTypes.TargetTransform() {
				@Override
				public Object transform(NObject object) {
					return ((NIris) object).getObjects();
				}
			};
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NIrisRemoveObjectsCollectionChanged(handle, callback);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference pValue) {
			return NIrisGetObjectCount(handle, pValue);
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	static {
		// Binds every static native method declared here to the biometrics library through JNA
		// direct mapping; a native call made before this runs fails to link.
		Native.register(NIris.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type query along with a factory that wraps a handle as NIris
		// without taking ownership of it.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NIrisTypeOf(typeRef);
			}
		}, NIris.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NIris(handle, false);
			}
		}, NImage.class, NEAttributes.class, NERecord.class);
	}

	/**
	 * One collection per iris, built during field initialization with this iris as its owner.
	 */
	private final ObjectCollection objects = new ObjectCollection(this);

	/**
	 * Creates a fresh native iris and takes ownership of its handle.
	 */
	public NIris() {
		super(create(), true);
	}

	/**
	 * Wraps an existing handle; takeOwnership decides whether this wrapper holds the reference.
	 */
	NIris(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	static native int NIrisAddObjectsCollectionChanged(HNObject handle, HNCallback callback);

	private static native int NIrisCreate(HNObjectByReference pIris);

	/**
	 * Allocates the native object through the out-parameter; NResult.check throws on a failure
	 * code, so a handle is returned only on success.
	 */
	private static HNObject create() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NIrisCreate(ref));
		return ref.getValue();
	}

	private static native int NIrisFromImageAndTemplate(HNObject image, HNObject templateHandle, HNObjectByReference result);

	/**
	 * Builds an iris from an image and template; the two arguments are converted with toHandle
	 * before the native call.
	 */
	public static NIris fromImageAndTemplate(NImage image, NERecord template) {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NIrisFromImageAndTemplate(toHandle(image), toHandle(template), ref));
		HNObject value = ref.getValue();
		try {
			NIris result = fromHandle(value, NIris.class);
			// Clearing value passes the reference to the wrapper; if fromHandle threw, value still
			// holds the handle and the finally block unrefs it.
			value = null;
			return result;
		} finally {
			NObject.unref(value);
		}
	}

	private static native int NIrisGetImage(HNObject iris, HNObjectByReference result);

	private static native int NIrisGetImageType(HNObject iris, IntByReference result);

	static native int NIrisGetObject(HNObject handle, int index, HNObjectByReference result);

	static native int NIrisGetObjectCount(HNObject handle, IntByReference count);

	static native int NIrisGetObjects(HNObject handle, PointerByReference result, IntByReference count);

	private static native int NIrisGetPosition(HNObject iris, IntByReference result);

	static native int NIrisRemoveObjectsCollectionChanged(HNObject handle, HNCallback callback);

	private static native int NIrisSetImage(HNObject iris, HNObject image);

	private static native int NIrisSetImageType(HNObject iris, int value);

	private static native int NIrisSetPosition(HNObject iris, int value);

	static native int NIrisTypeOf(HNObjectByReference pType);

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NIrisTypeOf(ref));
		HNObject value = ref.getValue();
		try {
			NType result = fromHandle(value, true, true, NType.class);
			value = null;
			return result;
		} finally {
			NObject.unref(value);
		}
	}

	public NImage getImage() {
		// Delegates with copy set to true.
		return getImage(true);
	}

	public NImage getImage(boolean copy) {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NIrisGetImage(getHandle(), ref));
		HNObject value = ref.getValue();
		try {
			// The copy flag goes straight to fromHandle; the returned reference is released in the
			// finally block only if wrapping failed.
			NImage result = fromHandle(value, true, copy, NImage.class);
			value = null;
			return result;
		} finally {
			NObject.unref(value);
		}
	}

	public NEImageType getImageType() {
		IntByReference ref = new IntByReference();
		NResult.check(NIrisGetImageType(getHandle(), ref));
		// Converts the native integer code back to its enum constant.
		return NEImageType.get(ref.getValue());
	}

	public ObjectCollection getObjects() {
		return objects;
	}

	public NEPosition getPosition() {
		IntByReference ref = new IntByReference();
		NResult.check(NIrisGetPosition(getHandle(), ref));
		return NEPosition.get(ref.getValue());
	}

	public void setImage(NImage image) {
		// A null image is sent as HNObject.NULL rather than dereferenced.
		NResult.check(NIrisSetImage(getHandle(), image == null ? HNObject.NULL : image.getHandle()));
	}

	public void setImageType(NEImageType imageType) {
		// imageType.getValue() runs before the native call, so a null argument throws
		// NullPointerException and nothing reaches native code.
		NResult.check(NIrisSetImageType(getHandle(), imageType.getValue()));
	}

	public void setPosition(NEPosition position) {
		NResult.check(NIrisSetPosition(getHandle(), position.getValue()));
	}

}
