package com.pelnenor.devices.impl.jna;

import com.pelnenor.devices.impl.NDMInterfaceV1;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * JNA mirror of a native table of function pointers. Each public Pointer slot holds the native
 * entry point of one callback, and every callback forwards to the matching method of intrf. Native
 * code reads this table from the memory written by the constructor.
 */
public final class NDMInterfaceV1Data extends Structure {

	/**
	 * Each callback object is kept in an instance field, not created inline in the constructor.
	 * JNA does not keep a callback alive by itself, so this Java object must be the strong
	 * reference. If the callback is collected while native code still holds its pointer, a later
	 * native call can crash the process.
	 */
	private NDMInterfaceGetSupportedDeviceTypes getSupportedDeviceTypesProc = new NDMInterfaceGetSupportedDeviceTypes() {

		@Override
		public int invoke() {
			// Every callback reads the intrf field when it is invoked, not when the callback is
			// created. Field initializers run before the constructor assigns intrf, and the
			// callbacks only work because none of them runs before that assignment. If intrf is
			// reassigned later, all callbacks dispatch to the new object.
			return intrf.getSupportedDeviceTypes();
		}
	};

	private NDMInterfaceUpdateDeviceList updateDeviceListProc = new NDMInterfaceUpdateDeviceList() {

		@Override
		public void invoke(int timeout) {
			intrf.updateDeviceList(timeout);
		}
	};

	private NDMInterfaceCanUse canUseProc = new NDMInterfaceCanUse() {

		@Override
		public boolean invoke() {
			return intrf.canUse();
		}
	};

	private NDMInterfaceDeviceAdded deviceAddedProc = new NDMInterfaceDeviceAdded() {

		@Override
		public void invoke(Pointer hDevice) {
			intrf.onDeviceAdded(hDevice);
		}
	};

	private NDMInterfaceDeviceLost deviceLostProc = new NDMInterfaceDeviceLost() {

		@Override
		public void invoke(Pointer hDevice) {
			intrf.onDeviceLost(hDevice);
		}
	};

	private NDMInterfaceDeviceRemoved deviceRemovedProc = new NDMInterfaceDeviceRemoved() {

		@Override
		public void invoke(Pointer hDevice) {
			intrf.onDeviceRemoved(hDevice);
		}
	};

	private NDMInterfaceGetDeviceType getDeviceTypeProc = new NDMInterfaceGetDeviceType() {

		@Override
		public int invoke(Pointer hDevice) {
			return intrf.getDeviceType(hDevice);
		}
	};

	private NDMInterfaceGetDeviceParent getDeviceParentProc = new NDMInterfaceGetDeviceParent() {

		@Override
		public Pointer invoke(Pointer hDevice) {
			return intrf.getDeviceParent(hDevice);
		}
	};

	private NDMInterfaceGetDeviceId getDeviceIdProc = new NDMInterfaceGetDeviceId() {

		@Override
		public String invoke(Pointer hDevice) {
			return intrf.getDeviceId(hDevice);
		}
	};

	private NDMInterfaceGetDeviceDisplayName getDeviceDisplayNameProc = new NDMInterfaceGetDeviceDisplayName() {

		@Override
		public String invoke(Pointer hDevice) {
			return intrf.getDeviceDisplayName(hDevice);
		}
	};

	private NDMInterfaceGetDeviceMake getDeviceMakeProc = new NDMInterfaceGetDeviceMake() {

		@Override
		public String invoke(Pointer hDevice) {
			return intrf.getDeviceMake(hDevice);
		}
	};

	private NDMInterfaceGetDeviceModel getDeviceModelProc = new NDMInterfaceGetDeviceModel() {

		@Override
		public String invoke(Pointer hDevice) {
			return intrf.getDeviceModel(hDevice);
		}
	};

	private NDMInterfaceGetDeviceSerialNumber getDeviceSerialNumberProc = new NDMInterfaceGetDeviceSerialNumber() {

		@Override
		public String invoke(Pointer hDevice) {
			return intrf.getDeviceSerialNumber(hDevice);
		}
	};

	private NDMInterfaceStartCaptureDeviceCapturing startCaptureDeviceCapturingProc = new NDMInterfaceStartCaptureDeviceCapturing() {

		@Override
		public void invoke(Pointer hDevice) {
			intrf.startCaptureDeviceCapturing(hDevice);
		}
	};

