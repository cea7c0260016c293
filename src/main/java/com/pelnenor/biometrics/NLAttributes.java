/*
 * Wraps a native face-attributes object held by handle and exposes each attribute as a getter or
 * setter that forwards to a JNA direct-mapped function registered in the static initializer. The
 * scalar and structure accessors pass getHandle() plus a value or out-reference to a native
 * function and hand the returned status to NResult.check before reading any result. Point and
 * rectangle values travel through temporary NLFeaturePointData or NRectData structures that are
 * disposed in finally blocks, while the template and thumbnail getters wrap a returned handle with
 * a chosen ownership. The nested FeaturePointCollection maps NStructureCollection list operations
 * onto the feature-point natives, using the same handle as the attribute accessors.
 */
package com.pelnenor.biometrics;

import android.graphics.Rect;

import com.pelnenor.biometrics.jna.NLFeaturePointData;
import com.pelnenor.geometry.jna.NRectData;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NTypes.TargetTransform;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.EnumSet;

/**
 * Apart from the featurePoints view, the attribute values live on the native side and are reached
 * through the handle; whether this wrapper owns that handle depends on the constructor used.
 */
public final class NLAttributes extends NBiometricAttributes {

	/**
	 * List view over the feature points stored in the native object: it keeps no copy of its own,
	 * and each supported operation calls a feature-point native with the owner's handle. Change
	 * callbacks, bulk copy into an array, range removal, the object transform and the
	 * single-argument add have no native counterpart here and throw UnsupportedOperationException.
	 */
	public static final class FeaturePointCollection extends NStructureCollection<NLFeaturePoint, NLFeaturePointData> {

