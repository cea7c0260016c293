/*
 * Wraps a native attributes object reached through an HNObject handle, holding byte-valued
 * measures, an image index, a bounding rectangle, a position, a template and two boundary point
 * lists. Every accessor calls a JNA-registered static native with getHandle(), hands the int
 * status to NResult.check, and reads results through by-reference holders or NRectData structs
 * that are disposed afterwards. The static initializer binds the natives and records in NTypeMap
 * how to query the native type and how to wrap a raw handle, so generic code can turn handles into
 * NEAttributes. The two point collections are created once per instance and call back into the
 * package-private natives declared here.
 */
package com.pelnenor.biometrics;

import android.graphics.Rect;

import com.pelnenor.geometry.jna.NPointData;
import com.pelnenor.geometry.jna.NRectData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NEAttributes extends NBiometricAttributes {

	/**
	 * Natives without private are package-private because the inner and outer boundary collections
	 * call them; the private ones are used only by the accessors below. Each returns an int status
	 * code.
	 */
	static native int NEAttributesAddInnerBoundaryPoint(HNObject handle, NPointData value, IntByReference index);
	static native int NEAttributesAddInnerBoundaryPointsCollectionChanged(HNObject handle, HNCallback callback);
	static native int NEAttributesAddOuterBoundaryPoint(HNObject handle, NPointData value, IntByReference index);
	static native int NEAttributesAddOuterBoundaryPointsCollectionChanged(HNObject handle, HNCallback callback);
	static native int NEAttributesClearInnerBoundaryPoints(HNObject handle);
	static native int NEAttributesClearOuterBoundaryPoints(HNObject handle);
	private static native int NEAttributesGetBoundingRect(HNObject handle, NRectData value);
	private static native int NEAttributesGetGrayScaleUtilisation(HNObject handle, ByteByReference value);
	private static native int NEAttributesGetImageIndex(HNObject handle, IntByReference value);
	static native int NEAttributesGetInnerBoundaryPoint(HNObject handle, int index, NPointData value);
	static native int NEAttributesGetInnerBoundaryPointCapacity(HNObject handle, IntByReference count);
	static native int NEAttributesGetInnerBoundaryPointCount(HNObject handle, IntByReference count);
	static native int NEAttributesGetInnerBoundaryPoints(HNObject handle, PointerByReference points, IntByReference count);
	private static native int NEAttributesGetInterlace(HNObject handle, ByteByReference value);
	private static native int NEAttributesGetIrisPupilConcentricity(HNObject handle, ByteByReference value);
	private static native int NEAttributesGetIrisPupilContrast(HNObject handle, ByteByReference value);
	private static native int NEAttributesGetIrisRadius(HNObject handle, ByteByReference value);
	private static native int NEAttributesGetIrisScleraContrast(HNObject handle, ByteByReference value);
	private static native int NEAttributesGetMarginAdequacy(HNObject handle, ByteByReference value);
	static native int NEAttributesGetOuterBoundaryPoint(HNObject handle, int index, NPointData value);
	static native int NEAttributesGetOuterBoundaryPointCapacity(HNObject handle, IntByReference count);
	static native int NEAttributesGetOuterBoundaryPointCount(HNObject handle, IntByReference count);
	static native int NEAttributesGetOuterBoundaryPoints(HNObject handle, PointerByReference points, IntByReference count);
	private static native int NEAttributesGetPosition(HNObject handle, IntByReference value);
	private static native int NEAttributesGetPupilBoundaryCircularity(HNObject handle, ByteByReference value);
	private static native int NEAttributesGetPupilToIrisRatio(HNObject handle, ByteByReference value);
	private static native int NEAttributesGetSharpness(HNObject handle, ByteByReference value);
	private static native int NEAttributesGetTemplate(HNObject handle, HNObjectByReference value);
	private static native int NEAttributesGetUsableIrisArea(HNObject handle, ByteByReference value);
	static native int NEAttributesInsertInnerBoundaryPoint(HNObject handle, int index, NPointData value);
	static native int NEAttributesInsertOuterBoundaryPoint(HNObject handle, int index, NPointData value);
	private static native int NEAttributesIsInnerBoundaryAvailable(HNObject handle, BooleanByReference value);
	private static native int NEAttributesIsOuterBoundaryAvailable(HNObject handle, BooleanByReference value);
	static native int NEAttributesRemoveInnerBoundaryPointAt(HNObject handle, int index);
	static native int NEAttributesRemoveInnerBoundaryPointsCollectionChanged(HNObject handle, HNCallback callback);
	static native int NEAttributesRemoveOuterBoundaryPointAt(HNObject handle, int index);
	static native int NEAttributesRemoveOuterBoundaryPointsCollectionChanged(HNObject handle, HNCallback callback);
	private static native int NEAttributesSetBoundingRect(HNObject handle, NRectData value);
	private static native int NEAttributesSetGrayScaleUtilisation(HNObject handle, byte value);
	private static native int NEAttributesSetImageIndex(HNObject handle, int value);
	static native int NEAttributesSetInnerBoundaryPoint(HNObject handle, int index, NPointData value);
	static native int NEAttributesSetInnerBoundaryPointCapacity(HNObject handle, int count);
	private static native int NEAttributesSetInterlace(HNObject handle, byte value);
	private static native int NEAttributesSetIrisPupilConcentricity(HNObject handle, byte value);
	private static native int NEAttributesSetIrisPupilContrast(HNObject handle, byte value);
	private static native int NEAttributesSetIrisRadius(HNObject handle, byte value);
	private static native int NEAttributesSetIrisScleraContrast(HNObject handle, byte value);
	private static native int NEAttributesSetMarginAdequacy(HNObject handle, byte value);
	static native int NEAttributesSetOuterBoundaryPoint(HNObject handle, int index, NPointData value);
	static native int NEAttributesSetOuterBoundaryPointCapacity(HNObject handle, int count);
	private static native int NEAttributesSetPosition(HNObject handle, int value);
	private static native int NEAttributesSetPupilBoundaryCircularity(HNObject handle, byte value);
	private static native int NEAttributesSetPupilToIrisRatio(HNObject handle, byte value);
	private static native int NEAttributesSetSharpness(HNObject handle, byte value);
	private static native int NEAttributesSetTemplate(HNObject handle, HNObject value);
	private static native int NEAttributesSetUsableIrisArea(HNObject handle, byte value);
	/**
	 * Writes the native type handle for this class into ptr; used by nativeTypeOf and by the
	 * NTypeMap registration in the static block.
	 */
	static native int NEAttributesTypeOf(HNObjectByReference ptr);
	
	/**
	 * Returns the NType describing this class on the native side, wrapped from a freshly obtained
	 * handle.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NEAttributesTypeOf(ref));
		HNObject handle = ref.getValue();
		// If fromHandle throws, handle is still set and the finally block unrefs it, so the
		// reference does not leak; on success handle is null by the time unref runs.
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			// ownership has moved to the returned object
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}
	
	static {
		// Binds every static native method of this class to the biometrics library through JNA
		// direct mapping; it runs once, during class initialisation, so it happens before any
		// native call in this class.
		Native.register(NEAttributes.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this class in NTypeMap with the native type query, a factory that wraps an
		// existing handle with addRef false, and NIris.class, the same type getOwner casts to.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ptr) {
				return NEAttributesTypeOf(ptr);
			}
		}, NEAttributes.class, new NObject.FromHandle() {
			
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NEAttributes(handle, false);
			}
		}, NIris.class);
	}
	
	/**
	 * Instance initialisers run after the superclass constructor returns, so these fields are null
	 * while it runs; each instance gets one collection per boundary, and the getters return it
	 * unchanged.
	 */
	private final NEAttributes$InnerBoundaryPointCollection innerBoundaryPoints = new NEAttributes$InnerBoundaryPointCollection(this);
	private final NEAttributes$OuterBoundaryPointCollection outerBoundaryPoints = new NEAttributes$OuterBoundaryPointCollection(this);

	/**
	 * addRef is forwarded unchanged to the superclass; the NTypeMap factory passes false and the
	 * public constructors pass true.
	 */
	NEAttributes(HNObject handle, boolean addRef) {
		super(handle, addRef);
	}
	
	/**
	 * Builds the native object with the create call that takes no position.
	 */
	public NEAttributes() {
		this(create(), true);
	}

	public NEAttributes(NEPosition position) {
		this(create(position), true);
	}
	
	private static HNObject create() {
		HNObjectByReference hObject = new HNObjectByReference();
		NResult.check(NEAttributesCreateEx(hObject));
		return hObject.getValue();
	}
	
	private static HNObject create(NEPosition position) {
		// Rejects null before any native call, so no native object is created; the position
		// reaches native code as its int code.
		if (position == null) {
			throw new NullPointerException("position");
		}
		HNObjectByReference hObject = new HNObjectByReference();
		NResult.check(NEAttributesCreate(position.getValue(), hObject));
		return hObject.getValue();
	}
	
	private static native int NEAttributesCreate(int position, HNObjectByReference attributes);
	private static native int NEAttributesCreateEx(HNObjectByReference attributes);
	
	/**
	 * Defaults releaseHandle to true.
	 */
	public NERecord getTemplate() {
		return getTemplate(true);
	}

	@Override
	public NIris getOwner() {
		return (NIris) super.getOwner();
	}

	/**
	 * releaseHandle is forwarded to fromHandle. The ownership hand-off matches nativeTypeOf: the
	 * handle is unref'd only if wrapping throws.
	 */
	public NERecord getTemplate(boolean releaseHandle) {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NEAttributesGetTemplate(getHandle(), ref));
		HNObject handle = ref.getValue();
		try {
			NERecord record = fromHandle(handle, true, releaseHandle, NERecord.class);
			// ownership has moved to the returned object
			handle = null;
			return record;
		} finally {
			unref(handle);
		}
	}

	public void setTemplate(NERecord template) {
		// Only the handle of template, obtained through toHandle, reaches the native setter.
		NResult.check(NEAttributesSetTemplate(getHandle(), toHandle(template)));
	}

	/**
	 * Java byte is signed, so a stored 200 comes back as -56, and value & 0xFF gives 200 again;
	 * the same holds for every byte getter below.
	 */
	public byte getSharpness() {
		ByteByReference res = new ByteByReference();
		NResult.check(NEAttributesGetSharpness(getHandle(), res));
		return res.getValue();
	}

	/**
	 * Byte setters pass the value through unchanged; to store 200, pass (byte) 200, which is -56
	 * in Java.
	 */
	public void setSharpness(byte value) {
		NResult.check(NEAttributesSetSharpness(getHandle(), value));
	}

	public byte getIrisPupilConcentricity() {
		ByteByReference res = new ByteByReference();
		NResult.check(NEAttributesGetIrisPupilConcentricity(getHandle(), res));
		return res.getValue();
	}

	public void setIrisPupilConcentricity(byte value) {
		NResult.check(NEAttributesSetIrisPupilConcentricity(getHandle(), value));
	}

	public byte getMarginAdequacy() {
		ByteByReference res = new ByteByReference();
		NResult.check(NEAttributesGetMarginAdequacy(getHandle(), res));
		return res.getValue();
	}

	public void setMarginAdequacy(byte value) {
		NResult.check(NEAttributesSetMarginAdequacy(getHandle(), value));
	}

	public byte getUsableIrisArea() {
		ByteByReference res = new ByteByReference();
		NResult.check(NEAttributesGetUsableIrisArea(getHandle(), res));
		return res.getValue();
	}

	public void setUsableIrisArea(byte value) {
		NResult.check(NEAttributesSetUsableIrisArea(getHandle(), value));
	}

	public byte getIrisRadius() {
		ByteByReference res = new ByteByReference();
		NResult.check(NEAttributesGetIrisRadius(getHandle(), res));
		return res.getValue();
	}

	public void setIrisRadius(byte value) {
		NResult.check(NEAttributesSetIrisRadius(getHandle(), value));
	}

	public byte getIrisPupilContrast() {
		ByteByReference res = new ByteByReference();
		NResult.check(NEAttributesGetIrisPupilContrast(getHandle(), res));
		return res.getValue();
	}

	public void setIrisPupilContrast(byte value) {
		NResult.check(NEAttributesSetIrisPupilContrast(getHandle(), value));
	}

	public byte getIrisScleraContrast() {
		ByteByReference res = new ByteByReference();
		NResult.check(NEAttributesGetIrisScleraContrast(getHandle(), res));
		return res.getValue();
	}

	public void setIrisScleraContrast(byte value) {
		NResult.check(NEAttributesSetIrisScleraContrast(getHandle(), value));
	}

	public byte getPupilBoundaryCircularity() {
		ByteByReference res = new ByteByReference();
		NResult.check(NEAttributesGetPupilBoundaryCircularity(getHandle(), res));
		return res.getValue();
	}

	public void setPupilBoundaryCircularity(byte value) {
		NResult.check(NEAttributesSetPupilBoundaryCircularity(getHandle(), value));
	}

	public byte getPupilToIrisRatio() {
		ByteByReference res = new ByteByReference();
		NResult.check(NEAttributesGetPupilToIrisRatio(getHandle(), res));
		return res.getValue();
	}

	public void setPupilToIrisRatio(byte value) {
		NResult.check(NEAttributesSetPupilToIrisRatio(getHandle(), value));
	}

	public byte getGrayScaleUtilisation() {
		ByteByReference res = new ByteByReference();
		NResult.check(NEAttributesGetGrayScaleUtilisation(getHandle(), res));
		return res.getValue();
	}

	public void getGrayScaleUtilisation(byte value) {
		NResult.check(NEAttributesSetGrayScaleUtilisation(getHandle(), value));
	}

	public byte getInterlace() {
		ByteByReference res = new ByteByReference();
		NResult.check(NEAttributesGetInterlace(getHandle(), res));
		return res.getValue();
	}

	public void setInterlace(byte value) {
		NResult.check(NEAttributesSetInterlace(getHandle(), value));
	}

	/**
	 * The image index is a full int, unlike the byte-valued measures above.
	 */
	public int getImageIndex() {
		IntByReference res = new IntByReference();
		NResult.check(NEAttributesGetImageIndex(getHandle(), res));
		return res.getValue();
	}

	public void setImageIndex(int value) {
		NResult.check(NEAttributesSetImageIndex(getHandle(), value));
	}

	/**
	 * The struct is disposed in finally, after getObject has copied it into a Rect, so its memory
	 * is released whether the check passes or throws.
	 */
	public Rect getBoundingRect() {
		NRectData res = new NRectData();
		try {
			NResult.check(NEAttributesGetBoundingRect(getHandle(), res));
			return res.getObject();
		} finally {
			res.dispose();
		}
	}

	/**
	 * The Rect is copied into the temporary struct before the native call, and the struct is
	 * disposed even when the call fails.
	 */
	public void setBoundingRect(Rect value) {
		NRectData rect = new NRectData();
		try {
			rect.setObject(value);
			NResult.check(NEAttributesSetBoundingRect(getHandle(), rect));
		} finally {
			rect.dispose();
		}
	}

	public NEPosition getPosition() {
		IntByReference res = new IntByReference();
		NResult.check(NEAttributesGetPosition(getHandle(), res));
		// Converts the native int code back into an NEPosition through NEPosition.get.
		return NEPosition.get(res.getValue());
	}

	public void setPosition(NEPosition value) {
		// Null is rejected before reaching native code, as in create(NEPosition).
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NEAttributesSetPosition(getHandle(), value.getValue()));
	}

	/**
	 * Availability is queried from native code on its own, not derived here from the point
	 * collection.
	 */
	public boolean isInnerBoundaryAvailable() {
		BooleanByReference res = new BooleanByReference();
		NResult.check(NEAttributesIsInnerBoundaryAvailable(getHandle(), res));
		return res.getValue();
	}

	public boolean isOuterBoundaryAvailable() {
		BooleanByReference res = new BooleanByReference();
		NResult.check(NEAttributesIsOuterBoundaryAvailable(getHandle(), res));
		return res.getValue();
	}

	/**
	 * Returns the same collection object on every call; the ObjectToCollection transform also
	 * reaches it through this getter.
	 */
	public NEAttributes$InnerBoundaryPointCollection getInnerBoundaryPoints() {
		return innerBoundaryPoints;
	}

	/**
	 * Returns the same collection object on every call; the outer ObjectToCollection transform
	 * also reaches it through this getter.
	 */
	public NEAttributes$OuterBoundaryPointCollection getOuterBoundaryPoints() {
		return outerBoundaryPoints;
	}
}
