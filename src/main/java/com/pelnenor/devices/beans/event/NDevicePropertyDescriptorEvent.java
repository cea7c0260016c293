package com.pelnenor.devices.beans.event;

import com.pelnenor.devices.NDevice;

import java.util.EventObject;

/**
 * Carries the device whose property is read, written or reset, and the values passed with the
 * call. A reset carries no values.
 */
public class NDevicePropertyDescriptorEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final transient NDevice device;
	private final transient Object[] values;

	public NDevicePropertyDescriptorEvent(Object source, NDevice device) {
		this(source, device, null);
	}

	public NDevicePropertyDescriptorEvent(Object source, NDevice device, Object[] values) {
		super(source);
		this.device = device;
		this.values = values;
	}

	public NDevice getDevice() {
		return device;
	}

	public Object[] getValues() {
		return values;
	}

}
