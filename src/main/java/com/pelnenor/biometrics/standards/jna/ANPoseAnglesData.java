package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANPoseAngles;
import com.pelnenor.jna.NStructure;

/**
 * Maps a 24-byte native pose: yaw, pitch and roll at 0, 4 and 8, then their uncertainties at 12,
 * 16 and 20.
 */
public final class ANPoseAnglesData extends NStructure<ANPoseAngles> {

	public ANPoseAnglesData() {
		super(24);
	}

	@Override
	protected ANPoseAngles doGetObject() {
		return new ANPoseAngles(getInt(0), getInt(4), getInt(8), getInt(12), getInt(16), getInt(20));
	}

	@Override
	protected void doSetObject(ANPoseAngles value) {
		setInt(0, value.yaw);
		setInt(4, value.pitch);
		setInt(8, value.roll);
		setInt(12, value.yawUncertainty);
		setInt(16, value.pitchUncertainty);
		setInt(20, value.rollUncertainty);
	}

}
