package com.pelnenor.devices;

import com.pelnenor.event.ChangeListener;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaSource;
import com.pelnenor.media.NMediaType;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * NCaptureDevice is generic capture device class. Provides common, non-specialized functionality for all capture devices.
 * <p>To capture an image from device following actions should be performed, see example</p>
 *  check {@linkplain #isCapturing} if false check get and/or set current format and call {@linkplain #startCapturing} 
 *  to start capturing process on the device. Then after capture finish, or changes made to current format 
 *  call {@linkplain #stopCapturing} to stop capture process. 
 *  To start capturing again {@linkplain #startCapturing} has to be called.
 *  
 *  <pre>
 *{@code
 	boolean isCapturing = false;
 	NCaptureDevice dvc = null;
    
	for (NDevice device : NDeviceManager.getDevices()) {    	
    	if (device instanceof NCaptureDevice){
    		dvc = ((NCaptureDevice) device);
    	}
    }

        if (dvc != null) {
            isCapturing = dvc.isCapturing();
            if (!isCapturing){            	
                NMediaFormat[] formats = dvc.getFormats();
                NVideoFormat format = (NVideoFormat) formats[0];
                dvc.setCurrentFormat(format);
                
                //start capturing
                dvc.startCapturing();

                //stop capturing
                dvc.stopCapturing();
               }
         
            }
        
        }
   </pre>
 */

public class NCaptureDevice extends NDevice {

    static {
        // Binds this class's static native methods to the devices library. It runs in the static
        // initializer, before any native call in this class.
        Native.register(NCaptureDevice.class, NDevices.NATIVE_LIBRARY);
        // Maps the native capture-device type to NCaptureDevice. NCamera, NMicrophone and
        // NMediaSource are passed along with this mapping.
        NTypeMap.add(new NCore.NativeTypeOf() {

            @Override
            public int typeOf(HNObjectByReference ppType) {
                return NCaptureDeviceTypeOf(ppType);
            }
        }, NCaptureDevice.class, new NObject.FromHandle() {

            @Override
            public NObject fromHandle(HNObject handle) {
                // incrementRef is false, so the new wrapper adopts the reference handed to the
                // factory instead of adding one.
                return new NCaptureDevice(handle, false);
            }
        }, NCamera.class, NMicrophone.class, NMediaSource.class);
    }

    private static native int NCaptureDeviceAddIsCapturingChanged(HNObject hCaptureDevice,
                                                                  HNCallback callback);

    private static native int NCaptureDeviceGetCurrentFormat(HNObject hCaptureDevice,
                                                             HNObjectByReference phFormat);

    private static native int NCaptureDeviceGetFormats(HNObject hCaptureDevice,
                                                       PointerByReference phFormats, IntByReference pCount);

    private static native int NCaptureDeviceGetMediaType(HNObject hCaptureDevice,
                                                         IntByReference pMediaType);

    private static native int NCaptureDeviceIsCapturing(HNObject hCaptureDevice,
                                                        BooleanByReference pResult);

    private static native int NCaptureDeviceRemoveIsCapturingChanged(HNObject hCaptureDevice,
                                                                     HNCallback callback);

    private static native int NCaptureDeviceSetCurrentFormat(HNObject hCaptureDevice,
                                                             HNObject hFormat);

    private static native int NCaptureDeviceStartCapturing(HNObject hCaptureDevice);

    private static native int NCaptureDeviceStopCapturing(HNObject hCaptureDevice);

    static native int NCaptureDeviceTypeOf(HNObjectByReference phType);

    /**
     * Gets NType that represent the type of this class.
     * 
     * @return NType that represent the type of this class.
     */
    public static NType nativeTypeOf() {
        // The handle is cleared once fromHandle owns it. The finally block therefore releases the
        // native reference only when wrapping failed.
        HNObjectByReference ref = new HNObjectByReference();
        NResult.check(NCaptureDeviceTypeOf(ref));
        HNObject handle = ref.getValue();
        try {
            NType type = fromHandle(handle, true, true, NType.class);
            handle = null;
            return type;
        } finally {
            unref(handle);
        }
    }

    NCaptureDevice(HNObject handle, boolean incrementRef) {
        super(handle, incrementRef);
    }

    /**
     * Adds a handler to be called, when this capture device starts or stops capturing.
     *
     * @param listener listener to be added.
     */
    public final void addCapturingChangedListener(ChangeListener listener) {
        // The wrapper carries this device and the listener. It is freed once registration returns,
        // even if the native call failed. Removal builds a fresh equivalent wrapper from the same
        // listener.
        HNCallback callback = NTypes.createCallback(stateChangedCallback, this, listener);
        try {
            NResult.check(NCaptureDeviceAddIsCapturingChanged(getHandle(), callback));
        } finally {
            NTypes.free(callback);
        }
    }

    /**
     * Returns the format currently used by this capture device.
     * @return current format.
     */
    public NMediaFormat getCurrentFormat() {
        // Same ownership pattern as nativeTypeOf: unref in finally runs only if fromHandle threw.
        HNObjectByReference ref = new HNObjectByReference();
        NResult.check(NCaptureDeviceGetCurrentFormat(getHandle(), ref));
        HNObject handle = ref.getValue();
        try {
            NMediaFormat format = fromHandle(handle, NMediaFormat.class);
            handle = null;
            return format;
        } finally {
            unref(handle);
        }
    }

    /**
     * Returns all format that can be used with this capture device. 
     * @return supported formats.
     */
    public NMediaFormat[] getFormats() {
        PointerByReference ppFormats = new PointerByReference();
        IntByReference pCount = new IntByReference();
        // The native call hands over count format handles at peer, which this method must release.
        NResult.check(NCaptureDeviceGetFormats(getHandle(), ppFormats, pCount));
        Pointer peer = ppFormats.getValue();
        int count = pCount.getValue();
        NObjectArray<NMediaFormat> array = null;
        try {
            array = new NObjectArray<NMediaFormat>(NMediaFormat.class, peer, count);
            return array.getObjectArray();
        } finally {
            // A null array means NObjectArray construction threw before taking the handles, so
            // each is released with unrefArray. Otherwise disposing the array releases them after
            // getObjectArray has copied the objects out.
            if (array == null) {
                unrefArray(peer, count);
            } else {
                array.dispose();
            }
        }
    }

    /**
     * Return the {@linkplain NMediaType} this instance supports.
     * @return the {@linkplain NMediaType}.
     */
    public final NMediaType getMediaType() {
        IntByReference mediaType = new IntByReference();
        NResult.check(NCaptureDeviceGetMediaType(getHandle(), mediaType));
        // The native integer is mapped through NMediaType.get.
        return NMediaType.get(mediaType.getValue());
    }

    /**
     * Indicates whether this capture device is currently capturing.
     *
     * @return <code>true</code> if capture device is capturing; otherwise, <code>false</code>.
     */
    public final boolean isCapturing() {
        BooleanByReference pResult = new BooleanByReference();
        NResult.check(NCaptureDeviceIsCapturing(getHandle(), pResult));
        return pResult.getValue();
    }

    /**
     * Removes a handler that will be called when this capture device starts or stops capturing.
     *
     * @param listener listener to be removed.
     */
    public final void removeCapturingChangedListener(ChangeListener listener) {
        HNCallback callback = NTypes.createCallback(stateChangedCallback, this, listener);
        try {
            NResult.check(NCaptureDeviceRemoveIsCapturingChanged(getHandle(), callback));
        } finally {
            NTypes.free(callback);
        }
    }

    /**
     * Sets current format to be used for this capture device.
     * 
     * @param format format to be used for capture device 
     */
    public void setCurrentFormat(NMediaFormat format) {
        // Per the class documentation, capturing is stopped before the format changes and
        // restarted afterwards. This method does not check isCapturing itself.
        NResult.check(NCaptureDeviceSetCurrentFormat(getHandle(), toHandle(format)));
    }

    /**
     * Starts capturing media on this capture device.
     */
    public final void startCapturing() {
        // Per the class documentation, after stopCapturing this must be called again to resume
        // capturing.
        NResult.check(NCaptureDeviceStartCapturing(getHandle()));
    }

    /**
     * Stops capturing media on this capture device.
     */
    public final void stopCapturing() {
        NResult.check(NCaptureDeviceStopCapturing(getHandle()));
    }

}