		FeaturePointCollection(NLAttributes owner) {
			// Supplies the element type, its native structure type and the owning attributes
			// object to the base collection.
			super(NLFeaturePoint.class, NLFeaturePointData.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Not backed by a native call; appending is available through addWithOutIndexNative, which
		 * also reports where the item landed.
		 */
		@Override
		protected int addNative(HNObject handle, NLFeaturePointData item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, NLFeaturePointData item) {
			// Inserts at the given position instead of appending.
			return NLAttributesInsertFeaturePoint(handle, index, item);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NLFeaturePointData item, IntByReference index) {
			// NLAttributesAddFeaturePoint appends the item and writes its new position into index.
			return NLAttributesAddFeaturePoint(handle, item, index);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NLAttributesClearFeaturePoints(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<NLFeaturePoint, NLFeaturePointData> target, int index) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The native call returns a pointer to the stored items and their count through the two
		 * references, which is the bulk read this collection offers instead of getAllNative.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference itemsPtrRef, IntByReference itemsCountRef) {
			return NLAttributesGetFeaturePoints(handle, itemsPtrRef, itemsCountRef);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			// Capacity is tracked natively and may differ from the count returned by sizeNative.
			return NLAttributesGetFeaturePointCapacity(handle, capacity);
		}

		@Override
		protected int getNative(HNObject handle, int index, NLFeaturePointData item) {
			return NLAttributesGetFeaturePoint(handle, index, item);
		}

		@Override
		protected TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removes one point by position; multi-item removal throws in removeRangeNative.
			return NLAttributesRemoveFeaturePointAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return NLAttributesSetFeaturePointCapacity(handle, capacity);
		}

		@Override
		protected int setNative(HNObject handle, int index, NLFeaturePointData item) {
			// Overwrites the point at index in place, without changing the count.
			return NLAttributesSetFeaturePoint(handle, index, item);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NLAttributesGetFeaturePointCount(handle, size);
		}

		/**
		 * Signals that addWithOutIndexNative is implemented, since the plain addNative throws.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		/**
		 * Signals that getAllOutNative is implemented, since getAllNative throws.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	};

	static {
		// JNA direct mapping: binds the static native methods of this class to the same-named
		// functions in the library named by NBiometrics.NATIVE_LIBRARY, so it has to run before
		// any of them is called, which the static initializer ensures.
		Native.register(NLAttributes.class, NBiometrics.NATIVE_LIBRARY);
		// Registers with NTypeMap the native type query, this class, a factory that wraps a raw
		// handle, and NFace.class.
		NTypeMap.add(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NLAttributesTypeOf(typeRef);
			}
		}, NLAttributes.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles arriving through this factory are wrapped with takeOwnership false.
				return new NLAttributes(handle, false);
			}
		}, NFace.class);
	}

	/**
	 * Created once per instance and returned as the same object by every getFeaturePoints call;
	 * its reads and writes go through this object's handle, so it follows changes made to the
	 * native data.
	 */
	private final FeaturePointCollection featurePoints = new FeaturePointCollection(this);

	public NLAttributes() {
		// Creates a fresh native object and takes ownership of the new handle.
		this(create(), true);
	}

	/**
	 * Wraps an existing handle; takeOwnership decides whether this wrapper takes ownership of it,
	 * as the type-map factory does with false.
	 */
	NLAttributes(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	/**
	 * NLAttributesCreate writes the new handle into handleRef; the status is checked before the
	 * handle is read and returned.
	 */
	private static HNObject create() {
		HNObjectByReference handleRef = new HNObjectByReference();
		int res = NLAttributesCreate(handleRef);
		NResult.check(res);
		return handleRef.getValue();
	}

	/**
	 * Queries the native type descriptor of this class and wraps it as an NType with both flags
	 * set to true.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		int res = NLAttributesTypeOf(typeRef);
		NResult.check(res);
		HNObject value = typeRef.getValue();
		try {
			NType type = fromHandle(value, true, true, NType.class);
			// Clearing value after the wrap succeeds means the finally block passes null to unref
			// instead of the handle now held by the NType; if fromHandle throws, the original
			// handle reaches unref.
			value = null;
			return type;
		} finally {
			unref(value);
		}
	}

	@Override
	public NFace getOwner() {
		return (NFace) super.getOwner();
	}

	public int getAge() {
		ByteByReference age = new ByteByReference();
		NResult.check(NLAttributesGetAge(getHandle(), age));
		// The native age is one byte and Java bytes are signed, so masking with 0xFF yields
		// 0..255; a stored byte of -56 comes back as 200 rather than -56.
		return age.getValue() & 0xFF;
	}

	/**
	 * Unlike getAge, the byte is returned unmasked, so a native value of 200 reads as -56; the
	 * other byte-valued confidence and quality getters behave the same way.
	 */
	public byte getBackgroundUniformity() {
		ByteByReference backgroundUniformity = new ByteByReference();
		NResult.check(NLAttributesGetBackgroundUniformity(getHandle(), backgroundUniformity));
		return backgroundUniformity.getValue();
	}

	/**
	 * Plain int passthrough; no range is enforced on this side.
	 */
	public int getBaseFrameIndex() {
		IntByReference frameIndex = new IntByReference();
		NResult.check(NLAttributesGetBaseFrameIndex(getHandle(), frameIndex));
		return frameIndex.getValue();
	}

	public byte getBlinkConfidence() {
		ByteByReference blinkConfidence = new ByteByReference();
		NResult.check(NLAttributesGetBlinkConfidence(getHandle(), blinkConfidence));
		return blinkConfidence.getValue();
	}

	/**
	 * Native writes into a temporary NRectData that is freed in the finally block whether or not
	 * the status check passes.
	 */
	public Rect getBoundingRect() {
		NRectData rect = new NRectData();
		try {
			NResult.check(NLAttributesGetBoundingRect(getHandle(), rect));
			// getObject converts to an android Rect before the finally block disposes the
			// structure, so the returned Rect does not depend on it.
			return rect.getObject();
		} finally {
			rect.dispose();
		}
	}

	public byte getDarkGlassesConfidence() {
		ByteByReference darkGlassesConfidence = new ByteByReference();
		NResult.check(NLAttributesGetDarkGlassesConfidence(getHandle(), darkGlassesConfidence));
		return darkGlassesConfidence.getValue();
	}

	public byte getEmotionAngerConfidence() {
		ByteByReference emotionAngerConfidence = new ByteByReference();
		NResult.check(NLAttributesGetEmotionAngerConfidence(getHandle(), emotionAngerConfidence));
		return emotionAngerConfidence.getValue();
	}

	public byte getEmotionDisgustConfidence() {
		ByteByReference emotionDisgustConfidence = new ByteByReference();
		NResult.check(NLAttributesGetEmotionDisgustConfidence(getHandle(), emotionDisgustConfidence));
		return emotionDisgustConfidence.getValue();
	}

	public byte getEmotionFearConfidence() {
		ByteByReference emotionFearConfidence = new ByteByReference();
		NResult.check(NLAttributesGetEmotionFearConfidence(getHandle(), emotionFearConfidence));
		return emotionFearConfidence.getValue();
	}

	public byte getEmotionHappinessConfidence() {
		ByteByReference emotionHappinessConfidence = new ByteByReference();
		NResult.check(NLAttributesGetEmotionHappinessConfidence(getHandle(), emotionHappinessConfidence));
		return emotionHappinessConfidence.getValue();
	}

	public byte getEmotionNeutralConfidence() {
		ByteByReference emotionNeutralConfidence = new ByteByReference();
		NResult.check(NLAttributesGetEmotionNeutralConfidence(getHandle(), emotionNeutralConfidence));
		return emotionNeutralConfidence.getValue();
	}

	public byte getEmotionSadnessConfidence() {
		ByteByReference emotionSadnessConfidence = new ByteByReference();
		NResult.check(NLAttributesGetEmotionSadnessConfidence(getHandle(), emotionSadnessConfidence));
		return emotionSadnessConfidence.getValue();
	}

	public byte getEmotionSurpriseConfidence() {
		ByteByReference emotionSurpriseConfidence = new ByteByReference();
		NResult.check(NLAttributesGetEmotionSurpriseConfidence(getHandle(), emotionSurpriseConfidence));
		return emotionSurpriseConfidence.getValue();
	}

	/**
	 * The native int code is mapped to an enum constant by NLExpression.get.
	 */
	public NLExpression getExpression() {
		IntByReference expression = new IntByReference();
		NResult.check(NLAttributesGetExpression(getHandle(), expression));
		return NLExpression.get(expression.getValue());
	}

	public byte getExpressionConfidence() {
		ByteByReference expressionConfidence = new ByteByReference();
		NResult.check(NLAttributesGetExpressionConfidence(getHandle(), expressionConfidence));
		return expressionConfidence.getValue();
	}

	/**
	 * Returns the shared live view, not a snapshot; later edits through it change the native
	 * object.
	 */
	public FeaturePointCollection getFeaturePoints() {
		return featurePoints;
	}

	/**
	 * The native int code is mapped to an enum constant by NGender.get.
	 */
	public NGender getGender() {
		IntByReference gender = new IntByReference();
		NResult.check(NLAttributesGetGender(getHandle(), gender));
		return NGender.get(gender.getValue());
	}

	public byte getGenderConfidence() {
		ByteByReference genderConfidence = new ByteByReference();
		NResult.check(NLAttributesGetGenderConfidence(getHandle(), genderConfidence));
		return genderConfidence.getValue();
	}

	public byte getGlassesConfidence() {
		ByteByReference glassesConfidence = new ByteByReference();
		NResult.check(NLAttributesGetGlassesConfidence(getHandle(), glassesConfidence));
		return glassesConfidence.getValue();
	}

	public byte getGrayscaleDensity() {
		ByteByReference grayscaleDensity = new ByteByReference();
		NResult.check(NLAttributesGetGrayscaleDensity(getHandle(), grayscaleDensity));
		return grayscaleDensity.getValue();
	}

	/**
	 * Reads into a temporary NLFeaturePointData, converts it with getObject, then disposes the
	 * structure in finally; the mouth, nose and right-eye getters follow the same sequence.
	 */
	public NLFeaturePoint getLeftEyeCenter() {
		NLFeaturePointData leftEyeCenter = new NLFeaturePointData();
		try {
			NResult.check(NLAttributesGetLeftEyeCenter(getHandle(), leftEyeCenter));
			return leftEyeCenter.getObject();
		} finally {
			leftEyeCenter.dispose();
		}
	}

	/**
	 * The native int is converted to an EnumSet by NLivenessAction.getSet; this class declares
	 * getters but no setters for the liveness action, score and target yaw.
	 */
	public EnumSet<NLivenessAction> getLivenessAction() {
		IntByReference livenessAction = new IntByReference();
		NResult.check(NLAttributesGetLivenessAction(getHandle(), livenessAction));
		return NLivenessAction.getSet(livenessAction.getValue());
	}

	public byte getLivenessScore() {
		ByteByReference livenessScore = new ByteByReference();
		NResult.check(NLAttributesGetLivenessScore(getHandle(), livenessScore));
		return livenessScore.getValue();
	}

	public float getLivenessTargetYaw() {
		FloatByReference livenessTargetYaw = new FloatByReference();
		NResult.check(NLAttributesGetLivenessTargetYaw(getHandle(), livenessTargetYaw));
		return livenessTargetYaw.getValue();
	}

	public NLFeaturePoint getMouthCenter() {
		NLFeaturePointData mouthCenter = new NLFeaturePointData();
		try {
			NResult.check(NLAttributesGetMouthCenter(getHandle(), mouthCenter));
			return mouthCenter.getObject();
		} finally {
			mouthCenter.dispose();
		}
	}

	public byte getMouthOpenConfidence() {
		ByteByReference mouthOpenConfidence = new ByteByReference();
		NResult.check(NLAttributesGetMouthOpenConfidence(getHandle(), mouthOpenConfidence));
		return mouthOpenConfidence.getValue();
	}

	public NLFeaturePoint getNoseTip() {
		NLFeaturePointData noseTip = new NLFeaturePointData();
		try {
			NResult.check(NLAttributesGetNoseTip(getHandle(), noseTip));
			return noseTip.getObject();
		} finally {
			noseTip.dispose();
		}
	}

	public float getPitch() {
		FloatByReference pitch = new FloatByReference();
		NResult.check(NLAttributesGetPitch(getHandle(), pitch));
		return pitch.getValue();
	}

	/**
	 * The native int is expanded into an EnumSet by NLProperty.getSet; setProperties folds a set
	 * back into an int with NTypes.getValue.
	 */
	public EnumSet<NLProperty> getProperties() {
		IntByReference property = new IntByReference();
		NResult.check(NLAttributesGetProperties(getHandle(), property));
		return NLProperty.getSet(property.getValue());
	}

	public NLFeaturePoint getRightEyeCenter() {
		NLFeaturePointData rightEyeCenter = new NLFeaturePointData();
		try {
			NResult.check(NLAttributesGetRightEyeCenter(getHandle(), rightEyeCenter));
			return rightEyeCenter.getObject();
		} finally {
			rightEyeCenter.dispose();
		}
	}

	public float getRoll() {
		FloatByReference roll = new FloatByReference();
		NResult.check(NLAttributesGetRoll(getHandle(), roll));
		return roll.getValue();
	}

	public byte getSharpness() {
		ByteByReference sharpness = new ByteByReference();
		NResult.check(NLAttributesGetSharpness(getHandle(), sharpness));
		return sharpness.getValue();
	}

	/**
	 * Defaults to taking ownership of the returned template handle.
	 */
	public NLTemplate getTemplate() {
		return getTemplate(true);
	}

	/**
	 * takeOwnership is forwarded to fromHandle to decide whether the returned NLTemplate takes
	 * ownership of the native template handle.
	 */
	public NLTemplate getTemplate(boolean takeOwnership) {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NLAttributesGetTemplate(getHandle(), handleRef));
		HNObject value = handleRef.getValue();
		try {
			NLTemplate template = fromHandle(value, true, takeOwnership, NLTemplate.class);
			// Once the wrapper holds the handle, value is cleared so the finally block passes null
			// to unref; if fromHandle throws, the handle itself reaches unref.
			value = null;
			return template;
		} finally {
			unref(value);
		}
	}

	/**
	 * Defaults to taking ownership of the returned image handle.
	 */
	public NImage getThumbnail() {
		return getThumbnail(true);
	}

	public NImage getThumbnail(boolean takeOwnership) {
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NLAttributesGetThumbnail(getHandle(), imageRef));
		HNObject imagePtr = imageRef.getValue();
		try {
			NImage image = fromHandle(imagePtr, true, takeOwnership, NImage.class);
			// Same release pattern as getTemplate: cleared after a successful wrap, otherwise the
			// handle reaches unref in the finally block.
			imagePtr = null;
			return image;
		} finally {
			unref(imagePtr);
		}
	}

