package com.pelnenor.devices.event;

import com.pelnenor.devices.NCamera;
import com.pelnenor.io.NStream;
import com.pelnenor.util.NPropertyBag;

import java.util.EventObject;

/**
 * Carries one captured still: its data stream, the value describing its format and its metadata.
 * The stream is only valid while the listener runs.
 */
public class NCameraStillCapturedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final transient NStream stream;
	private final transient Object value;
	private final transient NPropertyBag metaData;

	public NCameraStillCapturedEvent(NCamera source, NStream stream, Object value, NPropertyBag metaData) {
		super(source);
		this.stream = stream;
		this.value = value;
		this.metaData = metaData;
	}

	public NCamera getCamera() {
		return (NCamera) getSource();
	}

	public NStream getStream() {
		return stream;
	}

	public Object getValue() {
		return value;
	}

	public NPropertyBag getMetaData() {
		return metaData;
	}

}