	private NDMInterfaceGetCameraFrame getCameraFrameProc = new NDMInterfaceGetCameraFrame() {

		@Override
		public void invoke(Pointer hDevice, Pointer ppData, Pointer pSizes, Pointer ppFormat, Pointer pFormatSize) {
			intrf.getCameraFrame(hDevice, ppData, pSizes, ppFormat, pFormatSize);
		}
	};

	private NDMInterfaceStopCaptureDeviceCapturing stopCaptureDeviceCapturingProc = new NDMInterfaceStopCaptureDeviceCapturing() {

		@Override
		public void invoke(Pointer hDevice) {
			intrf.stopCaptureDeviceCapturing(hDevice);
		}
	};

	private NDMInterfaceIsCaptureDeviceCapturing isCaptureDeviceCapturingProc = new NDMInterfaceIsCaptureDeviceCapturing() {

		@Override
		public boolean invoke(Pointer hDevice) {
			return intrf.isCaptureDeviceCapturing(hDevice);
		}
	};

	private NDMInterfaceGetBiometricDeviceBiometricType getBiometricDeviceBiometricTypeProc = new NDMInterfaceGetBiometricDeviceBiometricType() {

		@Override
		public int invoke(Pointer hDevice) {
			return intrf.getBiometricDeviceBiometricType(hDevice);
		}
	};

	private NDMInterfaceGetBiometricDeviceVendorId getBiometricDeviceVendorIdProc = new NDMInterfaceGetBiometricDeviceVendorId() {

		@Override
		public int invoke(Pointer hDevice) {
			return intrf.getBiometricDeviceVendorId(hDevice);
		}
	};

	private NDMInterfaceGetBiometricDeviceProductId getBiometricDeviceDeviceProductIdProc = new NDMInterfaceGetBiometricDeviceProductId() {

		@Override
		public int invoke(Pointer hDevice) {
			return intrf.getBiometricDeviceDeviceProductId(hDevice);
		}
	};

	private NDMInterfaceIsBiometricDeviceSpoofDetectionSupported isBiometricDeviceSpoofDetectionSupportedProc = new NDMInterfaceIsBiometricDeviceSpoofDetectionSupported() {

		@Override
		public boolean invoke(Pointer hDevice) {
			return intrf.isBiometricDeviceSpoofDetectionSupported(hDevice);
		}
	};

	private NDMInterfaceGetBiometricDeviceSpoofDetection getBiometricDeviceSpoofDetectionProc = new NDMInterfaceGetBiometricDeviceSpoofDetection() {

		@Override
		public boolean invoke(Pointer hDevice) {
			return intrf.getBiometricDeviceSpoofDetection(hDevice);
		}
	};

	private NDMInterfaceSetBiometricDeviceSpoofDetection setBiometricDeviceSpoofDetectionProc = new NDMInterfaceSetBiometricDeviceSpoofDetection() {

		@Override
		public void invoke(Pointer hDevice, boolean enabled) {
			intrf.setBiometricDeviceSpoofDetection(hDevice, enabled);
		}
	};

	private NDMInterfaceCancelBiometricDevice cancelBiometricDeviceProc = new NDMInterfaceCancelBiometricDevice() {

		@Override
		public void invoke(Pointer hDevice) {
			intrf.cancelBiometricDevice(hDevice);
		}
	};

	private NDMInterfaceGetFScannerSupportedImpressionTypes getFScannerSupportedImpressionTypesProc = new NDMInterfaceGetFScannerSupportedImpressionTypes() {

		@Override
		public int invoke(Pointer hDevice) {
			return intrf.getFScannerSupportedImpressionTypes(hDevice);
		}
	};

	private NDMInterfaceGetFScannerSupportedPositions getFScannerSupportedPositionsProc = new NDMInterfaceGetFScannerSupportedPositions() {

		// Position sets travel as a Java long, which JNA maps to a 64-bit native integer.
		// Impression types use int (32-bit). The native declaration must use the same widths, or
		// the remaining arguments shift.
		@Override
		public long invoke(Pointer hDevice) {
			return intrf.getFScannerSupportedPositions(hDevice);
		}
	};