	public float getYaw() {
		FloatByReference yaw = new FloatByReference();
		NResult.check(NLAttributesGetYaw(getHandle(), yaw));
		return yaw.getValue();
	}

	/**
	 * Accepts 0..255 as the unsigned byte read back by getAge; the narrowing cast keeps the low 8
	 * bits, so 200 is sent as byte -56 and getAge returns 200.
	 */
	public void setAge(int value) {
		// Only the upper bound is checked here, before the narrowing cast would discard the high
		// bits.
		if (value > 255) throw new IllegalArgumentException("value must be in range [0..255].");
		NResult.check(NLAttributesSetAge(getHandle(), (byte) value));
	}

	/**
	 * The byte is widened with sign extension to match the native int parameter.
	 */
	public void setBackgroundUniformity(byte value) {
		NResult.check(NLAttributesSetBackgroundUniformity(getHandle(), value));
	}

	public void setBaseFrameIndex(int index) {
		NResult.check(NLAttributesSetBaseFrameIndex(getHandle(), index));
	}

	public void setBlinkConfidence(byte value) {
		NResult.check(NLAttributesSetBlinkConfidence(getHandle(), value));
	}

	/**
	 * Copies the Rect into a temporary NRectData before the native call and disposes the structure
	 * afterwards, also when the status check fails.
	 */
	public void setBoundingRect(Rect value) {
		NRectData data = new NRectData();
		try {
			data.setObject(value);
			NResult.check(NLAttributesSetBoundingRect(getHandle(), data));
		} finally {
			data.dispose();
		}
	}

