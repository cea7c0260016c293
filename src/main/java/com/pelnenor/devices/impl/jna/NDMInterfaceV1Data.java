/*
 * Builds a native function table for an NDMInterfaceV1. It is a JNA Structure of 54 pointer slots,
 * and each slot points to a Java callback that native code can call. The field initializers create
 * one callback object per slot and hand each one this structure. The constructor then stores the
 * interface and turns the callbacks into pointers. It leaves the three notification slots and the
 * property-changed slot empty when their flags are false, and finally copies the whole table into
 * native memory. getFieldOrder fixes the order of the slots, and the nested interfaces declare the
 * argument list each slot is called with.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.devices.impl.NDMInterfaceV1;
import com.pelnenor.geometry.jna.NRectFData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Arrays;
import java.util.List;

public final class NDMInterfaceV1Data extends Structure {

	/**
	 * Each callback object is kept in an instance field, not created inline in the constructor.
	 * JNA does not keep a callback alive by itself, so this Java object must be the strong
	 * reference. If the callback is collected while native code still holds its pointer, a later
	 * native call can crash the process.
	 */
	// Every callback reads the intrf field when it is invoked, not when the callback is
	// created. Field initializers run before the constructor assigns intrf, and the
	// callbacks only work because none of them runs before that assignment. If intrf is
	// reassigned later, all callbacks dispatch to the new object.
	private NDMInterfaceGetSupportedDeviceTypes getSupportedDeviceTypesProc = new NDMInterfaceV1Data$1(this);

	/**
	 * Like the field above, each of these 54 callback fields is given this structure when it is
	 * created. They are private, so JNA leaves them out of the native layout, and only the
	 * pointers in the public fields below reach native memory.
	 */
	private NDMInterfaceUpdateDeviceList updateDeviceListProc = new NDMInterfaceV1Data$2(this);

	private NDMInterfaceCanUse canUseProc = new NDMInterfaceV1DataCanUse(this);

	/**
	 * deviceAddedProc, deviceLostProc and deviceRemovedProc are always created, but the
	 * constructor turns them into pointers only when hasDeviceNotifications is true.
	 */
	private NDMInterfaceDeviceAdded deviceAddedProc = new NDMInterfaceV1DataDeviceAdded(this);

	private NDMInterfaceDeviceLost deviceLostProc = new NDMInterfaceV1Data$5(this);

	private NDMInterfaceDeviceRemoved deviceRemovedProc = new NDMInterfaceV1Data$6(this);

	private NDMInterfaceGetDeviceType getDeviceTypeProc = new NDMInterfaceV1Data$7(this);

	private NDMInterfaceGetDeviceParent getDeviceParentProc = new NDMInterfaceV1Data$8(this);

	private NDMInterfaceGetDeviceId getDeviceIdProc = new NDMInterfaceV1Data$9(this);

	private NDMInterfaceGetDeviceDisplayName getDeviceDisplayNameProc = new NDMInterfaceV1Data$10(this);

	private NDMInterfaceGetDeviceMake getDeviceMakeProc = new NDMInterfaceV1Data$11(this);

	private NDMInterfaceGetDeviceModel getDeviceModelProc = new NDMInterfaceV1Data$12(this);

	private NDMInterfaceGetDeviceSerialNumber getDeviceSerialNumberProc = new NDMInterfaceV1Data$13(this);

	private NDMInterfaceStartCaptureDeviceCapturing startCaptureDeviceCapturingProc = new NDMInterfaceV1Data$14(this);

	private NDMInterfaceGetCameraFrame getCameraFrameProc = new NDMInterfaceV1Data$15(this);

	private NDMInterfaceStopCaptureDeviceCapturing stopCaptureDeviceCapturingProc = new NDMInterfaceV1Data$16(this);

	private NDMInterfaceIsCaptureDeviceCapturing isCaptureDeviceCapturingProc = new NDMInterfaceV1Data$17(this);

	private NDMInterfaceGetBiometricDeviceBiometricType getBiometricDeviceBiometricTypeProc = new NDMInterfaceV1Data$18(this);

	private NDMInterfaceGetBiometricDeviceVendorId getBiometricDeviceVendorIdProc = new NDMInterfaceV1Data$19(this);

	private NDMInterfaceGetBiometricDeviceProductId getBiometricDeviceDeviceProductIdProc = new NDMInterfaceV1Data$20(this);

	private NDMInterfaceIsBiometricDeviceSpoofDetectionSupported isBiometricDeviceSpoofDetectionSupportedProc = new NDMInterfaceV1Data$21(this);

	private NDMInterfaceGetBiometricDeviceSpoofDetection getBiometricDeviceSpoofDetectionProc = new NDMInterfaceV1Data$22(this);

	private NDMInterfaceSetBiometricDeviceSpoofDetection setBiometricDeviceSpoofDetectionProc = new NDMInterfaceV1Data$23(this);

	private NDMInterfaceCancelBiometricDevice cancelBiometricDeviceProc = new NDMInterfaceV1Data$24(this);

	private NDMInterfaceGetFScannerSupportedImpressionTypes getFScannerSupportedImpressionTypesProc = new NDMInterfaceV1Data$25(this);

	private NDMInterfaceGetFScannerSupportedPositions getFScannerSupportedPositionsProc = new NDMInterfaceV1Data$26(this);

	private NDMInterfaceCaptureFScanner captureFScannerProc = new NDMInterfaceV1Data$27(this);

	private NDMInterfaceGetIrisScannerSupportedPositions getIrisScannerSupportedPositionsProc = new NDMInterfaceV1Data$28(this);

	private NDMInterfaceCaptureIrisScanner captureIrisScannerProc = new NDMInterfaceV1DataCaptureIrisScanner(this);

	private NDMInterfaceGetCaptureDeviceMediaType getCaptureDeviceMediaTypeProc = new NDMInterfaceV1DataGetCaptureDeviceMediaType(this);

	private NDMInterfaceGetCaptureDeviceFormats getCaptureDeviceFormatsProc = new NDMInterfaceV1DataGetCaptureDeviceFormats(this);

	private NDMInterfaceGetCaptureDeviceCurrentFormat getCaptureDeviceCurrentFormatProc = new NDMInterfaceV1DataGetCaptureDeviceCurrentFormat(this);

	private NDMInterfaceSetCaptureDeviceCurrentFormat setCaptureDeviceCurrentFormatProc = new NDMInterfaceV1DataSetCaptureDeviceCurrentFormat(this);

	private NDMInterfaceGetMicrophoneSoundSample getMicrophoneSoundSampleProc = new NDMInterfaceV1DataGetMicrophoneSoundSample(this);

	private NDMInterfaceStartBiometricDeviceSequence startBiometricDeviceSequenceProc = new NDMInterfaceV1DataStartBiometricDeviceSequence(this);

	private NDMInterfaceEndBiometricDeviceSequence endBiometricDeviceSequenceProc = new NDMInterfaceV1DataEndBiometricDeviceSequence(this);

	private NDMInterfaceIsConnectToDeviceSupported isConnectToDeviceSupportedProc = new NDMInterfaceV1DataIsConnectToDeviceSupported(this);

	private NDMInterfaceGetConnectToDeviceParameters getConnectToDeviceParametersProc = new NDMInterfaceV1DataGetConnectToDeviceParameters(this);

	private NDMInterfaceConnectToDevice connectToDeviceProc = new NDMInterfaceV1DataConnectToDevice(this);

	private NDMInterfaceDisconnectFromDevice disconnectFromDeviceProc = new NDMInterfaceV1DataDisconnectFromDevice(this);

	private NDMInterfaceGetDeviceProperties getDevicePropertiesProc = new NDMInterfaceV1DataGetDeviceProperties(this);

	/**
	 * Always created, but its pointer is placed in the table only when hasDevicePropertyChanged is
	 * true.
	 */
	private NDMInterfaceDevicePropertyChanged devicePropertyChangedProc = new NDMInterfaceV1DataDevicePropertyChanged(this);

	private NDMInterfaceIsCameraFocusSupported isCameraFocusSupportedProc = new NDMInterfaceV1DataIsCameraFocusSupported(this);

	private NDMInterfaceIsCameraFocusRegionSupported isCameraFocusRegionSupportedProc = new NDMInterfaceV1DataIsCameraFocusRegionSupported(this);

	private NDMInterfaceGetCameraFocusRegion getCameraFocusRegionProc = new NDMInterfaceV1DataGetCameraFocusRegion(this);

	private NDMInterfaceSetCameraFocusRegion setCameraFocusRegionProc = new NDMInterfaceV1DataSetCameraFocusRegion(this);

	private NDMInterfaceResetCameraFocus resetCameraFocusProc = new NDMInterfaceV1DataResetCameraFocus(this);

	private NDMInterfaceFocusCamera focusCameraProc = new NDMInterfaceV1Data$48(this);

	private NDMInterfaceIsCameraStillCaptureSupported isCameraStillCaptureSupportedProc = new NDMInterfaceV1Data$49(this);

	private NDMInterfaceGetCameraStillFormats getCameraStillFormatsProc = new NDMInterfaceV1Data$50(this);

	private NDMInterfaceGetCameraCurrentStillFormat getCameraCurrentStillFormatProc = new NDMInterfaceV1Data$51(this);

	private NDMInterfaceSetCameraCurrentStillFormat setCameraCurrentStillFormatProc = new NDMInterfaceV1Data$52(this);

	private NDMInterfaceStartCameraCapturing startCameraCapturingProc = new NDMInterfaceV1Data$53(this);

	private NDMInterfaceCaptureCameraStill captureCameraStillProc = new NDMInterfaceV1Data$54(this);

	/**
	 * The 54 public Pointer fields are the native table itself, one slot per callback, laid out in
	 * the order getFieldOrder gives. In JNA, Pointer.NULL is a Java null, and a null Pointer field
	 * is written as a zero address, so any slot the constructor skips reaches native code as a
	 * zero entry.
	 */
	public Pointer pGetSupportedDeviceTypesProc = Pointer.NULL;
	public Pointer pUpdateDeviceListProc = Pointer.NULL;
	public Pointer pCanUseProc = Pointer.NULL;
	/**
	 * This slot and the next two are filled only when the constructor receives
	 * hasDeviceNotifications as true; otherwise they stay zero in native memory.
	 */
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
	/**
	 * The slot name keeps the doubled Device of its callback field, and the string in
	 * getFieldOrder spells it the same way, so all three must change together.
	 */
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
	 * From here on the slot names drop the Proc suffix that the callback fields keep. The strings
	 * in getFieldOrder follow these slot names exactly, not the callback field names.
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
	/**
	 * Filled only when hasDevicePropertyChanged is true; otherwise native code reads a zero
	 * address here.
	 */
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
	 * Not public, so JNA does not map it into native memory. It is set first in the constructor
	 * and read again in finalize.
	 */
	NDMInterfaceV1 intrf;

	/**
	 * Takes the interface and two flags that decide whether the notification slots and the
	 * property-changed slot are filled. The field initializers have already created all 54
	 * callbacks, so the body only converts them to pointers and copies the table to native memory.
	 * Example: with hasDeviceNotifications false and hasDevicePropertyChanged true, 51 slots are
	 * filled and three stay zero; with both flags false, 50 are filled.
	 */
	public NDMInterfaceV1Data(NDMInterfaceV1 intrf, boolean hasDeviceNotifications, boolean hasDevicePropertyChanged) {
		// Assigned before the table is filled and written, so intrf is already set by the time
		// native code can read any slot.
		this.intrf = intrf;
		// Each assignment replaces the Pointer.NULL default with what NTypes.getPointerForCallback
		// returns for the matching callback field. Pairing a slot with the wrong callback would
		// send native calls meant for one function to another function's implementation.
		pGetSupportedDeviceTypesProc = NTypes.getPointerForCallback(getSupportedDeviceTypesProc);
		pUpdateDeviceListProc = NTypes.getPointerForCallback(updateDeviceListProc);
		pCanUseProc = NTypes.getPointerForCallback(canUseProc);
		// When this is false, the three notification callbacks still exist in Java, but their
		// slots stay null and are written as zero entries.
		if (hasDeviceNotifications) {
			pDeviceAddedProc = NTypes.getPointerForCallback(deviceAddedProc);
			pDeviceLostProc = NTypes.getPointerForCallback(deviceLostProc);
			pDeviceRemovedProc = NTypes.getPointerForCallback(deviceRemovedProc);
		}
		// Every remaining slot is filled without condition, except pDevicePropertyChanged further
		// down.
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
		// When this is false, pDevicePropertyChanged stays null and its callback object is never
		// converted.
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
		// Copies every public Pointer field into the structure's native memory in one step. This
		// makes the table complete even when native code reaches it through getPointer() rather
		// than as a call argument, the case in which JNA would write it automatically.
		write();
	}

	/**
	 * Runs when the collector finalizes this structure. super.finalize() runs first, and then each
	 * getClass() call reads one field: intrf, most pointer slots, and four callback objects.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		intrf.getClass(); // keep object
		pGetSupportedDeviceTypesProc.getClass();
		pUpdateDeviceListProc.getClass();
		pCanUseProc.getClass();
		// For the three notification entries and the property-changed entry, the callback field is
		// read instead of the pointer. Those pointers are null when their flag was false, and
		// calling getClass() on null would throw a NullPointerException inside finalize, while the
		// callback fields are always set.
		deviceAddedProc.getClass();
		deviceLostProc.getClass();
		deviceRemovedProc.getClass();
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
		// Same reasoning as for deviceAddedProc: pDevicePropertyChanged is null when
		// hasDevicePropertyChanged was false, while devicePropertyChangedProc never is.
		devicePropertyChangedProc.getClass();
		// The remaining calls read slots that the constructor assigns in every case.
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

	/**
	 * Gives JNA the native order of the 54 slots. Each string must name a public field exactly,
	 * because JNA lays the fields out one after another. On a 64-bit platform each Pointer takes 8
	 * bytes, so pCanUseProc, third in the list, sits at offset 16, and pCaptureCameraStill, last,
	 * sits at offset 424, for 432 bytes in all. Moving or inserting a name shifts every later
	 * slot.
	 */
	@Override
	protected List<String> getFieldOrder() {
		// One string per public Pointer field. intrf and the callback fields are absent, since
		// non-public fields are not part of the layout.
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

	/**
	 * Each nested interface declares one invoke method with the argument list native code uses
	 * when it calls through the matching slot. ByReference arguments, such as the
	 * BooleanByReference here, point into memory the native caller owns, so an implementation
	 * reports its answer by setting them. Every invoke also returns an int.
	 */
	interface NDMInterfaceCanUse extends NCallback {
		int invoke(Pointer instance, BooleanByReference value);
	}

	/**
	 * Takes only the instance and a context pointer, the same two arguments as
	 * DisconnectFromDevice and EndBiometricDeviceSequence below.
	 */
	interface NDMInterfaceCancelBiometricDevice extends NCallback {
		int invoke(Pointer instance, Pointer context);
	}

	/**
	 * result is the output; the instance and context arrive as plain pointers.
	 */
	interface NDMInterfaceCaptureCameraStill extends NCallback {
		int invoke(Pointer instance, IntByReference result, Pointer context);
	}

	/**
	 * The widest signature. missingPositions, buffer and extra each come with a separate count or
	 * length argument, so an implementation must bound its reads by those ints. status and result
	 * are both out-parameters, and previewProc is a callback type declared in NDMInterfaceV1.
	 */
	interface NDMInterfaceCaptureFScanner extends NCallback {
		int invoke(Pointer instance, HNObject image, int impressionType, int position, NEnumArray<NFPosition> missingPositions,
				int missingPositionCount, boolean automatic, int timeout, Pointer buffer, int bufferLength, Pointer extra,
				int extraLength, IntByReference status, IntByReference result, NDMInterfaceV1.NDMPreviewFScannerProc previewProc,
				Pointer context);
	}

	/**
	 * Matches the finger-scanner capture except that there is no impressionType argument and
	 * positions use NEPosition instead of NFPosition. Each pointer argument is again paired with
	 * its count or length.
	 */
	interface NDMInterfaceCaptureIrisScanner extends NCallback {
		int invoke(Pointer instance, HNObject image, int position, NEnumArray<NEPosition> missingPositions, int missingPositionCount,
				boolean automatic, int timeout, Pointer buffer, int bufferLength, Pointer extra, int extraLength, 
				IntByReference status, IntByReference result, NDMInterfaceV1.NDMPreviewIrisScannerProc previewProc, Pointer context);
	}

	/**
	 * Has no instance argument. The parameters come in as an object handle, and the new device
	 * comes back through the device out-reference.
	 */
	interface NDMInterfaceConnectToDevice extends NCallback {
		int invoke(HNObject parameters, PointerByReference device, Pointer context);
	}

	/**
	 * DeviceAdded, DeviceLost and DeviceRemoved share one shape: manager, device and context.
	 * Their slots are filled only when the constructor's hasDeviceNotifications flag is true.
	 */
	interface NDMInterfaceDeviceAdded extends NCallback {
		int invoke(Pointer manager, Pointer device, Pointer context);
	}

	interface NDMInterfaceDeviceLost extends NCallback {
		int invoke(Pointer manager, Pointer device, Pointer context);
	}

	/**
	 * Adds the property name as a string handle to the notification shape. Its slot is filled only
	 * when hasDevicePropertyChanged is true.
	 */
	interface NDMInterfaceDevicePropertyChanged extends NCallback {
		int invoke(Pointer manager, Pointer device, HNString propertyName, Pointer context);
	}

	interface NDMInterfaceDeviceRemoved extends NCallback {
		int invoke(Pointer manager, Pointer device, Pointer context);
	}

	interface NDMInterfaceDisconnectFromDevice extends NCallback {
		int invoke(Pointer instance, Pointer context);
	}

	interface NDMInterfaceEndBiometricDeviceSequence extends NCallback {
		int invoke(Pointer instance, Pointer context);
	}

	/**
	 * state is an out-parameter that the implementation sets.
	 */
	interface NDMInterfaceFocusCamera extends NCallback {
		int invoke(Pointer instance, IntByReference state, Pointer context);
	}

	/**
	 * This getter and the vendor and product ID getters each take the instance and one
	 * IntByReference that they fill.
	 */
	interface NDMInterfaceGetBiometricDeviceBiometricType extends NCallback {
		int invoke(Pointer instance, IntByReference value);
	}

	interface NDMInterfaceGetBiometricDeviceProductId extends NCallback {
		int invoke(Pointer instance, IntByReference value);
	}

	interface NDMInterfaceGetBiometricDeviceSpoofDetection extends NCallback {
		int invoke(Pointer instance, BooleanByReference value);
	}

	interface NDMInterfaceGetBiometricDeviceVendorId extends NCallback {
		int invoke(Pointer instance, IntByReference value);
	}

	interface NDMInterfaceGetCameraCurrentStillFormat extends NCallback {
		int invoke(Pointer instance, HNObjectByReference format);
	}

	/**
	 * region arrives as an NRectFData structure, alongside a separate BooleanByReference
	 * out-parameter.
	 */
	interface NDMInterfaceGetCameraFocusRegion extends NCallback {
		int invoke(Pointer instance, NRectFData region, BooleanByReference value);
	}

	interface NDMInterfaceGetCameraFrame extends NCallback {
		int invoke(Pointer instance, HNObjectByReference frame, Pointer context);
	}

	/**
	 * Returns an array as a pointer plus a count, both through out-references.
	 * GetCaptureDeviceFormats and GetDeviceProperties use the same pointer-and-count pair.
	 */
	interface NDMInterfaceGetCameraStillFormats extends NCallback {
		int invoke(Pointer instance, PointerByReference formats, IntByReference count);
	}

	interface NDMInterfaceGetCaptureDeviceCurrentFormat extends NCallback {
		int invoke(Pointer instance, HNObjectByReference format);
	}

	interface NDMInterfaceGetCaptureDeviceFormats extends NCallback {
		int invoke(Pointer instance, PointerByReference formats, IntByReference count);
	}

	interface NDMInterfaceGetCaptureDeviceMediaType extends NCallback {
	int invoke(Pointer deviceHandle, IntByReference pMediaType);
	}

	/**
	 * Has no device handle; both outputs, a pointer and an int tag, are written through
	 * references.
	 */
	interface NDMInterfaceGetConnectToDeviceParameters extends NCallback {
	int invoke(PointerByReference ppValue, IntByReference pTag);
	}

	/**
	 * This getter and the other string getters return a string handle through HNStringByReference
	 * rather than a Java String.
	 */
	interface NDMInterfaceGetDeviceDisplayName extends NCallback {
	int invoke(Pointer deviceHandle, HNStringByReference phDisplayName);
	}

	interface NDMInterfaceGetDeviceId extends NCallback {
	int invoke(Pointer deviceHandle, HNStringByReference phId);
	}

	interface NDMInterfaceGetDeviceMake extends NCallback {
	int invoke(Pointer deviceHandle, HNStringByReference phMake);
	}

	interface NDMInterfaceGetDeviceModel extends NCallback {
	int invoke(Pointer deviceHandle, HNStringByReference phModel);
	}

	/**
	 * Has two outputs: the parent device handle and the parent's context pointer.
	 */
	interface NDMInterfaceGetDeviceParent extends NCallback {
	int invoke(Pointer deviceHandle, PointerByReference ppParentDeviceHandle, PointerByReference ppParentContext);
	}

	interface NDMInterfaceGetDeviceProperties extends NCallback {
	int invoke(Pointer deviceHandle, PointerByReference ppProperties, IntByReference pCount);
	}

	interface NDMInterfaceGetDeviceSerialNumber extends NCallback {
	int invoke(Pointer deviceHandle, HNStringByReference phSerialNumber);
	}

	interface NDMInterfaceGetDeviceType extends NCallback {
	int invoke(Pointer deviceHandle, IntByReference pType);
	}

	/**
	 * Unlike the format getters, this one and the two position getters take a plain Pointer and an
	 * int count passed by value, so the count travels from caller to implementation.
	 */
	interface NDMInterfaceGetFScannerSupportedImpressionTypes extends NCallback {
	int invoke(Pointer deviceHandle, Pointer pImpressionTypes, int count);
	}

	interface NDMInterfaceGetFScannerSupportedPositions extends NCallback {
	int invoke(Pointer deviceHandle, Pointer pPositions, int count);
	}

	interface NDMInterfaceGetIrisScannerSupportedPositions extends NCallback {
	int invoke(Pointer deviceHandle, Pointer pPositions, int count);
	}

	interface NDMInterfaceGetMicrophoneSoundSample extends NCallback {
	int invoke(Pointer deviceHandle, HNObjectByReference phSoundSample, Pointer pOptions);
	}

	/**
	 * Has no device handle; its single output is an int written through pTypes.
	 */
	interface NDMInterfaceGetSupportedDeviceTypes extends NCallback {
	int invoke(IntByReference pTypes);
	}

	interface NDMInterfaceIsBiometricDeviceSpoofDetectionSupported extends NCallback {
	int invoke(Pointer deviceHandle, BooleanByReference pSupported);
	}

	interface NDMInterfaceIsCameraFocusRegionSupported extends NCallback {
	int invoke(Pointer deviceHandle, BooleanByReference pSupported);
	}

	interface NDMInterfaceIsCameraFocusSupported extends NCallback {
	int invoke(Pointer deviceHandle, BooleanByReference pSupported);
	}

	interface NDMInterfaceIsCameraStillCaptureSupported extends NCallback {
	int invoke(Pointer deviceHandle, BooleanByReference pSupported);
	}

	/**
	 * Besides the boolean output, takes an options pointer as its last argument, as the start,
	 * stop and set callbacks below do.
	 */
	interface NDMInterfaceIsCaptureDeviceCapturing extends NCallback {
	int invoke(Pointer deviceHandle, BooleanByReference pIsCapturing, Pointer pOptions);
	}

	/**
	 * Like GetConnectToDeviceParameters, has no device handle; its only argument is the boolean
	 * output.
	 */
	interface NDMInterfaceIsConnectToDeviceSupported extends NCallback {
	int invoke(BooleanByReference pSupported);
	}

	interface NDMInterfaceResetCameraFocus extends NCallback {
	int invoke(Pointer deviceHandle, Pointer pOptions);
	}

	/**
	 * use is passed by value as a boolean, not by reference, because here the caller supplies the
	 * value.
	 */
	interface NDMInterfaceSetBiometricDeviceSpoofDetection extends NCallback {
	int invoke(Pointer deviceHandle, boolean use, Pointer pOptions);
	}

	interface NDMInterfaceSetCameraCurrentStillFormat extends NCallback {
	int invoke(Pointer deviceHandle, HNObject hCameraStillFormat, Pointer pOptions);
	}

	interface NDMInterfaceSetCameraFocusRegion extends NCallback {
	int invoke(Pointer deviceHandle, NRectFData pFocusRegion, Pointer pOptions);
	}

	interface NDMInterfaceSetCaptureDeviceCurrentFormat extends NCallback {
	int invoke(Pointer deviceHandle, HNObject hFormat, Pointer pOptions);
	}

	interface NDMInterfaceStartBiometricDeviceSequence extends NCallback {
	int invoke(Pointer deviceHandle, Pointer pOptions);
	}

	/**
	 * Takes two callback types from NDMInterfaceV1, one for capturing-state changes and one for
	 * captured stills, before the options pointer. StartCaptureDeviceCapturing takes only the
	 * first of them.
	 */
	interface NDMInterfaceStartCameraCapturing extends NCallback {
	int invoke(Pointer deviceHandle, NDMInterfaceV1.NDMIsCaptureDeviceCapturingChangedProc captureDeviceCapturingChanged, 
	NDMInterfaceV1.NDMCameraStillCapturedProc cameraStillCaptured, Pointer pOptions);
	}

	interface NDMInterfaceStartCaptureDeviceCapturing extends NCallback {
	int invoke(Pointer deviceHandle, NDMInterfaceV1.NDMIsCaptureDeviceCapturingChangedProc captureDeviceCapturingChanged, Pointer pOptions);
	}

	interface NDMInterfaceStopCaptureDeviceCapturing extends NCallback {
	int invoke(Pointer deviceHandle, Pointer pOptions);
	}

	/**
	 * The only signature with no arguments at all.
	 */
	interface NDMInterfaceUpdateDeviceList extends NCallback {
	int invoke();
	}
}