	private NDMInterfaceCaptureFScanner captureFScannerProc = new NDMInterfaceCaptureFScanner() {

		// Same widths as the query callbacks: impressionType is an int and positions is a long.
		@Override
		public void invoke(Pointer hDevice, int impressionType, long positions) {
			intrf.captureFScanner(hDevice, impressionType, positions);
		}
	};

	private NDMInterfaceGetIrisScannerSupportedPositions getIrisScannerSupportedPositionsProc = new NDMInterfaceGetIrisScannerSupportedPositions() {

		@Override
		public long invoke(Pointer hDevice) {
			return intrf.getIrisScannerSupportedPositions(hDevice);
		}
	};

	private NDMInterfaceCaptureIrisScanner captureIrisScannerProc = new NDMInterfaceCaptureIrisScanner() {

		@Override
		public void invoke(Pointer hDevice, long positions) {
			intrf.captureIrisScanner(hDevice, positions);
		}
	};

	private NDMInterfaceGetCaptureDeviceMediaType getCaptureDeviceMediaTypeProc = new NDMInterfaceGetCaptureDeviceMediaType() {

		@Override
		public int invoke(Pointer hDevice) {
			return intrf.getCaptureDeviceMediaType(hDevice);
		}
	};

	private NDMInterfaceGetCaptureDeviceFormats getCaptureDeviceFormatsProc = new NDMInterfaceGetCaptureDeviceFormats() {

		@Override
		public Pointer invoke(Pointer hDevice) {
			return intrf.getCaptureDeviceFormats(hDevice);
		}
	};

	private NDMInterfaceGetCaptureDeviceCurrentFormat getCaptureDeviceCurrentFormatProc = new NDMInterfaceGetCaptureDeviceCurrentFormat() {

		@Override
		public int invoke(Pointer hDevice) {
			return intrf.getCaptureDeviceCurrentFormat(hDevice);
		}
	};

	private NDMInterfaceSetCaptureDeviceCurrentFormat setCaptureDeviceCurrentFormatProc = new NDMInterfaceSetCaptureDeviceCurrentFormat() {

		@Override
		public void invoke(Pointer hDevice, int format) {
			intrf.setCaptureDeviceCurrentFormat(hDevice, format);
		}
	};

	private NDMInterfaceGetMicrophoneSoundSample getMicrophoneSoundSampleProc = new NDMInterfaceGetMicrophoneSoundSample() {

		// Same pass-through shape as getCameraFrameProc. The native pointers go to intrf
		// untouched.
		@Override
		public void invoke(Pointer hDevice, Pointer ppData, Pointer pSize, Pointer ppFormat, Pointer pFormatSize) {
			intrf.getMicrophoneSoundSample(hDevice, ppData, pSize, ppFormat, pFormatSize);
		}
	};

	private NDMInterfaceStartBiometricDeviceSequence startBiometricDeviceSequenceProc = new NDMInterfaceStartBiometricDeviceSequence() {

		@Override
		public void invoke(Pointer hDevice) {
			intrf.startBiometricDeviceSequence(hDevice);
		}
	};

	private NDMInterfaceEndBiometricDeviceSequence endBiometricDeviceSequenceProc = new NDMInterfaceEndBiometricDeviceSequence() {

		@Override
		public void invoke(Pointer hDevice) {
			intrf.endBiometricDeviceSequence(hDevice);
		}
	};

	private NDMInterfaceIsConnectToDeviceSupported isConnectToDeviceSupportedProc = new NDMInterfaceIsConnectToDeviceSupported() {

		@Override
		public boolean invoke(Pointer hDevice) {
			return intrf.isConnectToDeviceSupported(hDevice);
		}
	};

	private NDMInterfaceGetConnectToDeviceParameters getConnectToDeviceParametersProc = new NDMInterfaceGetConnectToDeviceParameters() {

		@Override
		public Pointer invoke(Pointer hDevice) {
			return intrf.getConnectToDeviceParameters(hDevice);
		}
	};

	private NDMInterfaceConnectToDevice connectToDeviceProc = new NDMInterfaceConnectToDevice() {

		@Override
		public void invoke(Pointer hDevice, String parameters) {
			intrf.connectToDevice(hDevice, parameters);
		}
	};

	private NDMInterfaceDisconnectFromDevice disconnectFromDeviceProc = new NDMInterfaceDisconnectFromDevice() {

		@Override
		public void invoke(Pointer hDevice) {
			intrf.disconnectFromDevice(hDevice);
		}
	};