	public void setDarkGlassesConfidence(byte value) {
		NResult.check(NLAttributesSetDarkGlassesConfidence(getHandle(), value));
	}

	public void setEmotionAngerConfidence(byte value) {
		NResult.check(NLAttributesSetEmotionAngerConfidence(getHandle(), value));
	}

	public void setEmotionDisgustConfidence(byte value) {
		NResult.check(NLAttributesSetEmotionDisgustConfidence(getHandle(), value));
	}

	public void setEmotionFearConfidence(byte value) {
		NResult.check(NLAttributesSetEmotionFearConfidence(getHandle(), value));
	}

	public void setEmotionHappinessConfidence(byte value) {
		NResult.check(NLAttributesSetEmotionHappinessConfidence(getHandle(), value));
	}

	public void setEmotionNeutralConfidence(byte value) {
		NResult.check(NLAttributesSetEmotionNeutralConfidence(getHandle(), value));
	}

	public void setEmotionSadnessConfidence(byte value) {
		NResult.check(NLAttributesSetEmotionSadnessConfidence(getHandle(), value));
	}

	public void setEmotionSurpriseConfidence(byte value) {
		NResult.check(NLAttributesSetEmotionSurpriseConfidence(getHandle(), value));
	}

	public void setExpression(NLExpression value) {
		// Explicit null check with the parameter name, made before value.getValue() is reached.
		if (value == null) throw new NullPointerException("value");
		NResult.check(NLAttributesSetExpression(getHandle(), value.getValue()));
	}

