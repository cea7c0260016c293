/*
 * Maps a native table of six host function pointers onto Java callback fields. The constructor
 * binds the structure to caller-supplied memory, reads the pointers into callback objects, and
 * passes each one to NTypes.setCallbackThreadInitializer; finalize keeps the callbacks referenced
 * until the structure is finalized.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public final class NDMHostInterfaceV1Data extends Structure {

	public NDMHostInterfaceV1Data$NDMHostInterfaceV1IsDriverLoaded isDriverLoaded;
	public NDMHostInterfaceV1Data$NDMHostInterfaceV1AddDevice addDevice;
	public NDMHostInterfaceV1Data$NDMHostInterfaceV1LoseDevice loseDevice;
	public NDMHostInterfaceV1Data$NDMHostInterfaceV1RemoveDevice removeDevice;
	public NDMHostInterfaceV1Data$NDMHostInterfaceV1DevicePropertyChanged devicePropertyChanged;
	public NDMHostInterfaceV1Data$NDMHostInterfaceV1IsDevicePresent isDevicePresent;
	
	public NDMHostInterfaceV1Data(Pointer ptr) {
		// useMemory has to run before read(), or read() would fill the fields from the structure's
		// own memory instead of the table at ptr.
		useMemory(ptr);
		read();
		NTypes.setCallbackThreadInitializer(isDriverLoaded);
		NTypes.setCallbackThreadInitializer(addDevice);
		NTypes.setCallbackThreadInitializer(loseDevice);
		NTypes.setCallbackThreadInitializer(removeDevice);
		NTypes.setCallbackThreadInitializer(devicePropertyChanged);
		NTypes.setCallbackThreadInitializer(isDevicePresent);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Touch each callback so it stays reachable until this structure is finalized
		isDriverLoaded.getClass();
		addDevice.getClass();
		loseDevice.getClass();
		removeDevice.getClass();
		devicePropertyChanged.getClass();
		isDevicePresent.getClass();
	}
	
	@Override
	protected List<String> getFieldOrder() {
		// The names have to follow the native table's slot order, because read() assigns pointers
		// by position, so reordering them puts callbacks in the wrong fields.
		return Arrays.asList("isDriverLoaded", "addDevice", "loseDevice", "removeDevice", "devicePropertyChanged", "isDevicePresent");
	}
	
}
