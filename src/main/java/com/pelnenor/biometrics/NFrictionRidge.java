/*
 * Base wrapper for a native friction-ridge object and the parent of NFinger and NFoot. Each getter
 * and setter forwards the object's handle to one native function and checks the returned status.
 * Images (original, binarized, ridge skeleton and the deprecated processed one) are fetched as
 * NImage wrappers, while position and impression type cross the boundary as enum int values. Two
 * collection fields expose the attribute objects and the possible positions, and the package
 * native functions they call are declared here. Static factories build instances from an image and
 * template or from a position.
 */
package com.pelnenor.biometrics;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public class NFrictionRidge extends NBiometric {

	// ===========================================================
	// Private fields
	// =========================================================== 

	static {
		Native.register(NFrictionRidge.class, NBiometrics.NATIVE_LIBRARY);
		// Native.register binds every native method of this class to the biometrics library, and
		// the class initializer does this before any of them can be called.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NFrictionRidgeTypeOf(pType);
			}

		}, NFrictionRidge.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles registered for this type are wrapped with incrementRef false.
				return new NFrictionRidge(handle, false);
			}
		}, NFinger.class, NPalm.class, NToe.class, NFoot.class, NImage.class, NFAttributes.class, NFRecord.class);
	}

	/**
	 * Field initializers run after the superclass constructor returns, so each collection is built
	 * once per wrapper and captures this. getObjects and getPossiblePositions return these same
	 * instances on every call.
	 */
	private final NFrictionRidge$ObjectCollection objects = new NFrictionRidge$ObjectCollection(this);
	private final NFrictionRidge$PossiblePositionCollection possiblePositions = new NFrictionRidge$PossiblePositionCollection(this);

	// ===========================================================
	// Protected constructors
	// =========================================================== 

	protected NFrictionRidge(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	// ===========================================================
	// Public static methods
	// =========================================================== 

	/*package*/static native int NFrictionRidgeTypeOf(HNObjectByReference pType);

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NFrictionRidgeTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			// Once fromHandle succeeds the local is cleared, so the finally block passes unref a
			// non-null handle only if wrapping threw.
			NType nType = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return nType;
		} finally {
			NObject.unref(handle);
		}
	}

	public static NFrictionRidge fromImageAndTemplate(NImage image, NFRecord templ) {
		HNObjectByReference handle = new HNObjectByReference();
		// Both arguments are converted with toHandle, and the native call writes the new object's
		// handle into handle.
		NResult.check(NFrictionRidgeFromImageAndTemplate(toHandle(image), toHandle(templ), handle));
		HNObject hNFrictionRidge = handle.getValue();
		try {
			// Uses the two-argument fromHandle, with the same clear-then-unref pattern as
			// nativeTypeOf so the handle is released only on failure.
			NFrictionRidge ridge = fromHandle(hNFrictionRidge, NFrictionRidge.class);
			hNFrictionRidge = null;
			return ridge;
		} finally {
			unref(hNFrictionRidge);
		}
	}

	private static native int NFrictionRidgeFromImageAndTemplate(HNObject hImage, HNObject hTemplate, HNObjectByReference phfrdObject);

	public static NFrictionRidge fromPosition(NFPosition position) {
		// A null position is rejected in Java because its int value is needed for the native call.
		if (position == null)
			throw new NullPointerException("position");
		HNObjectByReference hFrictionRidge = new HNObjectByReference();
		NResult.check(NFrictionRidgeFromPosition(position.getValue(), hFrictionRidge));
		HNObject hNFrictionRidge = hFrictionRidge.getValue();
		try {
			NFrictionRidge ridge = fromHandle(hNFrictionRidge, NFrictionRidge.class);
			hNFrictionRidge = null;
			return ridge;
		} finally {
			unref(hNFrictionRidge);
		}
	}

	private static native int NFrictionRidgeFromPosition(int position, HNObjectByReference phfrdObject);

	// ===========================================================
	// Public methods
	// =========================================================== 

	public NImage getBinarizedImage() {
		return getBinarizedImage(true);
	}

	public NImage getBinarizedImage(boolean incrementRef) {
		HNObjectByReference hImage = new HNObjectByReference();
		// The native getter writes the image handle into hImage. fromHandle then wraps it,
		// forwarding incrementRef as its third argument while the second is fixed at true.
		NResult.check(NFrictionRidgeGetBinarizedImage(getHandle(), hImage));
		HNObject hNImage = hImage.getValue();
		try {
			NImage image = fromHandle(hNImage, true, incrementRef, NImage.class);
			hNImage = null;
			return image;
		} finally {
			unref(hNImage);
		}
	}

	public NImage getImage() {
		return getImage(true);
	}

	public NImage getImage(boolean incrementRef) {
		HNObjectByReference hImage = new HNObjectByReference();
		NResult.check(NFrictionRidgeGetImage(getHandle(), hImage));
		HNObject hNImage = hImage.getValue();
		try {
			// Same wrap-and-release sequence as getBinarizedImage, reading the main image instead.
			NImage image = fromHandle(hNImage, true, incrementRef, NImage.class);
			hNImage = null;
			return image;
		} finally {
			unref(hNImage);
		}
	}

	public final NFImpressionType getImpressionType() {
		IntByReference valueRef = new IntByReference();
		NResult.check(NFrictionRidgeGetImpressionType(getHandle(), valueRef));
		// The native int is mapped back to an enum constant through NFImpressionType.get.
		return NFImpressionType.get(valueRef.getValue());
	}

	public NFrictionRidge$ObjectCollection getObjects() {
		return objects;
	}

	public final NFPosition getPosition() {
		IntByReference valueRef = new IntByReference();
		NResult.check(NFrictionRidgeGetPosition(getHandle(), valueRef));
		// The native int becomes an NFPosition through NFPosition.get, and that lookup decides
		// which constant a given number yields.
		return NFPosition.get(valueRef.getValue());
	}

	public final NFrictionRidge$PossiblePositionCollection getPossiblePositions() {
		return possiblePositions;
	}

	/**
	 * The no-argument overload delegates to the boolean one with incrementRef true.
	 */
	@Deprecated
	public NImage getProcessedImage() {
		return getProcessedImage(true);
	}

	@Deprecated
	public NImage getProcessedImage(boolean incrementRef) {
		HNObjectByReference hImage = new HNObjectByReference();
		NResult.check(NFrictionRidgeGetProcessedImage(getHandle(), hImage));
		HNObject hNImage = hImage.getValue();
		try {
			NImage image = fromHandle(hNImage, true, incrementRef, NImage.class);
			hNImage = null;
			return image;
		} finally {
			unref(hNImage);
		}
	}

	public NImage getRidgeSkeletonImage() {
		return getRidgeSkeletonImage(true);
	}

	/**
	 * Reads the ridge skeleton image with the same wrap-and-release sequence as the other image
	 * getters.
	 */
	public NImage getRidgeSkeletonImage(boolean incrementRef) {
		HNObjectByReference hImage = new HNObjectByReference();
		NResult.check(NFrictionRidgeGetRidgeSkeletonImage(getHandle(), hImage));
		HNObject hNImage = hImage.getValue();
		try {
			NImage image = fromHandle(hNImage, true, incrementRef, NImage.class);
			hNImage = null;
			return image;
		} finally {
			unref(hNImage);
		}
	}

	public void setBinarizedImage(NImage image) {
		// The image is converted with toHandle before it is stored on the native object.
		NResult.check(NFrictionRidgeSetBinarizedImage(getHandle(), toHandle(image)));
	}

	public final void setImage(NImage image) {
		// Unlike the other image setters, this one maps a null image explicitly to HNObject.NULL
		// rather than going through toHandle.
		NResult.check(NFrictionRidgeSetImage(getHandle(), image == null ? HNObject.NULL : image.getHandle()));
	}

	public final void setImpressionType(NFImpressionType value) {
		if (value == null)
			throw new NullPointerException("value");
		// Null is rejected up front because the native setter takes the enum's int value.
		NResult.check(NFrictionRidgeSetImpressionType(getHandle(), value.getValue()));
	}

	public final void setPosition(NFPosition position) {
		if (position == null)
			throw new NullPointerException("value");
		// The position goes to native code as its int value, so null is refused first.
		NResult.check(NFrictionRidgeSetPosition(getHandle(), position.getValue()));
	}

	@Deprecated
	public void setProcessedImage(NImage image) {
		// Stores the deprecated processed image through toHandle, like setBinarizedImage.
		NResult.check(NFrictionRidgeSetProcessedImage(getHandle(), toHandle(image)));
	}

	public void setRidgeSkeletonImage(NImage ridgeSkeletonImage) {
		NResult.check(NFrictionRidgeSetRidgeSkeletonImage(getHandle(), toHandle(ridgeSkeletonImage)));
	}

	// ===========================================================
	// Native methods
	// =========================================================== 

	private static native int NFrictionRidgeGetBinarizedImage(HNObject hObject, HNObjectByReference phImage);

	/**
	 * The natives with package access are also called by the two collection classes; the private
	 * ones are called only by this class's methods.
	 */
	private static native int NFrictionRidgeGetImage(HNObject hObject, HNObjectByReference phImage);

	private static native int NFrictionRidgeGetImpressionType(HNObject hObject, IntByReference pImpressionType);

	/*package*/static native int NFrictionRidgeGetObject(HNObject hObject, int index, HNObjectByReference phAttribute);

	/*package*/static native int NFrictionRidgeGetObjectCount(HNObject hObject, IntByReference objectCount);

	/*package*/static native int NFrictionRidgeGetObjects(HNObject hObject, PointerByReference pArray, IntByReference count);

	private static native int NFrictionRidgeGetPosition(HNObject hObject, IntByReference pPosition);

	/*package*/static native int NFrictionRidgeGetPossiblePosition(HNObject hObject, int index, IntByReference position);

	/*package*/static native int NFrictionRidgeGetPossiblePositionCount(HNObject hObject, IntByReference posPositionCount);

	/*package*/static native int NFrictionRidgeGetPossiblePositions(HNObject hObject, PointerByReference pArray, IntByReference count);

	private static native int NFrictionRidgeGetProcessedImage(HNObject hObject, HNObjectByReference phImage);

	private static native int NFrictionRidgeGetRidgeSkeletonImage(HNObject hObject, HNObjectByReference phImage);

	private static native int NFrictionRidgeSetBinarizedImage(HNObject hObject, HNObject hImage);

	private static native int NFrictionRidgeSetImage(HNObject hObject, HNObject hImage);

	private static native int NFrictionRidgeSetImpressionType(HNObject hObject, int impressionType);

	private static native int NFrictionRidgeSetPosition(HNObject hObject, int position);

	/*package*/static native int NFrictionRidgeSetPossiblePosition(HNObject hObject, int index, int position);

	private static native int NFrictionRidgeSetProcessedImage(HNObject hObject, HNObject hImage);

	private static native int NFrictionRidgeSetRidgeSkeletonImage(HNObject hObject, HNObject hImage);

	/*package*/static native int NFrictionRidgeAddObjectsCollectionChanged(HNObject hCollection, HNCallback handler);

	/*package*/static native int NFrictionRidgeAddPossiblePosition(HNObject hpData, int position, IntByReference pIndex);

	/*package*/static native int NFrictionRidgeClearPossiblePositions(HNObject hpData);

	/*package*/static native int NFrictionRidgeInsertPossiblePosition(HNObject hpData, int index, int position);

	/*package*/static native int NFrictionRidgeRemoveObjectsCollectionChanged(HNObject hCollection, HNCallback handler);

	/*package*/static native int NFrictionRidgeRemovePossiblePositionAt(HNObject hpData, int index);
	
}