	public void setExpressionConfidence(byte value) {
		NResult.check(NLAttributesSetExpressionConfidence(getHandle(), value));
	}

	public void setGender(NGender value) {
		// Explicit null check with the parameter name, made before value.getValue() is reached.
		if (value == null) throw new NullPointerException("value");
		NResult.check(NLAttributesSetGender(getHandle(), value.getValue()));
	}

	public void setGenderConfidence(byte value) {
		NResult.check(NLAttributesSetGenderConfidence(getHandle(), value));
	}

	public void setGlassesConfidence(byte value) {
		NResult.check(NLAttributesSetGlassesConfidence(getHandle(), value));
	}

	public void setGrayscaleDensity(byte value) {
		NResult.check(NLAttributesSetGrayscaleDensity(getHandle(), value));
	}

	/**
	 * Converts the point into a temporary NLFeaturePointData, passes it to the native setter and
	 * disposes it in finally; the mouth, nose and right-eye setters follow the same sequence.
	 */
	public void setLeftEyeCenter(NLFeaturePoint value) {
		NLFeaturePointData leftEyeCenter = new NLFeaturePointData();
		try {
			leftEyeCenter.setObject(value);
			NResult.check(NLAttributesSetLeftEyeCenter(getHandle(), leftEyeCenter));
		} finally {
			leftEyeCenter.dispose();
		}
	}

