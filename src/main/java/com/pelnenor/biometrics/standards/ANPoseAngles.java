package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANPoseAnglesData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

//** Face angles of pose
public final class ANPoseAngles {

	//** Yaw angle of face.
	public int yaw;
	//** Pitch angle of face.
	public int pitch;
	//** Roll angle of face.
	public int roll;
	//** Uncertainty of yaw face angle.
	public int yawUncertainty;
	//** Uncertainty of pitch face angle.
	public int pitchUncertainty;
	//** Uncertainty of roll face angle.
	public int rollUncertainty;

	/**
	 * Every angle and every uncertainty defaults to 0.
	 */
	public ANPoseAngles() {
		this(0, 0, 0, 0, 0, 0);
	}

	/**
	 * Angles and uncertainties are stored as given, with no range checks here.
	 */
	public ANPoseAngles(int yaw, int pitch, int roll, int yawUncertainty, int pitchUncertainty, int rollUncertainty) {
		this.yaw = yaw;
		this.pitch = pitch;
		this.roll = roll;
		this.yawUncertainty = yawUncertainty;
		this.pitchUncertainty = pitchUncertainty;
		this.rollUncertainty = rollUncertainty;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		// The native status is checked before pType is read.
		NResult.check(ANPoseAnglesTypeOf(pType));
		HNObject handle = pType.getValue();
		// If wrapping throws, the finally block releases the handle. On success the local is
		// cleared so it is released only once.
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	static {
		// Binding must precede addStructure, because the callback invokes the native method.
		Native.register(ANPoseAngles.class, NBiometrics.NATIVE_LIBRARY);
		// Callback that lets NTypeMap obtain this structure's native type descriptor.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return ANPoseAngles.ANPoseAnglesTypeOf(pType);
			}
		}, ANPoseAngles.class, ANPoseAnglesData.class);
	}

	static native int ANPoseAnglesTypeOf(HNObjectByReference pType);

}
