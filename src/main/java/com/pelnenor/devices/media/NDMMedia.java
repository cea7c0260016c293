/*
 * Connects Android cameras and the microphone to a handle-based device-module framework.
 * plugInternal checks the context, API level and permissions, then fills the device list with one
 * microphone and the cameras found through the legacy Camera API below API 23 or through
 * CameraManager from API 23 on. Each handle method resolves the handle to an NDMMediaDevice and
 * delegates to it. Most capture operations act only while the device is capturing and the caller's
 * capture pointer equals the one stored when capture started. connectToDevice adds file- or
 * URL-backed devices to the shared list, disconnectFromDevice removes them, and unplugInternal
 * disposes the whole list.
 */
package com.pelnenor.devices.media;

import android.Manifest.permission;
import android.content.Context;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

import com.pelnenor.beans.NCustomParameterDescriptor;
import com.pelnenor.beans.NParameterBag;
import com.pelnenor.beans.NParameterDescriptor;
import com.pelnenor.devices.NCameraStatus;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.devices.impl.NDMDevice;
import com.pelnenor.devices.impl.NDMInterfaceV1;
import com.pelnenor.devices.impl.NDMModuleV1Impl;
import com.pelnenor.images.NImage;
import com.pelnenor.lang.NAttribute;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NValue;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaReader;
import com.pelnenor.media.NMediaSource;
import com.pelnenor.media.NMediaType;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.sound.NSoundBuffer;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Pointer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NDMMedia extends NDMModuleV1Impl {

	private static final int COMPONENT_VERSION_MAJOR = 6;
	private static final int COMPONENT_VERSION_MINOR = 0;
	private static final boolean DEBUG = false;
	private static final String MODULE_COPYRIGHT_YEARS = "2014-2016";

	private static final String MODULE_NAME = "NdmMedia";
	private static final int MODULE_VERSION_BUILD = 0;
	private static final int MODULE_VERSION_REVISION = 0;
	private static final String PLUGIN_COMPONENT_CATEGORY = "Media";
	private static final String PLUGIN_NAME = "Media";
	private static final String TAG = NDMMedia.class.getSimpleName();

	/**
	 * Singleton, created on the first moduleOf call.
	 */
	private static NDMMedia instance;

	/**
	 * Built once on first use by getConnectToDeviceParametersInternal and then reused.
	 */
	private static List<NParameterDescriptor> connectToDeviceParameters = null;

	/**
	 * Flag names mapped to distinct bits 1, 2, 4 and 8, offered as standard values of the Flags
	 * parameter, which carries the SET attribute so bits can be combined.
	 */
	private static final Map<String, Integer> ndmMediaFlagsStdValues = new HashMap<String, Integer>();
	static {
		ndmMediaFlagsStdValues.put("DoNotUseDirectShow", 1);
		ndmMediaFlagsStdValues.put("DoNotUseWindowsMediaFoundation", 2);
		ndmMediaFlagsStdValues.put("PreferDirectShow", 4);
		ndmMediaFlagsStdValues.put("AllowDuplicateDevices", 8);
	}

	/**
	 * Holds built-in and connected devices; null before plugInternal and again after
	 * unplugInternal.
	 */
	private List<NDMDevice> ndmMediaUserDevices = null;

	private NDMMedia() {
		super();
	}

	/**
	 * Records th as the last error and hands what setLast returns to NResult.check.
	 */
	private static void check(Throwable th) {
		NResult.check(NError.setLast(th));
	}

	/**
	 * Converts cls to a native type and wraps the default value and each standard value in NValue
	 * before building the descriptor. The temporary value and type are disposed in finally blocks
	 * whether construction succeeds or throws. A null name or cls throws NullPointerException.
	 */
	private static <E> NParameterDescriptor createDeviceCreateParameter(String name, Class<E> cls,
			EnumSet<NAttribute> attributes, E defaultValue, Map<String, E> stdValues) {
		if (name == null)
			throw new NullPointerException("name");
		if (cls == null)
			throw new NullPointerException("cls");
		Map.Entry<String, Object>[] valueStdValues = null;
		final NType valueType = NType.toNativeType(cls, attributes, false);
		try {
			final NValue value = NValue.fromClass(cls, defaultValue, attributes);
			try {
				if (stdValues != null) {
					Map<String, NValue> result = new HashMap<String, NValue>();
					for (Map.Entry<String, E> i : stdValues.entrySet()) {
						result.put(i.getKey(), NValue.fromClass(cls, i.getValue(), attributes));
					}
					// Entry order follows HashMap iteration, not the order the standard values
					// were inserted.
					valueStdValues = result.entrySet().toArray(new Map.Entry[result.size()]);
				}
				return new NCustomParameterDescriptor(name, valueType, attributes, null, value, null, null, valueStdValues, null);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			valueType.dispose();
		}
	}

	/**
	 * Get list of all supported input parameters for connecting device.
	 * 
	 * @return list of parameters descriptors.
	 */
	private static List<NParameterDescriptor> getConnectToDeviceParametersInternal() {
		// Six descriptors: MediaType defaults to VIDEO, Flags defaults to 0 with the flag bits as
		// standard values, and the rest are optional strings.
		if (connectToDeviceParameters == null) {
			final NMediaType mediaType = NMediaType.VIDEO;
			connectToDeviceParameters = new ArrayList<NParameterDescriptor>();
			connectToDeviceParameters.add(createDeviceCreateParameter("MediaType", NMediaType.class,
					EnumSet.of(NAttribute.SINGLE_VALUE, NAttribute.DEFAULT_VALUE,
							NAttribute.STD_VALUES_EXCLUSIVE), mediaType, null));
			connectToDeviceParameters.add(createDeviceCreateParameter("FileName", String.class,
					EnumSet.of(NAttribute.OPTIONAL), null, null));
			connectToDeviceParameters.add(createDeviceCreateParameter("Flags", Integer.class,
					EnumSet.of(NAttribute.SET, NAttribute.DEFAULT_VALUE, NAttribute.STD_VALUES,
							NAttribute.STD_VALUES_EXCLUSIVE, NAttribute.OPTIONAL), 0, ndmMediaFlagsStdValues));
			connectToDeviceParameters.add(createDeviceCreateParameter("URL", String.class,
					EnumSet.of(NAttribute.OPTIONAL), null, null));
			connectToDeviceParameters.add(createDeviceCreateParameter("Id", String.class,
					EnumSet.of(NAttribute.OPTIONAL), null, null));
			connectToDeviceParameters.add(createDeviceCreateParameter("DisplayName", String.class,
					EnumSet.of(NAttribute.OPTIONAL), null, null));
		}
		return connectToDeviceParameters;
	}

	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public static synchronized NModule moduleOf() {
		if (instance == null) {
			instance = new NDMMedia();
		}
		return instance.getModule();
	}

	@Override
	public void cancelBiometricDevice(Pointer handle, Pointer pCaptureParam) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		if (mediaDevice.isCapturing()) {
			// Only the capture session whose pointer started capture may cancel it; other pointers
			// are ignored.
			if (mediaDevice.pCaptureParam.equals(pCaptureParam)) {
				mediaDevice.stopCapturing();
			}
		}
	}

	@Override
	public NCameraStatus captureCameraStill(Pointer handle, Pointer pCaptureParam) {
		// NONE is returned when the device is not capturing or the pointer belongs to another
		// session.
		NCameraStatus result = NCameraStatus.NONE;

		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);

		if (mediaDevice.isCapturing()) {
			if (mediaDevice.pCaptureParam.equals(pCaptureParam)) {
				result = mediaDevice.captureCameraStill();
			}
		}

		return result;
	}

	@Override
	public NDMDevice connectToDevice(NPropertyBag parameters, Pointer pConnectParam) throws IOException {

		final NParameterBag parameterBag = new NParameterBag(getConnectToDeviceParameters());
		// Caller properties are applied over the descriptor defaults, so absent MediaType or Flags
		// take VIDEO and 0.
		parameterBag.apply(parameters, true);

		boolean setSuccess = false;

		NDMMediaUserDevice device = null;
		try {
			final NMediaType type = (NMediaType) parameterBag.get("MediaType");
			device = new NDMMediaUserDevice(type);
			final String fileName = (String) parameterBag.get("FileName");
			final String url = (String) parameterBag.get("URL");
			final int flags = (Integer) parameterBag.get("Flags");
			device.id = (String) parameterBag.get("Id");
			device.displayName = (String) parameterBag.get("DisplayName");
			// URL takes precedence over FileName; if both are non-empty, the source comes from the
			// URL. An empty string counts as absent.
			if (device.getMediaType() == NMediaType.AUDIO || device.getMediaType() == NMediaType.VIDEO) {
				if (url != null && !url.isEmpty()) {
					device.source = NMediaSource.fromUrl(url, flags);
				} else if (fileName != null && !fileName.isEmpty()) {
					device.source = NMediaSource.fromFile(fileName, flags);
				} else {
					throw new IllegalArgumentException("Neither FileName nor Url specified in the parameters");
				}
			} else {
				throw new IllegalArgumentException("Invalid MediaType specified in the parameters");
			}

			// The stored connect pointer must be presented again to disconnect this device.
			device.isDisconnectable = true;
			device.pConnectParam = pConnectParam;

			device.reader = new NMediaReader(device.source, EnumSet.of(device.getMediaType()), true);

			ndmMediaUserDevices.add(device);

			// Any exception before this line, including one from NMediaReader, makes the finally
			// block free the partly built device.
			setSuccess = true;
			addDevice(device);
		} finally {
			if (!setSuccess && device != null) {
				free(device);
			}
		}
		return device;
	}

	@Override
	public void disconnectFromDevice(Pointer handle, Pointer pConnectParam) {
		NDMMediaDevice ndmMediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		if (ndmMediaDevice != null) {
			// A null device is ignored. A built-in device or a mismatched connect pointer throws.
			// Otherwise the device is lost, removed, dropped from the list, and finally stopped
			// and disposed.
			if (ndmMediaDevice.isDisconnectable && ndmMediaDevice.pConnectParam.equals(pConnectParam)) {
				loseDevice(ndmMediaDevice);
				removeDevice(ndmMediaDevice);
				ndmMediaUserDevices.remove(ndmMediaDevice);
				free(ndmMediaDevice);
			} else {
				throw new IllegalArgumentException("Can not disconnect from the specified device");
			}
		}
	}

	@Override
	public NCameraStatus focusCamera(Pointer handle, Pointer pCaptureParam) {
		// AUTO_FOCUS_FAILURE is returned when the device is not capturing or the pointer does not
		// match.
		NCameraStatus result = NCameraStatus.AUTO_FOCUS_FAILURE;

		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);

		if (mediaDevice.isCapturing()) {
			if (mediaDevice.pCaptureParam.equals(pCaptureParam)) {
				result = mediaDevice.focusCamera();
			}
		}

		return result;
	}

	@Override
	protected void free(NDMDevice device) {
		if (device == null)
			throw new NullPointerException("value");

		NDMMediaDevice mediaDevice = (NDMMediaDevice) device;
		// Capture is stopped before dispose, so the device releases its recorder or camera while
		// still usable.
		mediaDevice.stopCapturing();
		mediaDevice.dispose();
	}

	@Override
	public NVideoFormat getCameraCurrentStillFormat(Pointer handle) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return mediaDevice.getCameraCurrentStillFormat();
	}

	@Override
	public RectF getCameraFocusRegion(Pointer handle) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return mediaDevice.getFocusRegion();
	}

	@Override
	public NImage getCameraFrame(Pointer handle, Pointer pCaptureParam) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		// Unlike most capture calls here, the frame is requested without checking capture state or
		// the capture pointer.
		return mediaDevice.getCameraFrame();
	}

	@Override
	public NVideoFormat[] getCameraStillFormats(Pointer handle) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return mediaDevice.getCameraStillFormats();
	}

	@Override
	public NMediaFormat getCaptureDeviceCurrentFormat(Pointer handle) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return mediaDevice.getCurrentFormat();
	}

	@Override
	public NMediaFormat[] getCaptureDeviceFormats(Pointer handle) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return mediaDevice.getFormats();
	}

	@Override
	public NMediaType getCaptureDeviceMediaType(Pointer handle) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return mediaDevice.getMediaType();
	}

	@Override
	protected int getComponentVersionMajor() {
		return COMPONENT_VERSION_MAJOR;
	}

	@Override
	protected int getComponentVersionMinor() {
		return COMPONENT_VERSION_MINOR;
	}

	@Override
	public NParameterDescriptor[] getConnectToDeviceParameters() {
		List<NParameterDescriptor> list = getConnectToDeviceParametersInternal();
		// Returns a fresh array on each call, so callers cannot alter the cached list.
		return list.toArray(new NParameterDescriptor[list.size()]);

	}

	@Override
	public String getDeviceDisplayName(Pointer handle) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return mediaDevice.getDisplayName();
	}

	@Override
	public String getDeviceId(Pointer handle) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return mediaDevice.getId();
	}

	@Override
	public String getDeviceMake(Pointer handle) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return mediaDevice.getMake();
	}

	@Override
	public EnumSet<NDeviceType> getDeviceType(Pointer handle) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		// AUDIO maps to MICROPHONE; every other media type is reported as CAMERA.
		return mediaDevice.getMediaType() == NMediaType.AUDIO ? EnumSet.of(NDeviceType.MICROPHONE) : EnumSet
				.of(NDeviceType.CAMERA);
	}

	@Override
	public NSoundBuffer getMicrophoneSoundSample(Pointer handle, Pointer pCaptureParam) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);

		if (mediaDevice.isCapturing()) {
			if (mediaDevice.pCaptureParam.equals(pCaptureParam)) {
				return mediaDevice.getMicrophoneSoundSample();
			}
		}

		// Null when the device is not capturing or the pointer belongs to another session.
		return null;
	}

	@Override
	protected String getModuleCopyrightYears() {
		return MODULE_COPYRIGHT_YEARS;
	}

	@Override
	protected String getModuleName() {
		return MODULE_NAME;
	}

	@Override
	protected int getModuleVersionBuild() {
		return MODULE_VERSION_BUILD;
	}

	@Override
	protected int getModuleVersionRevision() {
		return MODULE_VERSION_REVISION;
	}

	@Override
	protected String getPluginComponentCategory() {
		return PLUGIN_COMPONENT_CATEGORY;
	}

	@Override
	protected String getPluginName() {
		return PLUGIN_NAME;
	}

	@Override
	public EnumSet<NDeviceType> getSupportedDeviceTypes() {
		return EnumSet.of(NDeviceType.CAMERA, NDeviceType.MICROPHONE);
	}

	@Override
	public boolean isCameraFocusRegionSupported(Pointer handle) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return mediaDevice.isFocusRegionSupported();
	}

	@Override
	public boolean isCameraFocusSupported(Pointer handle) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return mediaDevice.isFocusSupported();
	}

	@Override
	public boolean isCameraStillCaptureSupported(Pointer hDevice) {
		// Reported as supported for every handle, without inspecting the device.
		return true;
	}

	@Override
	public boolean isCaptureDeviceCapturing(Pointer handle, Pointer pCaptureParam) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		// False when no capture pointer is stored or it differs; otherwise the device's own
		// capturing state.
		return mediaDevice.pCaptureParam != null && mediaDevice.pCaptureParam.equals(pCaptureParam) ? mediaDevice.isCapturing() : false;
	}

	@Override
	public boolean isConnectToDeviceSupported() {
		return true;
	}

	@Override
	protected void plugInternal(String pluginConfiguration) {
		// The context is needed later by CameraManager lookup, so plugging fails without it.
		if (NCore.getContext() == null) {
			throw new NullPointerException("Android context is not set. Use NCore.setContext()");

		}
		if (Build.VERSION.SDK_INT < 14) {
			throw new UnsupportedOperationException("Android API Level is lower than minimum required API 14");
		}
		// Check for required permissions
		NCore.checkPermission(permission.CAMERA);
		NCore.checkPermission(permission.RECORD_AUDIO);

		// The list must exist and be empty before updateDeviceList so that
		// updateDeviceListInternal populates it.
		ndmMediaUserDevices = new ArrayList<NDMDevice>();

		updateDeviceList();
	}

	@Override
	public void resetCameraFocus(Pointer handle, Pointer pCaptureParam) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);

		if (mediaDevice.isCapturing()) {
			if (mediaDevice.pCaptureParam.equals(pCaptureParam)) {
				mediaDevice.resetFocus();
			}
		}
	}

	@Override
	public void setCameraCurrentStillFormat(Pointer handle, NVideoFormat format, Pointer pCaptureParam) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);

		if (mediaDevice.isCapturing()) {
			if (mediaDevice.pCaptureParam.equals(pCaptureParam)) {
				mediaDevice.setCameraCurrentStillFormat(format);
			}
		}
	}

	@Override
	public void setCameraFocusRegion(Pointer handle, RectF value, Pointer pCaptureParam) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);

		// Also requires focus-region support; otherwise the region is silently not set.
		if (mediaDevice.isCapturing() && mediaDevice.isFocusRegionSupported()) {
			if (mediaDevice.pCaptureParam.equals(pCaptureParam)) {
				mediaDevice.setFocusRegion(value);
			}
		}
	}

	@Override
	public void setCaptureDeviceCurrentFormat(Pointer handle, NMediaFormat format, Pointer pCaptureParam) {
		NDMMediaDevice sdkMediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		// A format may be set before any capture has stored a pointer, or later only by the owning
		// session.
		if (sdkMediaDevice.pCaptureParam == null || sdkMediaDevice.pCaptureParam.equals(pCaptureParam)) {
			sdkMediaDevice.setFormat(format);
		}

	}

	@Override
	public void startCameraCapturing(Pointer handle,
			NDMInterfaceV1.CaptureDeviceIsCapturingChanged isCaptureDeviceCapturingChanged,
			NDMInterfaceV1.CameraStillCaptured stillCapturedCallback, Pointer pCaptureParam) {

		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);

		if (mediaDevice.isCapturing()) {
			// Reports the conflict through check; the lines below run only if check returns.
			check(new IllegalStateException("Device is already capturing"));
		}

		// Pointer and callbacks are stored before startCapturing so the device can use them once
		// capture begins.
		mediaDevice.pCaptureParam = pCaptureParam;
		mediaDevice.isCaptureDeviceCapturingChanged = isCaptureDeviceCapturingChanged;
		mediaDevice.stillCapturedCallback = stillCapturedCallback;
		mediaDevice.startCapturing();

		// Only below API 23 does this method itself signal the capturing change.
		if (android.os.Build.VERSION.SDK_INT < 23) {
			mediaDevice.capturingChanged();
		}

	}

	@Override
	public void startCaptureDeviceCapturing(Pointer handle,
			NDMInterfaceV1.CaptureDeviceIsCapturingChanged isCaptureDeviceCapturingChanged, Pointer pCaptureParam) {

		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);

		if (mediaDevice.isCapturing()) {
			check(new IllegalStateException("Device is already capturing"));
		}

		mediaDevice.pCaptureParam = pCaptureParam;
		mediaDevice.isCaptureDeviceCapturingChanged = isCaptureDeviceCapturingChanged;
		mediaDevice.startCapturing();
		// Same API-level split as camera capture: below 23 the change is signalled here.
		if (android.os.Build.VERSION.SDK_INT < 23) {
			mediaDevice.capturingChanged();
		}

	}

	@Override
	public void stopCaptureDeviceCapturing(Pointer handle, Pointer pCaptureParam) {
		final NDMMediaDevice mediaDevice = NDMDevice.fromHandle(handle, NDMMediaDevice.class);

		if (mediaDevice.isCapturing()) {
			if (mediaDevice.pCaptureParam.equals(pCaptureParam)) {
				mediaDevice.stopCapturing();
				// Signalled only after stopCapturing, so listeners observe the stopped state.
				if (android.os.Build.VERSION.SDK_INT < 23) {
					mediaDevice.capturingChanged();
				}
			}
		}
	}

	@Override
	protected void unplugInternal() {
		// Every device in the list, built-in or connected, is disposed before the camera manager
		// singleton is closed.
		for (NDMDevice device : ndmMediaUserDevices) {
			device.dispose();
		}
		NDMAndroid21ApiCameraManager.getInstance().close();
		ndmMediaUserDevices = null;

	}

	@Override
	public List<NDMDevice> updateDeviceListInternal() {
		// Populated only when empty, so repeated calls return the same list. For example, with two
		// legacy cameras the order is microphone, camera 0, camera 1.
		if (ndmMediaUserDevices.isEmpty()) {
			// first create the audio device
			ndmMediaUserDevices.add(new NDMAndroidMicrophoneDevice());

			// create the video devices
			if (android.os.Build.VERSION.SDK_INT < 23) {
				for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
					NDMAndroidCameraDevice androidCameraDevice = new NDMAndroidCameraDevice(i);
					// Legacy camera devices are initialized here as they are created; API 23
					// devices are only constructed.
					androidCameraDevice.initialize();
					ndmMediaUserDevices.add(androidCameraDevice);
				}
			} else {
				CameraManager cameraManager = (CameraManager) NCore.getContext().getSystemService(Context.CAMERA_SERVICE);
				String[] cameraIds;
				try {
					// If the ID list cannot be read, the exception is logged and only the
					// microphone remains in the list.
					cameraIds = cameraManager.getCameraIdList();
					for (String id : cameraIds) {
						final NDMAndroid21ApiCameraDevice cameraDevice = new NDMAndroid21ApiCameraDevice(id);
						ndmMediaUserDevices.add(cameraDevice);
					}
				} catch (CameraAccessException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		}
		return ndmMediaUserDevices;
	}

}