	public void setMouthCenter(NLFeaturePoint value) {
		NLFeaturePointData mouthCenter = new NLFeaturePointData();
		try {
			mouthCenter.setObject(value);
			NResult.check(NLAttributesSetMouthCenter(getHandle(), mouthCenter));
		} finally {
			mouthCenter.dispose();
		}
	}

	public void setMouthOpenConfidence(byte value) {
		NResult.check(NLAttributesSetMouthOpenConfidence(getHandle(), value));
	}

	public void setNoseTip(NLFeaturePoint value) {
		NLFeaturePointData noseTip = new NLFeaturePointData();
		try {
			noseTip.setObject(value);
			NResult.check(NLAttributesSetNoseTip(getHandle(), noseTip));
		} finally {
			noseTip.dispose();
		}
	}

	public void setPitch(float value) {
		NResult.check(NLAttributesSetPitch(getHandle(), value));
	}

	public void setProperties(EnumSet<NLProperty> value) {
		// Explicit null check with the parameter name, made before NTypes.getValue folds the set
		// into the native int.
		if (value == null) throw new NullPointerException("value");
		NResult.check(NLAttributesSetProperties(getHandle(), NTypes.getValue(value)));
	}

	public void setRightEyeCenter(NLFeaturePoint value) {
		NLFeaturePointData rightEyeCenter = new NLFeaturePointData();
		try {
			rightEyeCenter.setObject(value);
			NResult.check(NLAttributesSetRightEyeCenter(getHandle(), rightEyeCenter));
		} finally {
			rightEyeCenter.dispose();
		}
	}

	public void setRoll(float value) {
		NResult.check(NLAttributesSetRoll(getHandle(), value));
	}

	public void setSharpness(byte value) {
		NResult.check(NLAttributesSetSharpness(getHandle(), value));
	}

	public void setTemplate(NLTemplate value) {
		// toHandle converts the NLTemplate wrapper to the raw handle that the native setter takes.
		NResult.check(NLAttributesSetTemplate(getHandle(), toHandle(value)));
	}

	public void setThumbnail(NImage value) {
		// toHandle converts the NImage wrapper to the raw handle that the native setter takes.
		NResult.check(NLAttributesSetThumbnail(getHandle(), toHandle(value)));
	}

