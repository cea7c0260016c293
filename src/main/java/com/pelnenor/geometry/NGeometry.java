/*
 * Binds to the native media library the type-query functions for a geometry type and for nine
 * point, size and rectangle structures, and exposes each query as a static method returning an
 * NType. Loading the class runs two static blocks in order: the first registers the native methods
 * with JNA, and the second hands NTypeMap one callback per query, paired with the Java classes it
 * describes, so lookups can reach the native query later. Each public method calls one query into
 * an HNObjectByReference, checks the status, and wraps the returned handle as an NType, releasing
 * the handle if wrapping fails.
 */
package com.pelnenor.geometry;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pelnenor.geometry.jna.NPointDData;
import com.pelnenor.geometry.jna.NPointData;
import com.pelnenor.geometry.jna.NPointFData;
import com.pelnenor.geometry.jna.NRectDData;
import com.pelnenor.geometry.jna.NRectData;
import com.pelnenor.geometry.jna.NRectFData;
import com.pelnenor.geometry.jna.NSizeDData;
import com.pelnenor.geometry.jna.NSizeData;
import com.pelnenor.geometry.jna.NSizeFData;
import com.pelnenor.graphics.PointD;
import com.pelnenor.graphics.RectD;
import com.pelnenor.graphics.Size;
import com.pelnenor.graphics.SizeD;
import com.pelnenor.graphics.SizeF;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

public final class NGeometry {
	
	static {
		// JNA direct mapping binds every static native method in this class to the function of the
		// same name in the library named by NMedia.NATIVE_LIBRARY; this must happen before any of
		// them is called, which is why this block precedes the one that installs callbacks.
		Native.register(NGeometry.class, NMedia.NATIVE_LIBRARY);
	}

	/**
	 * Each query writes a type handle into pValue and returns an int status that callers pass to
	 * NResult.check; the handle is read only after that check.
	 */
	static native int NGeometryTypeOf(HNObjectByReference pValue);

	static native int NPointTypeOf(HNObjectByReference pValue);

	static native int NPointFTypeOf(HNObjectByReference pValue);

	static native int NPointDTypeOf(HNObjectByReference pValue);

	static native int NSizeTypeOf(HNObjectByReference pValue);

	static native int NSizeFTypeOf(HNObjectByReference pValue);

	static native int NSizeDTypeOf(HNObjectByReference pValue);

	static native int NRectTypeOf(HNObjectByReference pValue);

	static native int NRectFTypeOf(HNObjectByReference pValue);

	static native int NRectDTypeOf(HNObjectByReference pValue);

	static {
		// The geometry type is registered with NTypeMap.add alongside both NGeometry and
		// NInterpolationMode, while the nine structure types below use addStructure, each pairing
		// an android.graphics or com.pelnenor.graphics value class with its JNA data class.
		NTypeMap.add(new NativeTypeOf() {

			public int typeOf(HNObjectByReference pValue) {
				return NGeometryTypeOf(pValue);
			}
			
		}, NGeometry.class, NInterpolationMode.class);
		NTypeMap.addStructure(new NativeTypeOf() {

			public int typeOf(HNObjectByReference pValue) {
				return NPointTypeOf(pValue);
			}
			
		}, Point.class, NPointData.class);
		NTypeMap.addStructure(new NativeTypeOf() {

			public int typeOf(HNObjectByReference pValue) {
				return NPointFTypeOf(pValue);
			}
			
		}, PointF.class, NPointFData.class);
		NTypeMap.addStructure(new NativeTypeOf() {

			public int typeOf(HNObjectByReference pValue) {
				return NPointDTypeOf(pValue);
			}
			
		}, PointD.class, NPointDData.class);
		NTypeMap.addStructure(new NativeTypeOf() {

			public int typeOf(HNObjectByReference pValue) {
				return NSizeTypeOf(pValue);
			}
			
		}, Size.class, NSizeData.class);
		NTypeMap.addStructure(new NativeTypeOf() {

			public int typeOf(HNObjectByReference pValue) {
				return NSizeFTypeOf(pValue);
			}
			
		}, SizeF.class, NSizeFData.class);
		NTypeMap.addStructure(new NativeTypeOf() {

			public int typeOf(HNObjectByReference pValue) {
				return NSizeDTypeOf(pValue);
			}
			
		}, SizeD.class, NSizeDData.class);
		NTypeMap.addStructure(new NativeTypeOf() {

			public int typeOf(HNObjectByReference pValue) {
				return NRectTypeOf(pValue);
			}
			
		}, Rect.class, NRectData.class);
		NTypeMap.addStructure(new NativeTypeOf() {

			public int typeOf(HNObjectByReference pValue) {
				return NRectFTypeOf(pValue);
			}
			
		}, RectF.class, NRectFData.class);
		NTypeMap.addStructure(new NativeTypeOf() {

			public int typeOf(HNObjectByReference pValue) {
				return NRectDTypeOf(pValue);
			}
			
		}, RectD.class, NRectDData.class);
	}

	/**
	 * Returns the NType for the geometry type itself; the nine methods below repeat the same steps
	 * with a different native query, so any change to the ownership handling here belongs in all
	 * ten.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference refValue = new HNObjectByReference();
		// The status is handed to NResult.check before refValue is read, so getValue runs only
		// after the check returns.
		NResult.check(NGeometryTypeOf(refValue));
		HNObject value = refValue.getValue();
		try {
			// If fromHandle throws, value still holds the handle and the finally block passes it
			// to unref; on success value is cleared first, so unref receives null and the handle
			// stays with the returned NType.
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// the returned object now owns the handle
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}


	/**
	 * Same steps as nativeTypeOf, using the query for the Point structure.
	 */
	public static NType pointNativeTypeOf() {
		HNObjectByReference refValue = new HNObjectByReference();
		NResult.check(NPointTypeOf(refValue));
		HNObject value = refValue.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	public static NType pointFNativeTypeOf() {
		HNObjectByReference refValue = new HNObjectByReference();
		NResult.check(NPointFTypeOf(refValue));
		HNObject value = refValue.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	public static NType pointDNativeTypeOf() {
		HNObjectByReference refValue = new HNObjectByReference();
		NResult.check(NPointDTypeOf(refValue));
		HNObject value = refValue.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	public static NType sizeNativeTypeOf() {
		HNObjectByReference refValue = new HNObjectByReference();
		NResult.check(NSizeTypeOf(refValue));
		HNObject value = refValue.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	public static NType sizeFNativeTypeOf() {
		HNObjectByReference refValue = new HNObjectByReference();
		NResult.check(NSizeFTypeOf(refValue));
		HNObject value = refValue.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	public static NType sizeDNativeTypeOf() {
		HNObjectByReference refValue = new HNObjectByReference();
		NResult.check(NSizeDTypeOf(refValue));
		HNObject value = refValue.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	public static NType rectNativeTypeOf() {
		HNObjectByReference refValue = new HNObjectByReference();
		NResult.check(NRectTypeOf(refValue));
		HNObject value = refValue.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	public static NType rectFNativeTypeOf() {
		HNObjectByReference refValue = new HNObjectByReference();
		NResult.check(NRectFTypeOf(refValue));
		HNObject value = refValue.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * Last of the structure queries, for RectD; it follows the same handle-release pattern as
	 * nativeTypeOf.
	 */
	public static NType rectDNativeTypeOf() {
		HNObjectByReference refValue = new HNObjectByReference();
		NResult.check(NRectDTypeOf(refValue));
		HNObject value = refValue.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

}
