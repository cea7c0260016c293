/*
 * Exposes native friction-ridge biometric attributes as typed getters and setters: position,
 * impression type, NFIQ quality, pattern class and its confidence, rotation, bounding rectangle,
 * image index, and an NFRecord template. Enum values cross the native boundary as ints, through
 * getValue on the way in and each enum's static get on the way out. A rectangle passes through a
 * temporary NRectData that is disposed in a finally block. PossiblePositionCollection presents a
 * native list of alternative positions as an enum collection. The static initializer binds the
 * native methods and registers the wrapper factory, and it must run before any call.
 */
package com.pelnenor.biometrics;

import android.graphics.Rect;

import com.pelnenor.geometry.jna.NRectData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NEnumCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Getters read from the native object on every call and keep no cached copies, so values set
 * through another wrapper of the same handle are seen at once.
 */
public final class NFAttributes extends NBiometricAttributes {
	
	/**
	 * Created once per instance and returned by getPossiblePositions. Its operations act on this
	 * object's handle.
	 */
	private final PossiblePositionCollection possiblePositions = new PossiblePositionCollection(NFAttributes.this);
	
	static {
		// Binds each native method declared here to the biometrics library before the type is
		// registered with NTypeMap.
		Native.register(NFAttributes.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type with a factory that wraps handles as NFAttributes; NFrictionRidge
		// is registered along with it.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ref) {
				return NFAttributesTypeOf(ref);
			}
		}, NFAttributes.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NFAttributes(handle, false);
			}
		}, NFrictionRidge.class);
	}

	/**
	 * Creates attributes with native defaults and takes ownership of the new handle.
	 */
	public NFAttributes() {
		this(create(), true);
	}

	/**
	 * Both arguments are required. Null raises a NullPointerException naming the parameter before
	 * any native call.
	 */
	public NFAttributes(NFImpressionType impressionType, NFPosition position) {
		this(create(impressionType, position), true);
	}

	/**
	 * The registered factory passes false so a wrapped handle stays owned elsewhere; public
	 * constructors pass true.
	 */
	private NFAttributes(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}
	
	private static HNObject create() {
		HNObjectByReference fAttributes = new HNObjectByReference();
		NResult.check(NFAttributesCreateEx(fAttributes));
		return fAttributes.getValue();
	}

	/**
	 * Enum constants go to the native create call as their integer values.
	 */
	private static HNObject create(NFImpressionType impressionType, NFPosition position) {
		if (impressionType == null) {
			throw new NullPointerException("impressionType");
		}
		if (position == null) {
			throw new NullPointerException("position");
		}
		HNObjectByReference fAttributes = new HNObjectByReference();
		NResult.check(NFAttributesCreate(impressionType.getValue(), position.getValue(), fAttributes));
		return fAttributes.getValue();
	}

	/**
	 * If fromHandle throws, the finally block releases the still-set handle. On success the handle
	 * is cleared, so the returned NType keeps the reference.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NFAttributesTypeOf(ref));
		HNObject handle = ref.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle.
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * A temporary NRectData receives the native rectangle and is converted to an android Rect. The
	 * finally block disposes it whether or not the check throws.
	 */
	public Rect getBoundingRect() {
		NRectData data = new NRectData();
		try {
			NResult.check(NFAttributesGetBoundingRect(getHandle(), data));
			return data.getObject();
		} finally {
			data.dispose();
		}	
	}
	
	public int getImageIndex() {
		IntByReference value = new IntByReference();
		NResult.check(NFAttributesGetImageIndex(getHandle(), value));
		return value.getValue();
	}
	
	/**
	 * The stored integer is mapped back to a constant with NFImpressionType.get. The same pattern
	 * serves quality, pattern class and position.
	 */
	public NFImpressionType getImpressionType() {
		IntByReference value = new IntByReference();
		NResult.check(NFAttributesGetImpressionType(getHandle(), value));
		return NFImpressionType.get(value.getValue());
	}
	
	public NFIQQuality getNFIQQuality() {
		IntByReference value = new IntByReference();
		NResult.check(NFAttributesGetNfiqQuality(getHandle(), value));
		return NFIQQuality.get(value.getValue());
	}
	
	/**
	 * Narrows the base owner to NFrictionRidge. An owner of any other type causes a
	 * ClassCastException here.
	 */
	@Override
	public NFrictionRidge getOwner() {
		return (NFrictionRidge) super.getOwner();
	}
	
	public NFPatternClass getPatternClass() {
		IntByReference value = new IntByReference();
		NResult.check(NFAttributesGetPatternClass(getHandle(), value));
		return NFPatternClass.get(value.getValue());
	}
	
	/**
	 * The value is a signed Java byte, so a stored 200 reads as -56, and value & 0xFF gives back
	 * 200.
	 */
	public byte getPatternClassConfidence() {
		ByteByReference value = new ByteByReference();
		NResult.check(NFAttributesGetPatternClassConfidence(getHandle(), value));
		return value.getValue();
	}
	
	public NFPosition getPosition() {
		IntByReference value = new IntByReference();
		NResult.check(NFAttributesGetPosition(getHandle(), value));
		return NFPosition.get(value.getValue());
	}
	
	public final PossiblePositionCollection getPossiblePositions() {
		return possiblePositions; 
	}
	
	public float getRotation() {
		FloatByReference value = new FloatByReference();
		NResult.check(NFAttributesGetRotation(getHandle(), value));
		return value.getValue();
	}
	
	/**
	 * Same as getTemplate(true), so the returned record holds its own reference.
	 */
	public NFRecord getTemplate() {
		return getTemplate(true);
	}
	
	/**
	 * The ownHandle flag is passed to fromHandle to decide whether the wrapper keeps the
	 * reference. If wrapping throws, the finally block releases the handle; on success it is
	 * cleared first.
	 */
	public NFRecord getTemplate(boolean ownHandle) {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NFAttributesGetTemplate(getHandle(), value));
		HNObject template = value.getValue();
		try {
			NFRecord record = fromHandle(template, true, ownHandle, NFRecord.class);
			// The returned record now owns the handle.
			template = null;
			return record;
		} finally {
			unref(template);
		}
	}

	/**
	 * The Rect is copied into a temporary NRectData before the native set call. That struct is
	 * disposed in finally, even when the call fails.
	 */
	public void setBoundingRect(Rect value) {
		NRectData data = new NRectData();
		try {
			data.setObject(value);
			NResult.check(NFAttributesSetBoundingRect(getHandle(), data));
		} finally {
			data.dispose();
		}
	}

	public void setImageIndex(int value) {
		NResult.check(NFAttributesSetImageIndex(getHandle(), value));
	}

	/**
	 * Null is rejected before the native call, because the int is read from value.getValue().
	 */
	public void setImpressionType(NFImpressionType value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NFAttributesSetImpressionType(getHandle(), value.getValue()));
	}

	public void setNFIQQuality(NFIQQuality value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NFAttributesSetNfiqQuality(getHandle(), value.getValue()));
	}

	public void setPatternClass(NFPatternClass value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NFAttributesSetPatternClass(getHandle(), value.getValue()));
	}

	public void setPatternClassConfidence(byte value) {
		NResult.check(NFAttributesSetPatternClassConfidence(getHandle(), value));
	}

	public void setPosition(NFPosition value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NFAttributesSetPosition(getHandle(), value.getValue()));
	}

	public void setRotation(float value) {
		NResult.check(NFAttributesSetRotation(getHandle(), value));
	}

	/**
	 * Sends the record's native handle, obtained with toHandle, to the native setter.
	 */
	public void setTemplate(NFRecord value) {
		NResult.check(NFAttributesSetTemplate(getHandle(), toHandle(value)));
	}
	
	/**
	 * The non-private declarations, apart from NFAttributesTypeOf, are the ones
	 * PossiblePositionCollection calls.
	 */
	static native int NFAttributesAddPossiblePosition(HNObject handle, int position, IntByReference index);
	static native int NFAttributesClearPossiblePositions(HNObject handle);
	private static native int NFAttributesCreate(int impressionType, int position, HNObjectByReference handle);
	private static native int NFAttributesCreateEx(HNObjectByReference handle);
	private static native int NFAttributesGetBoundingRect(HNObject handle, NRectData rectData);
	private static native int NFAttributesGetImageIndex(HNObject handle, IntByReference imageIndex);
	private static native int NFAttributesGetImpressionType(HNObject handle, IntByReference impressionType);
	private static native int NFAttributesGetNfiqQuality(HNObject handle, IntByReference fingerprintNfiqQuality);
	private static native int NFAttributesGetPatternClass(HNObject handle, IntByReference patternClass);
	private static native int NFAttributesGetPatternClassConfidence(HNObject handle, ByteByReference confidence);
	private static native int NFAttributesGetPosition(HNObject handle, IntByReference position);
	static native int NFAttributesGetPossiblePosition(HNObject handle, int index, IntByReference value);
	static native int NFAttributesGetPossiblePositionCount(HNObject handle, IntByReference size);
	static native int NFAttributesGetPossiblePositions(HNObject handle, PointerByReference buff, IntByReference size);
	private static native int NFAttributesGetRotation(HNObject handle, FloatByReference rotation);
	private static native int NFAttributesGetTemplate(HNObject handle, HNObjectByReference fRecord);
	static native int NFAttributesInsertPossiblePosition(HNObject handle, int index, int position);
	static native int NFAttributesRemovePossiblePositionAt(HNObject handle, int index);
	private static native int NFAttributesSetBoundingRect(HNObject handle, NRectData rectData);
	private static native int NFAttributesSetImageIndex(HNObject handle, int imageIndex);
	private static native int NFAttributesSetImpressionType(HNObject handle, int impressionType);
	private static native int NFAttributesSetNfiqQuality(HNObject handle, int fingerprintNfiqQuality);
	private static native int NFAttributesSetPatternClass(HNObject handle, int patternClass);
	private static native int NFAttributesSetPatternClassConfidence(HNObject handle, byte confidence);
	private static native int NFAttributesSetPosition(HNObject handle, int position);
	static native int NFAttributesSetPossiblePosition(HNObject handle, int index, int position);
	private static native int NFAttributesSetRotation(HNObject handle, float rotation);
	private static native int NFAttributesSetTemplate(HNObject handle, HNObject fRecord);
	static native int NFAttributesTypeOf(HNObjectByReference typeHandle);

	/**
	 * Adapts NEnumCollection to the native list of possible positions. Indexed get, set, insert
	 * and remove are supported, along with append-with-index, clear, count, and bulk reading
	 * through getAllOutNative. Capacity operations, change notifications, range removal and
	 * removal by item throw UnsupportedOperationException.
	 */
	public static final class PossiblePositionCollection extends NEnumCollection<NFPosition> {

		protected PossiblePositionCollection(NFAttributes owner) {
			super(NFPosition.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Plain appends without an index are not implemented here. Appending goes through
		 * addWithOutIndexNative, which also reports the new index.
		 */
		@Override
		protected int addNative(HNObject handle, int item) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Inserts the position's integer value at the given index in the native list.
		 */
		@Override
		protected int addNative(HNObject handle, int index, int item) {
			return NFAttributesInsertPossiblePosition(handle, index, item);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int item, IntByReference index) {
			return NFAttributesAddPossiblePosition(handle, item, index);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NFAttributesClearPossiblePositions(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NEnumArray<NFPosition> buff, int size) {
			throw new UnsupportedOperationException();
		}

		/**
		 * A single native call fills both the item pointer and the count, so the whole list is
		 * read in one step.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference count) {
			return NFAttributesGetPossiblePositions(handle, items, count);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The native value is an int, which the base class maps to an NFPosition.
		 */
		@Override
		protected int getNative(HNObject handle, int index, IntByReference item) {
			return NFAttributesGetPossiblePosition(handle, index, item);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NFAttributesRemovePossiblePositionAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, int item, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, int item) {
			return NFAttributesSetPossiblePosition(handle, index, item);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NFAttributesGetPossiblePositionCount(handle, size);
		}

		@Override
		protected boolean supportsGetAll() {
			return true;
		}

		/**
		 * Tells the base class that bulk reads can go through getAllOutNative.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
		
	}
}
