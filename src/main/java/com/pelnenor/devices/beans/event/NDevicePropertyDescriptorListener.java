package com.pelnenor.devices.beans.event;

import java.util.EventListener;

/**
 * Serves the value of a device property whose descriptor was created with this listener.
 */
public interface NDevicePropertyDescriptorListener extends EventListener {

	void getValue(NDevicePropertyDescriptorEvent event);

	void setValue(NDevicePropertyDescriptorEvent event);

	void resetValue(NDevicePropertyDescriptorEvent event);

}