	private NDMInterfaceGetDeviceProperties getDevicePropertiesProc = new NDMInterfaceGetDeviceProperties() {

		@Override
		public Pointer invoke(Pointer hDevice) {
			return intrf.getDeviceProperties(hDevice);
		}
	};

	private NDMInterfaceDevicePropertyChanged devicePropertyChangedProc = new NDMInterfaceDevicePropertyChanged() {

		@Override
		public void invoke(Pointer hDevice, String propertyName) {
			intrf.onDevicePropertyChanged(hDevice, propertyName);
		}
	};

	private NDMInterfaceIsCameraFocusSupported isCameraFocusSupportedProc = new NDMInterfaceIsCameraFocusSupported() {

		@Override
		public boolean invoke(Pointer hDevice) {
			return intrf.isCameraFocusSupported(hDevice);
		}
	};

	private NDMInterfaceIsCameraFocusRegionSupported isCameraFocusRegionSupportedProc = new NDMInterfaceIsCameraFocusRegionSupported() {

		@Override
		public boolean invoke(Pointer hDevice) {
			return intrf.isCameraFocusRegionSupported(hDevice);
		}
	};

	private NDMInterfaceGetCameraFocusRegion getCameraFocusRegionProc = new NDMInterfaceGetCameraFocusRegion() {

		@Override
		public void invoke(Pointer hDevice, Pointer pX, Pointer pY, Pointer pWidth, Pointer pHeight) {
			intrf.getCameraFocusRegion(hDevice, pX, pY, pWidth, pHeight);
		}
	};

	private NDMInterfaceSetCameraFocusRegion setCameraFocusRegionProc = new NDMInterfaceSetCameraFocusRegion() {

		@Override
		public void invoke(Pointer hDevice, float x, float y, float width, float height) {
			intrf.setCameraFocusRegion(hDevice, x, y, width, height);
		}
	};

	private NDMInterfaceResetCameraFocus resetCameraFocusProc = new NDMInterfaceResetCameraFocus() {

		@Override
		public void invoke(Pointer hDevice) {
			intrf.resetCameraFocus(hDevice);
		}
	};

	private NDMInterfaceFocusCamera focusCameraProc = new NDMInterfaceFocusCamera() {

		@Override
		public void invoke(Pointer hDevice) {
			intrf.focusCamera(hDevice);
		}
	};

	private NDMInterfaceIsCameraStillCaptureSupported isCameraStillCaptureSupportedProc = new NDMInterfaceIsCameraStillCaptureSupported() {

		@Override
		public boolean invoke(Pointer hDevice) {
			return intrf.isCameraStillCaptureSupported(hDevice);
		}
	};

	private NDMInterfaceGetCameraStillFormats getCameraStillFormatsProc = new NDMInterfaceGetCameraStillFormats() {

		@Override
		public Pointer invoke(Pointer hDevice) {
			return intrf.getCameraStillFormats(hDevice);
		}
	};

	private NDMInterfaceGetCameraCurrentStillFormat getCameraCurrentStillFormatProc = new NDMInterfaceGetCameraCurrentStillFormat() {

		@Override
		public int invoke(Pointer hDevice) {
			return intrf.getCameraCurrentStillFormat(hDevice);
		}
	};

	private NDMInterfaceSetCameraCurrentStillFormat setCameraCurrentStillFormatProc = new NDMInterfaceSetCameraCurrentStillFormat() {

		@Override
		public void invoke(Pointer hDevice, int index) {
			intrf.setCameraCurrentStillFormat(hDevice, index);
		}
	};

	private NDMInterfaceStartCameraCapturing startCameraCapturingProc = new NDMInterfaceStartCameraCapturing() {

		@Override
		public void invoke(Pointer hDevice) {
			intrf.startCameraCapturing(hDevice);
		}
	};

	private NDMInterfaceCaptureCameraStill captureCameraStillProc = new NDMInterfaceCaptureCameraStill() {

		@Override
		public void invoke(Pointer hDevice) {
			intrf.captureCameraStill(hDevice);
		}
	};

