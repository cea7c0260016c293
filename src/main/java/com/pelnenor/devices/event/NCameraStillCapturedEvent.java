package com.pelnenor.devices.event;

import com.pelnenor.devices.NCamera;
import com.pelnenor.io.NStream;
import com.pelnenor.util.NPropertyBag;

import java.util.EventObject;

/**
 * Tells that the camera given as source captured a still.
 */
public class NCameraStillCapturedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public NCameraStillCapturedEvent(NCamera source, NStream stream, Object value, NPropertyBag metaData) {
		super(source);
	}

}
