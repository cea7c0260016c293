/*
 * Wraps a native finger view segment object and exposes its finger position, quality, orientation
 * and list of coordinate points through JNA calls into the biometrics native library. The static
 * initializer binds the native functions and registers the class with NTypeMap, so native handles
 * of this type can be wrapped as instances. Each property getter fills a by-reference holder
 * through a native call, passes the returned status to NResult.check, and only then reads the
 * holder. Coordinates go through a CoordinateCollection that maps the generic collection
 * operations onto the segment's native coordinate functions, and the operations with no native
 * counterpart throw UnsupportedOperationException.
 */
package com.pelnenor.biometrics.standards;

import android.graphics.Point;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.geometry.jna.NPointData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes.TargetTransform;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class FIRFingerViewSegment extends NObject {

	static {
		// Binds every native method declared in this class to the library named by
		// NBiometrics.NATIVE_LIBRARY; this has to run before any of them is called.
		Native.register(FIRFingerViewSegment.class, NBiometrics.NATIVE_LIBRARY);
		// Registers a native type lookup and a handle factory for this class, with BDIFTypes
		// passed as the related types class.
		NTypeMap.add(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference tParams) {
				return FirFingerViewSegmentTypeOf(tParams);
			}
		}, FIRFingerViewSegment.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Wraps an existing handle with incRef false, unlike the public constructor, which
				// passes true.
				return new FIRFingerViewSegment(handle, false);
			}
		}, BDIFTypes.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	private static native int FirFingerViewSegmentCreate(HNObjectByReference phObject);

	/**
	 * Each native call returns an int status and writes its result into the by-reference argument.
	 */
	private static native int FirFingerViewSegmentGetFingerPosition(HNObject hObject, IntByReference pnValue);

	private static native int FirFingerViewSegmentSetFingerPosition(HNObject hObject, int pnValue);

	private static native int FirFingerViewSegmentGetFingerQuality(HNObject hObject, ByteByReference pnValue);

	private static native int FirFingerViewSegmentSetFingerQuality(HNObject hObject, byte nValue);

	private static native int FirFingerViewSegmentGetFingerOrientation(HNObject hObject, ByteByReference pnValue);

	private static native int FirFingerViewSegmentSetFingerOrientation(HNObject hObject, byte nValue);

	// ==========================================
	// Coordinates
	// ==========================================

	static native int FirFingerViewSegmentGetCoordinateCapacity(HNObject hObject, IntByReference pnCapacity);

	/**
	 * The coordinate natives are package-private so that the nested CoordinateCollection can call
	 * them.
	 */
	static native int FirFingerViewSegmentSetCoordinateCapacity(HNObject hObject, int nCapacity);

	static native int FirFingerViewSegmentGetCoordinateCount(HNObject hObject, IntByReference pnCount);

	static native int FirFingerViewSegmentClearCoordinates(HNObject hObject);

	static native int FirFingerViewSegmentAddCoordinate(HNObject hObject, NPointData nValue, IntByReference pnIndex);

	static native int FirFingerViewSegmentInsertCoordinate(HNObject hObject, int nIndex, NPointData nValue);

	static native int FirFingerViewSegmentGetCoordinate(HNObject hObject, int nIndex, NPointData pnValue);

	static native int FirFingerViewSegmentSetCoordinate(HNObject hObject, int nIndex, NPointData nValue);

	static native int FirFingerViewSegmentRemoveCoordinateAt(HNObject hObject, int nIndex);

	/**
	 * Writes a pointer to the native coordinate data and its element type into the two holders;
	 * only getAllOutNative uses it.
	 */
	static native int FirFingerViewSegmentGetCoordinates(HNObject hObject, PointerByReference phValue, IntByReference pnType);

	/**
	 * Asks the native side for this class's type handle and wraps it as an NType.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference tParams = new HNObjectByReference();
		NResult.check(FirFingerViewSegmentTypeOf(tParams));
		HNObject handle = tParams.getValue();
		NType type;
		try {
			type = fromHandle(handle, true, true, NType.class);
			// the returned type now owns the handle
			handle = null;
		} finally {
			// If fromHandle throws, handle still holds the native reference and is released here;
			// on success it was nulled above.
			unref(handle);
		}
		return type;
	}

	native static int FirFingerViewSegmentTypeOf(HNObjectByReference phParams);

	private static HNObject create() {
		HNObjectByReference phObject = new HNObjectByReference();
		// The status is checked before getValue, so a failed create throws instead of returning an
		// unset handle.
		NResult.check(FirFingerViewSegmentCreate(phObject));
		return phObject.getValue();
	}

	// ===========================================================
	// Constructors
	// ===========================================================

	public FIRFingerViewSegment() {
		// Creates a fresh native segment, then wraps it with incRef true.
		this(create(), true);
	}

	FIRFingerViewSegment(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	// ===========================================================
	// Public Properties
	// ===========================================================

	public BDIFFPPosition getFingerPosition() {
		IntByReference pnValue = new IntByReference();
		NResult.check(FirFingerViewSegmentGetFingerPosition(getHandle(), pnValue));
		// Converts the raw native int into the matching BDIFFPPosition constant.
		return BDIFFPPosition.get(pnValue.getValue());
	}

	public void setFingerPosition(BDIFFPPosition value) {
		// A null value fails with NullPointerException on getValue, before any native call is
		// made.
		NResult.check(FirFingerViewSegmentSetFingerPosition(getHandle(), value.getValue()));
	}

	/**
	 * Java bytes are signed, so a native quality value above 127 comes back negative; for example
	 * 200 reads as -56.
	 */
	public byte getFingerQuality() {
		ByteByReference pnValue = new ByteByReference();
		NResult.check(FirFingerViewSegmentGetFingerQuality(getHandle(), pnValue));
		return pnValue.getValue();
	}

	public void setFingerQuality(byte nValue) {
		NResult.check(FirFingerViewSegmentSetFingerQuality(getHandle(), nValue));
	}

	public byte getFingerOrientation() {
		ByteByReference pnValue = new ByteByReference();
		NResult.check(FirFingerViewSegmentGetFingerOrientation(getHandle(), pnValue));
		return pnValue.getValue();
	}

	public void setFingerOrientation(byte nValue) {
		NResult.check(FirFingerViewSegmentSetFingerOrientation(getHandle(), nValue));
	}

	/**
	 * Created once per instance during field initialization, passing this segment as the owner of
	 * the collection.
	 */
	private CoordinateCollection coordinates = new CoordinateCollection(this);

	public CoordinateCollection getCoordinates() {
		return coordinates;
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	@Override
	public final FIRFingerView getOwner() {
		// Narrows the inherited owner; an owner of any other type throws ClassCastException.
		return (FIRFingerView) super.getOwner();
	}

	// ===========================================================
	// Inner Classes
	// ===========================================================

	public static final class CoordinateCollection extends NStructureCollection<Point, NPointData> {

		protected CoordinateCollection(FIRFingerViewSegment owner) {
			super(Point.class, NPointData.class, owner);
		}

		/**
		 * Appending goes through addWithOutIndexNative, which reports the index of the new point.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		/**
		 * Paired with getAllOutNative below, while getAllNative throws.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Matches the change-callback natives below, both of which throw.
		 */
		@Override
		protected boolean supportsCollectionChanged() {
			return false;
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// The native side has no range removal, so removing a range is rejected here.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FirFingerViewSegmentRemoveCoordinateAt(handle, index);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback cCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, NPointData value) {
			return FirFingerViewSegmentSetCoordinate(handle, index, value);
		}

		/**
		 * Despite its name, index carries the new capacity and is passed straight to the native
		 * capacity setter.
		 */
		@Override
		protected int setCapacityNative(HNObject handle, int index) {
			return FirFingerViewSegmentSetCoordinateCapacity(handle, index);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return FirFingerViewSegmentGetCoordinateCount(handle, value);
		}

		@Override
		protected int getNative(HNObject handle, int index, NPointData value) {
			return FirFingerViewSegmentGetCoordinate(handle, index, value);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference value) {
			return FirFingerViewSegmentGetCoordinateCapacity(handle, value);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<Point, NPointData> value, int nTypeSize) {
			// Bulk reads into a caller-supplied array are not backed natively; getAllOutNative is
			// the supported path.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference phValue, IntByReference pnType) {
			return FirFingerViewSegmentGetCoordinates(handle, phValue, pnType);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FirFingerViewSegmentClearCoordinates(handle);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NPointData value, IntByReference outIndex) {
			return FirFingerViewSegmentAddCoordinate(handle, value, outIndex);
		}

		@Override
		protected int addNative(HNObject handle, NPointData value) {
			// Appending without an index result is not supported; use the path that returns the
			// new index.
			throw new UnsupportedOperationException();
		}

		/**
		 * Inserts at the given position through the native insert call.
		 */
		@Override
		protected int addNative(HNObject handle, int index, NPointData value) {
			return FirFingerViewSegmentInsertCoordinate(handle, index, value);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback cCallback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * This collection provides no object-to-collection transform, so requesting one throws.
		 */
		@Override
		protected TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

	}

}