	/**
	 * Slots start as Pointer.NULL. Any slot the constructor does not fill is written to native
	 * memory as a null entry.
	 */
	public Pointer pGetSupportedDeviceTypesProc = Pointer.NULL;
	public Pointer pUpdateDeviceListProc = Pointer.NULL;
	public Pointer pCanUseProc = Pointer.NULL;
	public Pointer pDeviceAddedProc = Pointer.NULL;
	public Pointer pDeviceLostProc = Pointer.NULL;
	public Pointer pDeviceRemovedProc = Pointer.NULL;
	public Pointer pGetDeviceTypeProc = Pointer.NULL;
	public Pointer pGetDeviceParentProc = Pointer.NULL;
	public Pointer pGetDeviceIdProc = Pointer.NULL;
	public Pointer pGetDeviceDisplayNameProc = Pointer.NULL;
	public Pointer pGetDeviceMakeProc = Pointer.NULL;
	public Pointer pGetDeviceModelProc = Pointer.NULL;
	public Pointer pGetDeviceSerialNumberProc = Pointer.NULL;
	public Pointer pStartCaptureDeviceCapturingProc = Pointer.NULL;
	public Pointer pGetCameraFrameProc = Pointer.NULL;
	public Pointer pStopCaptureDeviceCapturingProc = Pointer.NULL;
	public Pointer pIsCaptureDeviceCapturingProc = Pointer.NULL;
	public Pointer pGetBiometricDeviceBiometricTypeProc = Pointer.NULL;
	public Pointer pGetBiometricDeviceVendorIdProc = Pointer.NULL;
	public Pointer pGetBiometricDeviceDeviceProductIdProc = Pointer.NULL;
	public Pointer pIsBiometricDeviceSpoofDetectionSupportedProc = Pointer.NULL;
	public Pointer pGetBiometricDeviceSpoofDetectionProc = Pointer.NULL;
	public Pointer pSetBiometricDeviceSpoofDetectionProc = Pointer.NULL;
	public Pointer pCancelBiometricDeviceProc = Pointer.NULL;
	public Pointer pGetFScannerSupportedImpressionTypesProc = Pointer.NULL;
	public Pointer pGetFScannerSupportedPositionsProc = Pointer.NULL;
	public Pointer pCaptureFScannerProc = Pointer.NULL;
	public Pointer pGetIrisScannerSupportedPositionsProc = Pointer.NULL;
	public Pointer pCaptureIrisScannerProc = Pointer.NULL;
	/**
	 * From here on the field names drop the "Proc" suffix. The strings in getFieldOrder must match
	 * these names exactly, so if one is renamed, rename its string too.
	 */
	public Pointer pGetCaptureDeviceMediaType = Pointer.NULL;
	public Pointer pGetCaptureDeviceFormats = Pointer.NULL;
	public Pointer pGetCaptureDeviceCurrentFormat = Pointer.NULL;
	public Pointer pSetCaptureDeviceCurrentFormat = Pointer.NULL;
	public Pointer pGetMicrophoneSoundSample = Pointer.NULL;
	public Pointer pStartBiometricDeviceSequence = Pointer.NULL;
	public Pointer pEndBiometricDeviceSequence = Pointer.NULL;
	public Pointer pIsConnectToDeviceSupported = Pointer.NULL;
	public Pointer pGetConnectToDeviceParameters = Pointer.NULL;
	public Pointer pConnectToDevice = Pointer.NULL;
	public Pointer pDisconnectFromDevice = Pointer.NULL;
	public Pointer pGetDeviceProperties = Pointer.NULL;
	public Pointer pDevicePropertyChanged = Pointer.NULL;
	public Pointer pIsCameraFocusSupported = Pointer.NULL;
	public Pointer pIsCameraFocusRegionSupported = Pointer.NULL;
	public Pointer pGetCameraFocusRegion = Pointer.NULL;
	public Pointer pSetCameraFocusRegion = Pointer.NULL;
	public Pointer pResetCameraFocus = Pointer.NULL;
	public Pointer pFocusCamera = Pointer.NULL;
	public Pointer pIsCameraStillCaptureSupported = Pointer.NULL;
	public Pointer pGetCameraStillFormats = Pointer.NULL;
	public Pointer pGetCameraCurrentStillFormat = Pointer.NULL;
	public Pointer pSetCameraCurrentStillFormat = Pointer.NULL;
	public Pointer pStartCameraCapturing = Pointer.NULL;
	public Pointer pCaptureCameraStill = Pointer.NULL;

