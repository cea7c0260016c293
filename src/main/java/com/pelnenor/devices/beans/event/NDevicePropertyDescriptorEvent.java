package com.pelnenor.devices.beans.event;

import com.pelnenor.devices.NDevice;

import java.util.EventObject;

/**
 * Tells that a device property is read, written or reset.
 */
public class NDevicePropertyDescriptorEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public NDevicePropertyDescriptorEvent(Object source, NDevice device) {
		this(source, device, null);
	}

	public NDevicePropertyDescriptorEvent(Object source, NDevice device, Object[] values) {
		super(source);
	}

}
