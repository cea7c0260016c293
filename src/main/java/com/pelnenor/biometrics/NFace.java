package com.pelnenor.biometrics;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes.TargetTransform;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Face image together with the face objects ({@link NLAttributes}) that belong to it.
 */
public final class NFace extends NBiometric {

	static {
		// Native methods are bound when the class loads, so this must run before any native call
		// below. The type map entry ties the native face type to this class and its from-handle
		// factory.
		Native.register(NFace.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NFaceNativeTypeOf(), NFace.class, new NFaceFromHandle(), NImage.class, NLAttributes.class, NLTemplate.class);
	}

	static native int NFaceTypeOf(HNObjectByReference type);

	// ===========================================================
	// Public static methods
	// ===========================================================

	private static native int NFaceCreate(HNObjectByReference faceRef);

	private static HNObject create() {
		HNObjectByReference faceRef = new HNObjectByReference();
		NResult.check(NFaceCreate(faceRef));
		// NResult.check throws on a failed native call, so this line is reached only after a
		// successful create.
		return faceRef.getValue();
	}

	private static native int NFaceFromImageAndAttributes(HNObject image, HNObject attributes, HNObjectByReference faceRef);

	/**
	 * Creates {@link NFace} object with assigned {@code image} and {@code attributes}.
	 * @param image The assigned {@link NImage} object.
	 * @param attributes The assigned {@link NLAttributes} object.
	 * @return Created {@link NFace} object.
	 */
	public static NFace fromImageAndAttributes(NImage image, NLAttributes attributes) {
		HNObjectByReference faceRef = new HNObjectByReference();
		NResult.check(NFaceFromImageAndAttributes(toHandle(image), toHandle(attributes), faceRef));
		HNObject hFace = faceRef.getValue();
		// While hFace is non-null, finally releases it. That happens only if wrapping throws, so
		// the handle is not leaked.
		try {
			NFace face = fromHandle(hFace, NFace.class);
			// ownership passed to the wrapper, release only on failure
			hFace = null;
			return face;
		} finally {
			unref(hFace);
		}
	}

	/**
	 * Retrieves native type of {@link NFace}.
	 * @return Native type of {@link NFace}.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NFaceTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// Clearing the local hands the handle to the wrapper, so finally does not release it.
			// Same pattern as fromImageAndAttributes.
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	// ===========================================================
	// Private fields
	// ===========================================================

	private final ObjectCollection objects;

	// ===========================================================
	// Constructors
	// ===========================================================

	/**
	 * Creates <b>NFace</b> object.
	 */
	public NFace() {
		// A freshly created handle is wrapped with takeOwnership set to true.
		this(create(), true);
	}

	NFace(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
		// The collection is built once, after super has set the handle, and the same instance is
		// always returned by getObjects.
		this.objects = new ObjectCollection(this);
	}

	// ===========================================================
	// Public methods and overriding methods
	// ===========================================================

	private static native int NFaceGetImage(HNObject face, HNObjectByReference imageRef);

	/**
	 * Returns image of the {@link NFace} object.
	 * @return Image of the {@link NFace} object.
	 */
	public NImage getImage() {
		// Defaults duplicate to true.
		return getImage(true);
	}

	/**
	 * Returns image of the {@link NFace} object.
	 * @param duplicate Passed on to the handle wrapping of the returned image.
	 * @return Image of the {@link NFace} object.
	 */
	public NImage getImage(boolean duplicate) {
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NFaceGetImage(getHandle(), imageRef));
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = fromHandle(hImage, true, duplicate, NImage.class);
			// Cleared only after wrapping succeeds; until then, finally releases the handle.
			hImage = null;
			return image;
		} finally {
			unref(hImage);
		}
	}

	private static native int NFaceSetImage(HNObject face, HNObject image);

	/**
	 * Assigns image to the {@link NFace} object.
	 * @param image the image to assign, or {@code null}.
	 */
	public void setImage(NImage image) {
		// Null is passed as HNObject.NULL instead of dereferencing image, so passing null does not
		// throw here.
		NResult.check(NFaceSetImage(getHandle(), image == null ? HNObject.NULL : image.getHandle()));
	}

	static native int NFaceGetObjectCount(HNObject faceHandle, IntByReference objectCountReference);

	static native int NFaceGetObjects(HNObject faceHandle, PointerByReference objects, IntByReference objectCount);

	static native int NFaceGetObject(HNObject faceHandle, int index, HNObjectByReference objectRef);

	static native int NFaceAddObjectsCollectionChanged(HNObject faceHandle, HNCallback callback);

	static native int NFaceRemoveObjectsCollectionChanged(HNObject faceHandle, HNCallback callback);

	/**
	 * Returns collection of object attributes.
	 * @return Collection of object attributes.
	 */
	public ObjectCollection getObjects() {
		return objects;
	}

	// ===========================================================
	// Nested classes
	// ===========================================================

	/**
	 * Read-only collection of the {@link NLAttributes} objects of a face.
	 */
	public static final class ObjectCollection extends NObjectReadOnlyCollection<NLAttributes> {

		protected ObjectCollection(NFace face) {
			super(NLAttributes.class, face);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NFace.NFaceAddObjectsCollectionChanged(handle, callback);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NLAttributes> array, int index) {
			// Only the out-parameter variant is backed by native code; supportsGetAllOut reports
			// true for it.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference objects, IntByReference objectCount) {
			return NFace.NFaceGetObjects(handle, objects, objectCount);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference objectRef) {
			return NFace.NFaceGetObject(handle, index, objectRef);
		}

		@Override
		protected TargetTransform getObjectToCollection() {
			return new NFaceObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NFace.NFaceRemoveObjectsCollectionChanged(handle, callback);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NFace.NFaceGetObjectCount(handle, size);
		}

		@Override
		protected boolean supportsCollectionChanged() {
			// Change notifications are backed by the native add and remove callback functions
			// above.
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}
}