	/**
	 * Package-private and not listed in getFieldOrder, so it is not part of the native layout. It
	 * is the single target that every callback forwards to.
	 */
	NDMInterfaceV1 intrf;

	/**
	 * Builds the table and copies it to native memory. hasDeviceNotifications controls the three
	 * device add, lose and remove slots. hasDevicePropertyChanged controls the property-change
	 * slot. When a flag is false, its slots stay null in native memory.
	 */
	public NDMInterfaceV1Data(NDMInterfaceV1 intrf, boolean hasDeviceNotifications, boolean hasDevicePropertyChanged) {
		// Assigned before any pointer is published, so no callback can run while intrf is still
		// unset.
		this.intrf = intrf;
		// Each call turns a held callback object into the native function pointer stored in the
		// matching slot.
		pGetSupportedDeviceTypesProc = NTypes.getPointerForCallback(getSupportedDeviceTypesProc);
		pUpdateDeviceListProc = NTypes.getPointerForCallback(updateDeviceListProc);
		pCanUseProc = NTypes.getPointerForCallback(canUseProc);
		// Only when this flag is set do the three notification slots get entry points. Otherwise
		// native code sees null in all three.
		if (hasDeviceNotifications) {
			pDeviceAddedProc = NTypes.getPointerForCallback(deviceAddedProc);
			pDeviceLostProc = NTypes.getPointerForCallback(deviceLostProc);
			pDeviceRemovedProc = NTypes.getPointerForCallback(deviceRemovedProc);
		}
		pGetDeviceTypeProc = NTypes.getPointerForCallback(getDeviceTypeProc);
		pGetDeviceParentProc = NTypes.getPointerForCallback(getDeviceParentProc);
		pGetDeviceIdProc = NTypes.getPointerForCallback(getDeviceIdProc);
		pGetDeviceDisplayNameProc = NTypes.getPointerForCallback(getDeviceDisplayNameProc);
		pGetDeviceMakeProc = NTypes.getPointerForCallback(getDeviceMakeProc);
		pGetDeviceModelProc = NTypes.getPointerForCallback(getDeviceModelProc);
		pGetDeviceSerialNumberProc = NTypes.getPointerForCallback(getDeviceSerialNumberProc);
		pStartCaptureDeviceCapturingProc = NTypes.getPointerForCallback(startCaptureDeviceCapturingProc);
		pGetCameraFrameProc = NTypes.getPointerForCallback(getCameraFrameProc);
		pStopCaptureDeviceCapturingProc = NTypes.getPointerForCallback(stopCaptureDeviceCapturingProc);
		pIsCaptureDeviceCapturingProc = NTypes.getPointerForCallback(isCaptureDeviceCapturingProc);
		pGetBiometricDeviceBiometricTypeProc = NTypes.getPointerForCallback(getBiometricDeviceBiometricTypeProc);
		pGetBiometricDeviceVendorIdProc = NTypes.getPointerForCallback(getBiometricDeviceVendorIdProc);
		pGetBiometricDeviceDeviceProductIdProc = NTypes.getPointerForCallback(getBiometricDeviceDeviceProductIdProc);
		pIsBiometricDeviceSpoofDetectionSupportedProc = NTypes.getPointerForCallback(isBiometricDeviceSpoofDetectionSupportedProc);
		pGetBiometricDeviceSpoofDetectionProc = NTypes.getPointerForCallback(getBiometricDeviceSpoofDetectionProc);
		pSetBiometricDeviceSpoofDetectionProc = NTypes.getPointerForCallback(setBiometricDeviceSpoofDetectionProc);
		pCancelBiometricDeviceProc = NTypes.getPointerForCallback(cancelBiometricDeviceProc);
		pGetFScannerSupportedImpressionTypesProc = NTypes.getPointerForCallback(getFScannerSupportedImpressionTypesProc);
		pGetFScannerSupportedPositionsProc = NTypes.getPointerForCallback(getFScannerSupportedPositionsProc);
		pCaptureFScannerProc = NTypes.getPointerForCallback(captureFScannerProc);
		pGetIrisScannerSupportedPositionsProc = NTypes.getPointerForCallback(getIrisScannerSupportedPositionsProc);
		pCaptureIrisScannerProc = NTypes.getPointerForCallback(captureIrisScannerProc);
		pGetCaptureDeviceMediaType = NTypes.getPointerForCallback(getCaptureDeviceMediaTypeProc);
		pGetCaptureDeviceFormats = NTypes.getPointerForCallback(getCaptureDeviceFormatsProc);
		pGetCaptureDeviceCurrentFormat = NTypes.getPointerForCallback(getCaptureDeviceCurrentFormatProc);
		pSetCaptureDeviceCurrentFormat = NTypes.getPointerForCallback(setCaptureDeviceCurrentFormatProc);
		pGetMicrophoneSoundSample = NTypes.getPointerForCallback(getMicrophoneSoundSampleProc);
		pStartBiometricDeviceSequence = NTypes.getPointerForCallback(startBiometricDeviceSequenceProc);
		pEndBiometricDeviceSequence = NTypes.getPointerForCallback(endBiometricDeviceSequenceProc);
		pIsConnectToDeviceSupported = NTypes.getPointerForCallback(isConnectToDeviceSupportedProc);
		pGetConnectToDeviceParameters = NTypes.getPointerForCallback(getConnectToDeviceParametersProc);
		pConnectToDevice = NTypes.getPointerForCallback(connectToDeviceProc);
		pDisconnectFromDevice = NTypes.getPointerForCallback(disconnectFromDeviceProc);
		pGetDeviceProperties = NTypes.getPointerForCallback(getDevicePropertiesProc);
		// The property-change slot follows its own flag, separate from the device notification
		// slots.
		if (hasDevicePropertyChanged) {
			pDevicePropertyChanged = NTypes.getPointerForCallback(devicePropertyChangedProc);
		}
		pIsCameraFocusSupported = NTypes.getPointerForCallback(isCameraFocusSupportedProc);
		pIsCameraFocusRegionSupported = NTypes.getPointerForCallback(isCameraFocusRegionSupportedProc);
		pGetCameraFocusRegion = NTypes.getPointerForCallback(getCameraFocusRegionProc);
		pSetCameraFocusRegion = NTypes.getPointerForCallback(setCameraFocusRegionProc);
		pResetCameraFocus = NTypes.getPointerForCallback(resetCameraFocusProc);
		pFocusCamera = NTypes.getPointerForCallback(focusCameraProc);
		pIsCameraStillCaptureSupported = NTypes.getPointerForCallback(isCameraStillCaptureSupportedProc);
		pGetCameraStillFormats = NTypes.getPointerForCallback(getCameraStillFormatsProc);
		pGetCameraCurrentStillFormat = NTypes.getPointerForCallback(getCameraCurrentStillFormatProc);
		pSetCameraCurrentStillFormat = NTypes.getPointerForCallback(setCameraCurrentStillFormatProc);
		pStartCameraCapturing = NTypes.getPointerForCallback(startCameraCapturingProc);
		pCaptureCameraStill = NTypes.getPointerForCallback(captureCameraStillProc);
		// Copies the Java field values into the structure's native memory, and it must stay the
		// last step. Native code sees only what write() copied, so any slot assigned after this
		// line, or changed later, stays stale until write() is called again.
		write();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		intrf.getClass(); // keep object
		pGetSupportedDeviceTypesProc.getClass();
		pUpdateDeviceListProc.getClass();
		pCanUseProc.getClass();
		pDeviceAddedProc.getClass();
		pDeviceLostProc.getClass();
		pDeviceRemovedProc.getClass();
		pGetDeviceTypeProc.getClass();
		pGetDeviceParentProc.getClass();
		pGetDeviceIdProc.getClass();
		pGetDeviceDisplayNameProc.getClass();
		pGetDeviceMakeProc.getClass();
		pGetDeviceModelProc.getClass();
		pGetDeviceSerialNumberProc.getClass();
		pStartCaptureDeviceCapturingProc.getClass();
		pGetCameraFrameProc.getClass();
		pStopCaptureDeviceCapturingProc.getClass();
		pIsCaptureDeviceCapturingProc.getClass();
		pGetBiometricDeviceBiometricTypeProc.getClass();
		pGetBiometricDeviceVendorIdProc.getClass();
		pGetBiometricDeviceDeviceProductIdProc.getClass();
		pIsBiometricDeviceSpoofDetectionSupportedProc.getClass();
		pGetBiometricDeviceSpoofDetectionProc.getClass();
		pSetBiometricDeviceSpoofDetectionProc.getClass();
		pCancelBiometricDeviceProc.getClass();
		pGetFScannerSupportedImpressionTypesProc.getClass();
		pGetFScannerSupportedPositionsProc.getClass();
		pCaptureFScannerProc.getClass();
		pGetIrisScannerSupportedPositionsProc.getClass();
		pCaptureIrisScannerProc.getClass();
		pGetCaptureDeviceMediaType.getClass();
		pGetCaptureDeviceFormats.getClass();
		pGetCaptureDeviceCurrentFormat.getClass();
		pSetCaptureDeviceCurrentFormat.getClass();
		pGetMicrophoneSoundSample.getClass();
		pStartBiometricDeviceSequence.getClass();
		pEndBiometricDeviceSequence.getClass();
		pIsConnectToDeviceSupported.getClass();
		pGetConnectToDeviceParameters.getClass();
		pConnectToDevice.getClass();
		pDisconnectFromDevice.getClass();
		pGetDeviceProperties.getClass();
		pDevicePropertyChanged.getClass();
		pIsCameraFocusSupported.getClass();
		pIsCameraFocusRegionSupported.getClass();
		pGetCameraFocusRegion.getClass();
		pSetCameraFocusRegion.getClass();
		pResetCameraFocus.getClass();
		pFocusCamera.getClass();
		pIsCameraStillCaptureSupported.getClass();
		pGetCameraStillFormats.getClass();
		pGetCameraCurrentStillFormat.getClass();
		pSetCameraCurrentStillFormat.getClass();
		pStartCameraCapturing.getClass();
		pCaptureCameraStill.getClass();
	}