	public void setYaw(float value) {
		NResult.check(NLAttributesSetYaw(getHandle(), value));
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	private static native int NLAttributesCreate(HNObjectByReference handleRef);

	/**
	 * Package-private and used both by nativeTypeOf and by the NativeTypeOf callback registered in
	 * the static initializer.
	 */
	static native int NLAttributesTypeOf(HNObjectByReference typeRef);

	/**
	 * Each native below returns a status code for NResult.check; getters write their result
	 * through the by-reference or structure argument.
	 */
	private static native int NLAttributesGetAge(HNObject handle, ByteByReference age);

	private static native int NLAttributesSetAge(HNObject handle, byte age);

	private static native int NLAttributesGetBackgroundUniformity(HNObject handle, ByteByReference backgroundUniformity);

	/**
	 * Declared with an int parameter, so the Java caller's byte is widened before the call; the
	 * same applies to grayscale density and sharpness.
	 */
	private static native int NLAttributesSetBackgroundUniformity(HNObject handle, int value);

	private static native int NLAttributesGetBaseFrameIndex(HNObject handle, IntByReference frameIndex);

	private static native int NLAttributesSetBaseFrameIndex(HNObject handle, int index);

	private static native int NLAttributesGetBlinkConfidence(HNObject handle, ByteByReference blinkConfidence);

	private static native int NLAttributesSetBlinkConfidence(HNObject handle, byte value);

	private static native int NLAttributesGetBoundingRect(HNObject handle, NRectData rect);

	private static native int NLAttributesSetBoundingRect(HNObject handle, NRectData value);

	private static native int NLAttributesGetDarkGlassesConfidence(HNObject handle, ByteByReference darkGlassesConfidence);

	private static native int NLAttributesSetDarkGlassesConfidence(HNObject handle, byte value);

	private static native int NLAttributesGetEmotionAngerConfidence(HNObject handle, ByteByReference emotionAngerConfidence);

	private static native int NLAttributesSetEmotionAngerConfidence(HNObject handle, byte value);

	private static native int NLAttributesGetEmotionDisgustConfidence(HNObject handle, ByteByReference emotionDisgustConfidence);

	private static native int NLAttributesSetEmotionDisgustConfidence(HNObject handle, byte value);

	private static native int NLAttributesGetEmotionFearConfidence(HNObject handle, ByteByReference emotionFearConfidence);

	private static native int NLAttributesSetEmotionFearConfidence(HNObject handle, byte value);

	private static native int NLAttributesGetEmotionHappinessConfidence(HNObject handle, ByteByReference emotionHappinessConfidence);

	private static native int NLAttributesSetEmotionHappinessConfidence(HNObject handle, byte value);

	private static native int NLAttributesGetEmotionNeutralConfidence(HNObject handle, ByteByReference emotionNeutralConfidence);

	private static native int NLAttributesSetEmotionNeutralConfidence(HNObject handle, byte value);

	private static native int NLAttributesGetEmotionSadnessConfidence(HNObject handle, ByteByReference emotionSadnessConfidence);

	private static native int NLAttributesSetEmotionSadnessConfidence(HNObject handle, byte value);

	private static native int NLAttributesGetEmotionSurpriseConfidence(HNObject handle, ByteByReference emotionSurpriseConfidence);

	private static native int NLAttributesSetEmotionSurpriseConfidence(HNObject handle, byte value);

	private static native int NLAttributesGetExpression(HNObject handle, IntByReference expression);

	private static native int NLAttributesSetExpression(HNObject handle, int value);

	private static native int NLAttributesGetExpressionConfidence(HNObject handle, ByteByReference expressionConfidence);

	private static native int NLAttributesSetExpressionConfidence(HNObject handle, byte value);

	/**
	 * The feature-point natives are package-private and are called from FeaturePointCollection
	 * instead of from public accessors of this class.
	 */
	static native int NLAttributesGetFeaturePointCapacity(HNObject handle, IntByReference capacity);

	static native int NLAttributesSetFeaturePointCapacity(HNObject handle, int capacity);

	/**
	 * Writes a pointer to the stored points and their count through the two references.
	 */
	static native int NLAttributesGetFeaturePoints(HNObject handle, PointerByReference structuresPtrRef, IntByReference structuresCountRef);

	static native int NLAttributesGetFeaturePointCount(HNObject handle, IntByReference count);

	/**
	 * Appends the point and reports its new position through index.
	 */
	static native int NLAttributesAddFeaturePoint(HNObject handle, NLFeaturePointData item, IntByReference index);

	static native int NLAttributesInsertFeaturePoint(HNObject handle, int index, NLFeaturePointData item);

	static native int NLAttributesRemoveFeaturePointAt(HNObject handle, int index);

	static native int NLAttributesSetFeaturePoint(HNObject handle, int index, NLFeaturePointData item);

	static native int NLAttributesGetFeaturePoint(HNObject handle, int index, NLFeaturePointData item);

	static native int NLAttributesClearFeaturePoints(HNObject handle);

	private static native int NLAttributesGetGender(HNObject handle, IntByReference gender);

	private static native int NLAttributesSetGender(HNObject handle, int value);

	private static native int NLAttributesGetGenderConfidence(HNObject handle, ByteByReference genderConfidence);

	private static native int NLAttributesSetGenderConfidence(HNObject handle, byte value);

	private static native int NLAttributesGetGlassesConfidence(HNObject handle, ByteByReference glassesConfidence);

	private static native int NLAttributesSetGlassesConfidence(HNObject handle, byte value);

	private static native int NLAttributesGetGrayscaleDensity(HNObject handle, ByteByReference grayscaleDensity);

	private static native int NLAttributesSetGrayscaleDensity(HNObject handle, int value);

	private static native int NLAttributesGetLeftEyeCenter(HNObject handle, NLFeaturePointData leftEyeCenter);

	private static native int NLAttributesSetLeftEyeCenter(HNObject handle, NLFeaturePointData value);

	private static native int NLAttributesGetLivenessAction(HNObject handle, IntByReference livenessAction);

	private static native int NLAttributesGetLivenessScore(HNObject handle, ByteByReference livenessScore);

	private static native int NLAttributesGetLivenessTargetYaw(HNObject handle, FloatByReference livenessTargetYaw);

	private static native int NLAttributesGetMouthCenter(HNObject handle, NLFeaturePointData mouthCenter);

	private static native int NLAttributesSetMouthCenter(HNObject handle, NLFeaturePointData value);

	private static native int NLAttributesGetMouthOpenConfidence(HNObject handle, ByteByReference mouthOpenConfidence);

	private static native int NLAttributesSetMouthOpenConfidence(HNObject handle, byte value);

	private static native int NLAttributesGetNoseTip(HNObject handle, NLFeaturePointData noseTip);

	private static native int NLAttributesSetNoseTip(HNObject handle, NLFeaturePointData value);

	private static native int NLAttributesGetPitch(HNObject handle, FloatByReference pitch);

	private static native int NLAttributesSetPitch(HNObject handle, float pitch);

	private static native int NLAttributesGetProperties(HNObject handle, IntByReference property);

	private static native int NLAttributesSetProperties(HNObject handle, int value);

	private static native int NLAttributesGetRightEyeCenter(HNObject handle, NLFeaturePointData rightEyeCenter);

	private static native int NLAttributesSetRightEyeCenter(HNObject handle, NLFeaturePointData value);

	private static native int NLAttributesGetRoll(HNObject handle, FloatByReference roll);

	private static native int NLAttributesSetRoll(HNObject handle, float roll);

	private static native int NLAttributesGetSharpness(HNObject handle, ByteByReference sharpness);

	private static native int NLAttributesSetSharpness(HNObject handle, int value);

	/**
	 * Writes a template handle into templateRef, which getTemplate wraps with the caller's
	 * ownership choice.
	 */
	private static native int NLAttributesGetTemplate(HNObject handle, HNObjectByReference templateRef);

	private static native int NLAttributesSetTemplate(HNObject handle, HNObject value);

	/**
	 * Writes an image handle into imageRef, which getThumbnail wraps with the caller's ownership
	 * choice.
	 */
	private static native int NLAttributesGetThumbnail(HNObject handle, HNObjectByReference imageRef);

	private static native int NLAttributesSetThumbnail(HNObject handle, HNObject value);

	private static native int NLAttributesGetYaw(HNObject handle, FloatByReference yaw);

	private static native int NLAttributesSetYaw(HNObject handle, float yaw);

}
