/*
 * Provides a base plugin module that exposes device management to a native host through callback
 * structures. The host first reads getInterfaceVersions, then calls plugNative with the agreed
 * version and its own callback table, and finally unplugNative. In between, updateDeviceList
 * compares the subclass's fresh device list with the tracked list and reports each difference to
 * the host. Most capability methods return null, false, 0 or an empty set, or throw
 * UnsupportedOperationException, so a subclass overrides only what its devices support. The
 * protected host helpers need major version 1, and some also check the minor version.
 */
package com.pelnenor.devices.impl;

import android.graphics.RectF;

import com.pelnenor.beans.NParameterDescriptor;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricType;
import com.pelnenor.biometrics.NEAttributes;
import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.biometrics.NFAttributes;
import com.pelnenor.biometrics.NFImpressionType;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.devices.NCameraStatus;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.devices.beans.NDevicePropertyDescriptor;
import com.pelnenor.devices.impl.jna.NDMHostInterfaceV1Data;
import com.pelnenor.devices.impl.jna.NDMInterfaceV1Data;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.NMemory;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaType;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.plugins.impl.NPluginModuleImpl;
import com.pelnenor.sound.NSoundBuffer;
import com.pelnenor.util.NPropertyBag;
import com.pelnenor.util.NVersion;
import com.pelnenor.util.NVersionRange;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public abstract class NDMModuleV1Impl extends NPluginModuleImpl implements NDMInterfaceV1 {

	private static final String PLUGIN_COMPONENT_MANAGER = "Neurotechnology Devices";
	private static final String COMPONENT_COMPANY = "Neurotechnology";
	private static final String INTERFACE_TYPE = "NDeviceManager";

	/**
	 * Plugin handle received in plugNative and passed back to the host with every add, remove,
	 * lose and property-change callback.
	 */
	private Pointer pPlugin;
	private NDMInterfaceV1Data moduleInterface;
	private NDMHostInterfaceV1Data hostInterface;
	/**
	 * Devices already reported to the host; updateDeviceList compares against it, and unplugNative
	 * frees every entry.
	 */
	private List<NDMDevice> devices;
	private NVersion interfaceVersion;

	protected NDMModuleV1Impl() {
		super();
	}

	/**
	 * Stores the device before reporting it to the host; NResult.check turns a failing host result
	 * into an exception after the device is already tracked.
	 */
	protected void addDevice(NDMDevice device) {
		if (interfaceVersion.getMajor() != 1) {
			throw new UnsupportedOperationException();
		}
		devices.add(device);
		NResult.check(hostInterface.addDevice.invoke(device.getHandle(), pPlugin, null));
	}

	@Override
	public boolean canUse(Pointer handle) {
		return true;
	}

	@Override
	public void cancelBiometricDevice(Pointer handle, Pointer context) {
		throw new UnsupportedOperationException();
	}

	@Override
	public NCameraStatus captureCameraStill(Pointer handle, Pointer context) {
		return null;
	}

	@Override
	public NBiometricStatus captureFScanner(Pointer handle, NObject sample, NFImpressionType impressionType,
			NFPosition position, NFPosition[] positions, boolean singleCapture, int timeout, NFAttributes[] attributes,
			NImage[] images, int count, FScannerPreview pPreviewCallback, Pointer userData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public NBiometricStatus captureIrisScanner(Pointer handle, NObject sample, NEPosition position,
			NEPosition[] positions, boolean singleCapture, int timeout, NEAttributes[] attributes, NImage[] images,
			int count, IntByReference pQuality, IrisScannerPreview pPreviewCallback, Pointer userData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public NDMDevice connectToDevice(NPropertyBag properties, Pointer context) throws IOException {
		return null;
	}

	@Override
	public void deviceAdded(Pointer manager, Pointer device, Pointer context) {
		// Do nothing by default
	}

	@Override
	public void deviceLost(Pointer manager, Pointer device, Pointer context) {
		// do nothing by default
	}

	/**
	 * Reports a property change to the host only when the agreed minor version is 3 or higher; at
	 * 1.0–1.2 the call does nothing. The string wrapper is disposed in finally whether or not the
	 * host call fails.
	 */
	protected void devicePropertyChanged(NDMDevice device, String propertyName) {
		if (interfaceVersion.getMajor() != 1) {
			throw new UnsupportedOperationException();
		}
		if (interfaceVersion.getMinor() >= 3) {
			NStringWrapper sWrapper = new NStringWrapper(propertyName);
			try {
				NResult.check(hostInterface.devicePropertyChanged.invoke(device.getHandle(), pPlugin, sWrapper.getHandle(), null));
			} finally {
				sWrapper.dispose();
			}
		}
	}

	@Override
	public void devicePropertyChanged(Pointer manager, Pointer device, String propertyName, Pointer context) {
		// do nothing by default
	}

	@Override
	public void deviceRemoved(Pointer manager, Pointer device, Pointer context) {
		// do nothing by default
	}

	@Override
	public void disconnectFromDevice(Pointer handle, Pointer context) {
		// do nothing by default
	}

	@Override
	public void endBiometricDeviceSequence(Pointer handle, Pointer pContext) {
		// do nothing by default
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		moduleInterface.getClass();
		hostInterface.getClass();
	}

	@Override
	public NCameraStatus focusCamera(Pointer pDevice, Pointer context) {
		return null;
	}

	protected abstract void free(NDMDevice device);

	@Override
	public EnumSet<NBiometricType> getBiometricDeviceBiometricType(Pointer handle) {
		return null;
	}

	@Override
	public int getBiometricDeviceProductId(Pointer handle) {
		return 0;
	}

	@Override
	public boolean getBiometricDeviceSpoofDetection(Pointer handle) {
		return false;
	}

	@Override
	public int getBiometricDeviceVendorId(Pointer handle) {
		return 0;
	}

	@Override
	public NVideoFormat getCameraCurrentStillFormat(Pointer handle) {
		return null;
	}

	@Override
	public RectF getCameraFocusRegion(Pointer handle) {
		return null;
	}

	@Override
	public NImage getCameraFrame(Pointer handle, Pointer context) {
		throw new UnsupportedOperationException();
	}

	@Override
	public NVideoFormat[] getCameraStillFormats(Pointer handle) {
		return null;
	}

	@Override
	public NMediaFormat getCaptureDeviceCurrentFormat(Pointer handle) {
		return null;
	}

	@Override
	public NMediaFormat[] getCaptureDeviceFormats(Pointer handle) {
		return null;
	}

	@Override
	public NMediaType getCaptureDeviceMediaType(Pointer handle) {
		return null;
	}

	@Override
	protected String getComponentCompany() {
		return COMPONENT_COMPANY;
	}

	/**
	 * Builds the name from the manager constant, a space, the subclass category and " Modules";
	 * for example, category "Camera" gives "<manager> Camera Modules".
	 */
	@Override
	protected String getComponentName() {
		return String.format("%s %s Modules", PLUGIN_COMPONENT_MANAGER, getPluginComponentCategory());
	}

	@Override
	public NParameterDescriptor[] getConnectToDeviceParameters() {
		return null;
	}

	@Override
	public abstract String getDeviceDisplayName(Pointer handle);

	@Override
	public abstract String getDeviceId(Pointer handle);

	@Override
	public String getDeviceMake(Pointer handle) {
		return null;
	}

	@Override
	public String getDeviceModel(Pointer handle) {
		return null;
	}

	@Override
	public AbstractMap.SimpleEntry<Pointer, Pointer> getDeviceParent(Pointer handle) {
		return null;
	}

	@Override
	public NDevicePropertyDescriptor[] getDeviceProperties(Pointer handle) {
		return null;
	}

	@Override
	public String getDeviceSerialNumber(Pointer handle) {
		return null;
	}

	/**
	 * Returns an empty set rather than null, so callers such as the fingerprint-scanner defaults
	 * below can call contains on it directly.
	 */
	@Override
	public EnumSet<NDeviceType> getDeviceType(Pointer handle) {
		return EnumSet.noneOf(NDeviceType.class);
	}

	protected List<NDMDevice> getDevices() {
		return devices;
	}

	/**
	 * Returns exactly one impression type. It is the palm type only if getDeviceType includes
	 * PALM_SCANNER; with the default empty device type it is the plain live-scan type.
	 */
	@Override
	public NFImpressionType[] getFScannerSupportedImpressionTypes(Pointer handle) {
		return new NFImpressionType[] {
			getDeviceType(handle).contains(NDeviceType.PALM_SCANNER) ? NFImpressionType.LIVE_SCAN_PALM
																	: NFImpressionType.LIVE_SCAN_PLAIN
		};
	}

	/**
	 * Same palm check as the impression types: a palm scanner gets UNKNOWN_PALM, and any other
	 * device gets UNKNOWN.
	 */
	@Override
	public NFPosition[] getFScannerSupportedPositions(Pointer handle) {
		return new NFPosition[] { 
			getDeviceType(handle).contains(NDeviceType.PALM_SCANNER) ? NFPosition.UNKNOWN_PALM : NFPosition.UNKNOWN
		};
	}

	@Override
	protected String getInterfaceType() {
		return INTERFACE_TYPE;
	}

	@Override
	protected Pointer getInterfaceVersions() {
		// Two pointer-sized slots: the first holds the encoded supported version range, the second
		// the module's callback table.
		NMemory buffer = new NMemory(Pointer.SIZE * 2);
		// Advertises support for interface versions 1.0 through 1.4; the host chooses one and
		// passes it to plugNative.
		buffer.setInt(0, new NVersionRange(new NVersion(1, 0), new NVersion(1, 4)).getValue());
		// The callback table is built here, so any override of the two event-support flags must
		// already give its final value when the host queries versions.
		moduleInterface = new NDMInterfaceV1Data(this, isDevicesEventsSupported(), isDeviceEventsSupported());
		buffer.setPointer(Pointer.SIZE, moduleInterface.getPointer());
		return buffer;
	}

	@Override
	public NEPosition[] getIrisScannerSupportedPositions(Pointer handle) {
		return null;
	}

	@Override
	public NSoundBuffer getMicrophoneSoundSample(Pointer handle, Pointer context) {
		throw new UnsupportedOperationException();
	}

	protected abstract String getPluginComponentCategory();

	@Override
	public abstract EnumSet<NDeviceType> getSupportedDeviceTypes();

	@Override
	public boolean isBiometricDeviceSpoofDetectionSupported(Pointer handle) {
		return false;
	}

	@Override
	public boolean isCameraFocusRegionSupported(Pointer handle) {
		return false;
	}

	@Override
	public boolean isCameraFocusSupported(Pointer handle) {
		return false;
	}

	@Override
	public boolean isCameraStillCaptureSupported(Pointer handle) {
		return false;
	}

	@Override
	public boolean isCaptureDeviceCapturing(Pointer handle, Pointer context) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isConnectToDeviceSupported() {
		return false;
	}

	protected boolean isDeviceEventsSupported() {
		return false;
	}

	/**
	 * Asks the host whether a device is present, but only at minor version 4 or higher; below that
	 * the method returns true without calling the host.
	 */
	protected boolean isDevicePresent(String typePrefix, String devicePath, String instanceId) {
		if (interfaceVersion.getMajor() != 1) {
			throw new UnsupportedOperationException();
		}
		boolean result = true;
		if (interfaceVersion.getMinor() >= 4) {
			// Nested try/finally blocks ensure each wrapper that was created is disposed, even if
			// building a later wrapper or the host call throws.
			NStringWrapper pTypePrefix = new NStringWrapper(typePrefix);
			try {
				NStringWrapper pDevicePath = new NStringWrapper(devicePath);
				try {
					NStringWrapper pInstanceId = new NStringWrapper(instanceId);
					try {
						BooleanByReference pResult = new BooleanByReference();

						NResult.check(hostInterface.isDevicePresent.invoke(pTypePrefix.getHandle(), pDevicePath.getHandle(),
								pInstanceId.getHandle(), pResult));

						result = pResult.getValue();
					} finally {
						pInstanceId.dispose();
					}
				} finally {
					pDevicePath.dispose();
				}
			} finally {
				pTypePrefix.dispose();
			}
		}
		return result;
	}

	protected boolean isDevicesEventsSupported() {
		return false;
	}

	/**
	 * Unlike isDevicePresent, this needs no minor version, so it calls the host at any 1.x
	 * version.
	 */
	protected boolean isDriverLoaded(String typePrefix) {
		if (interfaceVersion.getMajor() != 1) {
			throw new UnsupportedOperationException();
		}
		NStringWrapper pTypePrefix = new NStringWrapper(typePrefix);
		try {
			BooleanByReference pResult = new BooleanByReference();
			NResult.check(hostInterface.isDriverLoaded.invoke(pTypePrefix.getHandle(), pResult));
			return pResult.getValue();
		} finally {
			pTypePrefix.dispose();
		}
	}

	/**
	 * Only notifies the host; the device stays in the tracked list until removeDevice runs, which
	 * updateDeviceList does right after.
	 */
	protected void loseDevice(NDMDevice device) {
		if (interfaceVersion.getMajor() != 1) {
			throw new UnsupportedOperationException();
		}
		NResult.check(hostInterface.loseDevice.invoke(device.getHandle(), pPlugin, null));
	}

	protected abstract void plugInternal(String configuration);

	@Override
	protected final synchronized void plugNative(String configuration, short interfaceVersion, Pointer hostInterface, Pointer p) {
		// The short from the host is decoded into major and minor parts, which the helpers check
		// before each host call.
		this.interfaceVersion = new NVersion(interfaceVersion);
		this.hostInterface = new NDMHostInterfaceV1Data(hostInterface);
		pPlugin = p;
		devices = new ArrayList<NDMDevice>();
		plugInternal(configuration);
	}

	/**
	 * Removes the device locally first, then tells the host; it does not free the device, so the
	 * caller must do that.
	 */
	protected void removeDevice(NDMDevice device) {
		if (interfaceVersion.getMajor() != 1) {
			throw new UnsupportedOperationException();
		}
		devices.remove(device);
		NResult.check(hostInterface.removeDevice.invoke(device.getHandle(), pPlugin, null));
	}

	@Override
	public void resetCameraFocus(Pointer handle, Pointer context) {
		// do nothing by default.
	}

	@Override
	public void setBiometricDeviceSpoofDetection(Pointer handle, boolean value, Pointer context) {
		// do nothing by default.
	}

	@Override
	public void setCameraCurrentStillFormat(Pointer handle, NVideoFormat format, Pointer context) {
		// do nothing by default.
	}

	@Override
	public void setCameraFocusRegion(Pointer handle, RectF region, Pointer context) {
		// do nothing by default.
	}

	@Override
	public void setCaptureDeviceCurrentFormat(Pointer handle, NMediaFormat format, Pointer context) {
		// Do nothing by default;
	}

	@Override
	public void startBiometricDeviceSequence(Pointer handle, Pointer context) {
		// do nothing by default.
	}

	@Override
	public void startCameraCapturing(Pointer handle, CaptureDeviceIsCapturingChanged isCapturingChanged,
			CameraStillCaptured stillCaptured, Pointer context) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void startCaptureDeviceCapturing(Pointer handle, CaptureDeviceIsCapturingChanged pCallback, Pointer context) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void stopCaptureDeviceCapturing(Pointer handle, Pointer context) {
		throw new UnsupportedOperationException();
	}

	protected abstract void unplugInternal();

	@Override
	protected final synchronized void unplugNative() {
		for (NDMDevice device : devices) {
			free(device);
		}
		interfaceVersion = null;
		devices = null;
		hostInterface = null;
		pPlugin = null;
		unplugInternal();
	}

	@Override
	public final synchronized void updateDeviceList() {
		List<NDMDevice> newDevices = updateDeviceListInternal();
		// Iterate over a copy, removeDevice modifies the devices list
		for (NDMDevice device : new ArrayList<NDMDevice>(devices)) {
			if (!newDevices.contains(device)) {
				loseDevice(device);
				removeDevice(device);
				free(device);
			}
		}

		// A device listed twice in the fresh list is added only once, because after the first
		// addDevice the contains check sees it in devices.
		for (NDMDevice device : newDevices) {
			if (!devices.contains(device)) {
				addDevice(device);
			}
		}
	}

	protected abstract List<NDMDevice> updateDeviceListInternal();
}