	@Override
	protected List<String> getFieldOrder() {
		// Every public field must appear here exactly once, spelled as declared, or JNA rejects
		// the structure when it computes the layout. Private callback fields and intrf are left
		// out on purpose.
		return Arrays.asList(new String[] {
				"pGetSupportedDeviceTypesProc",
				"pUpdateDeviceListProc",
				"pCanUseProc",
				"pDeviceAddedProc",
				"pDeviceLostProc",
				"pDeviceRemovedProc",
				"pGetDeviceTypeProc",
				"pGetDeviceParentProc",
				"pGetDeviceIdProc",
				"pGetDeviceDisplayNameProc",
				"pGetDeviceMakeProc",
				"pGetDeviceModelProc",
				"pGetDeviceSerialNumberProc",
				"pStartCaptureDeviceCapturingProc",
				"pGetCameraFrameProc",
				"pStopCaptureDeviceCapturingProc",
				"pIsCaptureDeviceCapturingProc",
				"pGetBiometricDeviceBiometricTypeProc",
				"pGetBiometricDeviceVendorIdProc",
				"pGetBiometricDeviceDeviceProductIdProc",
				"pIsBiometricDeviceSpoofDetectionSupportedProc",
				"pGetBiometricDeviceSpoofDetectionProc",
				"pSetBiometricDeviceSpoofDetectionProc",
				"pCancelBiometricDeviceProc",
				"pGetFScannerSupportedImpressionTypesProc",
				"pGetFScannerSupportedPositionsProc",
				"pCaptureFScannerProc",
				"pGetIrisScannerSupportedPositionsProc",
				"pCaptureIrisScannerProc",
				"pGetCaptureDeviceMediaType",
				"pGetCaptureDeviceFormats",
				"pGetCaptureDeviceCurrentFormat",
				"pSetCaptureDeviceCurrentFormat",
				"pGetMicrophoneSoundSample",
				"pStartBiometricDeviceSequence",
				"pEndBiometricDeviceSequence",
				"pIsConnectToDeviceSupported",
				"pGetConnectToDeviceParameters",
				"pConnectToDevice",
				"pDisconnectFromDevice",
				"pGetDeviceProperties",
				"pDevicePropertyChanged",
				"pIsCameraFocusSupported",
				"pIsCameraFocusRegionSupported",
				"pGetCameraFocusRegion",
				"pSetCameraFocusRegion",
				"pResetCameraFocus",
				"pFocusCamera",
				"pIsCameraStillCaptureSupported",
				"pGetCameraStillFormats",
				"pGetCameraCurrentStillFormat",
				"pSetCameraCurrentStillFormat",
				"pStartCameraCapturing",
				"pCaptureCameraStill"
		});
	}
}
