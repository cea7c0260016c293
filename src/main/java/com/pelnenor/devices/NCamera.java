package com.pelnenor.devices;

import android.graphics.RectF;

import com.pelnenor.devices.event.NCameraStillCaptureListener;
import com.pelnenor.devices.event.NCameraStillCapturedEvent;
import com.pelnenor.geometry.jna.NRectFData;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NTypes.CallbackParam;
import com.pelnenor.lang.NValue;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * The NCamera class provides access to still image cameras and can be used to capture photos or get
 * preview image data of capture pipeline.
 *
 * <p>
 * </p>
 * <b>Capturing Photographs</b>
 * <p>
 * </p>
 * In order to capture photographs from a still image camera it is usually required to provide a
 * focus region, for this {@linkplain #isFocusRegionSupported()} should be called to check if a
 * still image camera supports setting focus region and if so, {@linkplain #setFocusRegion(RectF)}
 * can be used the set the desired focus region. If a focus region is set a still image has to be
 * focused using {@linkplain #focus()} method. If focusing was successful a single photograph can be
 * captured by calling {@linkplain #captureStill()} method, which returns the NCameraStatus of the
 * operation; the captured photograph is passed to listeners added with
 * {@linkplain #addStillCaptureListener(NCameraStillCaptureListener)}.
 * <p>
 * </p>
 * For example:
 *
 * <pre>
 * NCamera camera;
 * if (camera.isFocusRegionSupported()) {
 *     camera.setFocusRegion(focusRegion);
 * }
 * if (camera.focus() == NCameraStatus.OK) {
 *     NCameraStatus status = camera.captureStill();
 * }
 * </pre>
 *
 *
 * <p>
 * </p>
 * <p>
 * </p>
 * <b>Focusing Still Image</b>
 * <p>
 * </p>
 * To focus and set the focus area of a still image camera {@linkplain #isFocusSupported()} and
 * {@linkplain #isFocusRegionSupported()} can be called to check if still image camera supports
 * focus operation and setting focus region respectively.
 * <p>
 * </p>
 * If {@linkplain #isFocusSupported()} returns true and also focus region of the captured image is
 * important, a focus area can be set using {@linkplain #setFocusRegion(RectF)} method if
 * {@linkplain #isFocusRegionSupported()} returns true.
 * <p>
 * </p>
 * When a focus region is set {@linkplain #focus()} method can be called to focus a still image from
 * the camera.
 * <p>
 * </p>
 * If setting focus region is supported {@linkplain #resetFocus()} should be called when focus
 * region becomes unimportant.
 * <p>
 * </p>
 * <b>Preview Frames</b>
 * <p>
 * </p>
 * When supported, a NImage represents view of a still image camera can be obtained by calling {@linkplain #getFrame()}.
 */

public final class NCamera extends NCaptureDevice {

    /**
     * Bundles a frame with its timestamp and duration, both already converted by
     * NTypes.toDuration. The constructor is package-private, so only getFrameWithTimeStamp creates
     * instances.
     */
    public static final class CaptureResult {
        private NImage image;
        private long timeStamp;
        private long duration;

        CaptureResult(NImage image, long timeStamp, long duration) {
            super();
            this.image = image;
            this.timeStamp = timeStamp;
            this.duration = duration;
        }

        /**
         * @return the duration of the frame
         */
        public long getDuration() {
            return duration;
        }

        public NImage getImage() {
            return image;
        }

        /**
         * @return the timestamp of the frame
         */
        public long getTimeStamp() {
            return timeStamp;
        }

    }

    /**
     * Java view of the native still-captured callback. The int result goes back to the native
     * caller: 0 on success, otherwise the code from NResult.setLastError.
     */
    interface NCameraStillCapturedCallback extends NCallback {
        int invoke(HNObject handle, HNObject streamHandle, HNObject valueHandle, HNObject metaDataHandle, Pointer arg);
    }

    /**
     * One callback instance is shared by every camera and listener. The listener and target camera
     * are recovered per call from arg. The static field keeps it reachable for as long as the
     * class is loaded.
     */
    private static final NCameraStillCapturedCallback stillCapturedCallback = new NCameraStillCapturedCallback() {

        @Override
        public int invoke(HNObject handle, HNObject streamHandle, HNObject valueHandle, HNObject metaDataHandle,
                          Pointer arg) {
            int ret = 0;
            try {
                // arg carries the CallbackParam packed by NTypes.createCallback in
                // addStillCaptureListener, holding the listener and its target.
                CallbackParam<NCameraStillCaptureListener> param = (CallbackParam<NCameraStillCaptureListener>) NTypes
                        .getObjectFromPointer(arg);
                NStream stream = fromHandle(streamHandle, false, false, NStream.class);
                NValue value = fromHandle(valueHandle, false, false, NValue.class);
                NPropertyBag metaData = fromHandle(metaDataHandle, false, false, NPropertyBag.class);
                // The inner try ensures the stream is disposed even when the listener throws. The
                // outer catch then turns that throw into an error code.
                try {
                    NCameraStillCaptureListener listener = param.getListener();
                    NCamera camera = (NCamera) param.getTarget(handle, NCamera.class);
                    NCameraStillCapturedEvent event = new NCameraStillCapturedEvent(camera, stream, NValue.toObject(value),
                            metaData);
                    // The stream is disposed as soon as this call returns, so a listener must
                    // finish reading it inside stillCaptured and must not keep it.
                    listener.stillCaptured(event);
                } finally {
                    stream.dispose();
                }
            } catch (Throwable th) {
                ret = NResult.setLastError(th);
            }
            return ret;
        }
    };

    static {
        // Binds this class's static native methods to the devices library. It runs in the static
        // initializer, so it precedes any native call below.
        Native.register(NCamera.class, NDevices.NATIVE_LIBRARY);
        // Maps the native camera type to NCamera so handles of that type are wrapped as NCamera.
        // NImage and NCameraStatus are passed along with this mapping.
        NTypeMap.add(new NCore.NativeTypeOf() {

            @Override
            public int typeOf(HNObjectByReference ppType) {
                return NCameraTypeOf(ppType);
            }
        }, NCamera.class, new NObject.FromHandle() {

            @Override
            public NObject fromHandle(HNObject handle) {
                return new NCamera(handle, false);
            }
        }, NImage.class, NCameraStatus.class);
        // Associates NCameraStillCaptureListener and the native callback type with the shared
        // stillCapturedCallback.
        NTypeMap.add(new NCore.NativeTypeOf() {

            @Override
            public int typeOf(HNObjectByReference ppType) {
                return NCameraStillCapturedCallbackTypeOf(ppType);
            }
        }, NCameraStillCaptureListener.class, stillCapturedCallback);
    }

    private static native int NCameraAddStillCaptured(HNObject hCamera, HNCallback callback);

    private static native int NCameraCaptureStill(HNObject hCamera, IntByReference status);

    private static native int NCameraFocus(HNObject hCamera, IntByReference status);

    private static native int NCameraGetCurrentStillFormat(HNObject hCamera,
                                                           HNObjectByReference phFormat);

    private static native int NCameraGetFocusRegion(HNObject hCamera, NRectFData region,
                                                    BooleanByReference autoFocusRegion);

    private static native int NCameraGetFrame(HNObject hCamera, HNObjectByReference phFrame);

    private static native int NCameraGetFrameEx(HNObject hCamera, LongByReference pTimeStamp,
                                                LongByReference pDuration, HNObjectByReference phFrame);

    private static native int NCameraGetStillFormats(HNObject hCamera,
                                                     PointerByReference phFormats, IntByReference pCount);

    private static native int NCameraIsFocusRegionSupported(HNObject hCamera,
                                                            BooleanByReference pResult);

    private static native int NCameraIsFocusSupported(HNObject hCamera,
                                                      BooleanByReference pResult);

    private static native int NCameraIsStillCaptureSupported(HNObject hCamera,
                                                             BooleanByReference pResult);

    private static native int NCameraRemoveStillCaptured(HNObject hCamera, HNCallback callback);

    private static native int NCameraResetFocus(HNObject hCamera);

    private static native int NCameraSetCurrentStillFormat(HNObject hCamera, HNObject hFormat);

    private static native int NCameraSetFocusRegion(HNObject hCamera, NRectFData pRegion);

    static native int NCameraStillCapturedCallbackTypeOf(HNObjectByReference phType);

    static native int NCameraTypeOf(HNObjectByReference phType);

    /**
     * Native type lookup follows the usual ownership rule. Once fromHandle has wrapped the handle,
     * the local is cleared. The finally block therefore releases the native reference only if
     * wrapping threw.
     */
    public static NType nCameraStillCapturedCallbackNativeTypeOf() {
        HNObjectByReference ref = new HNObjectByReference();
        NResult.check(NCameraStillCapturedCallbackTypeOf(ref));
        HNObject handle = ref.getValue();
        try {
            NType type = fromHandle(handle, true, true, NType.class);
            handle = null;
            return type;
        } finally {
            unref(handle);
        }
    }

    public static NType nativeTypeOf() {
        HNObjectByReference ref = new HNObjectByReference();
        NResult.check(NCameraTypeOf(ref));
        HNObject handle = ref.getValue();
        try {
            NType type = fromHandle(handle, true, true, NType.class);
            handle = null;
            return type;
        } finally {
            unref(handle);
        }
    }

    /**
     * Called by the type-map factory with incrementRef false, so the wrapper adopts the reference
     * it was handed.
     */
    NCamera(HNObject handle, boolean incrementRef) {
        super(handle, incrementRef);
    }

    /**
     * Adds callback listener, to be called then a still image is captured by the camera.
     *
     * @param listener callback listener to be added.
     */
    public final void addStillCaptureListener(NCameraStillCaptureListener listener) {
        // The Java-side wrapper is freed once registration returns, whether or not the native call
        // failed. removeStillCaptureListener builds an equivalent wrapper from the same listener
        // rather than reusing this one.
        HNCallback callback = NTypes.createCallback(stillCapturedCallback, this, listener);
        try {
            NResult.check(NCameraAddStillCaptured(getHandle(), callback));
        } finally {
            NTypes.free(callback);
        }
    }

    /**
     * <p>
     * Captures a single image. The capturing process will be started immediately, so this method
     * will return a photograph according to the current settings of capturing process.
     * </p>
     * <p>
     * NOTE: This method will perform synchronously and block until a photo is captured or capture
     * fails. Due to this it is recommended to call this method from a worker thread.
     * </p>
     *
     * @return NCameraStatus of operation.
     */
    public final NCameraStatus captureStill() {
        // status is read only after NResult.check passes. A native error throws, and no
        // NCameraStatus is returned.
        IntByReference status = new IntByReference();
        NResult.check(NCameraCaptureStill(getHandle(), status));
        return NCameraStatus.get(status.getValue());
    }

    /**
     * Starts autofocus using focus region specified by {@link #setFocusRegion(RectF)}.
     *
     * @return NCameraStatus of operation.
     */
    public final NCameraStatus focus() {
        IntByReference status = new IntByReference();
        NResult.check(NCameraFocus(getHandle(), status));
        return NCameraStatus.get(status.getValue());
    }

    /**
     * Gets video format used for capturing still images.
     *
     * @return Current still image format, <code>null</code> if the still image camera does not
     * support still image format.
     */
    public NVideoFormat getCurrentStillFormat() {
        // Same pattern: the handle is cleared after wrapping, so unref runs only when fromHandle
        // failed.
        HNObjectByReference ref = new HNObjectByReference();
        NResult.check(NCameraGetCurrentStillFormat(getHandle(), ref));
        HNObject handle = ref.getValue();
        try {
            NVideoFormat format = fromHandle(handle, NVideoFormat.class);
            handle = null;
            return format;
        } finally {
            unref(handle);
        }
    }

    /**
     * Returns rectangle of the focus region that is used in autofoucs operation. Returns
     * <code>null</code> if the device does not support setting focus region.
     *
     * @return auto focus region used for focus operation.
     */
    public final RectF getFocusRegion() {
        // The native rectangle buffer is disposed in every case, including when the check throws.
        // The returned RectF is obtained before disposal.
        NRectFData region = new NRectFData();
        try {
            BooleanByReference hasFocusRegion = new BooleanByReference();
            NResult.check(NCameraGetFocusRegion(getHandle(), region, hasFocusRegion));
            // When native code reports no focus region, the filled buffer is ignored and null is
            // returned.
            return hasFocusRegion.getValue() ? region.getObject() : null;
        } finally {
            region.dispose();
        }
    }

    /**
     * Gets current frame of the still image camera. If still image camera does not support
     * continuous capturing, <code>null</code> will be returned.
     *
     * @return Current frame of the action image.
     */
    public final NImage getFrame() {
        // The handle is cleared once wrapped. The finally block releases it only if fromHandle
        // threw before taking ownership.
        HNObjectByReference ref = new HNObjectByReference();
        NResult.check(NCameraGetFrame(getHandle(), ref));
        HNObject handle = ref.getValue();
        try {
            NImage image = fromHandle(handle, NImage.class);
            handle = null;
            return image;
        } finally {
            unref(handle);
        }
    }

    /**
     * Gets current frame of the still image camera could contain information about its timestamp
     * and duration.
     *
     * @return Current frame of the action image.
     */
    public final CaptureResult getFrameWithTimeStamp() {
        HNObjectByReference ref = new HNObjectByReference();
        LongByReference timeStamp = new LongByReference();
        LongByReference duration = new LongByReference();
        // All three outputs come from one native call, so the image, timestamp and duration
        // describe the same frame.
        NResult.check(NCameraGetFrameEx(getHandle(), timeStamp, duration, ref));
        HNObject handle = ref.getValue();
        try {
            NImage image = fromHandle(handle, NImage.class);
            handle = null;
            // Both raw longs are converted by NTypes.toDuration before storage. CaptureResult
            // therefore never holds the native units.
            return new CaptureResult(image,
                    NTypes.toDuration(timeStamp.getValue()), NTypes.toDuration(duration.getValue()));
        } finally {
            unref(handle);
        }
    }

    /**
     * Gets formats that can be used for capturing the still image.
     *
     * @return array of formats
     */
    public NVideoFormat[] getStillFormats() {
        PointerByReference ppFormats = new PointerByReference();
        IntByReference pCount = new IntByReference();
        NResult.check(NCameraGetStillFormats(getHandle(), ppFormats, pCount));
        // The native call returns a pointer to count handles that this method now owns.
        Pointer peer = ppFormats.getValue();
        int count = pCount.getValue();
        NObjectArray<NVideoFormat> array = null;
        try {
            array = new NObjectArray<NVideoFormat>(NVideoFormat.class, peer, count);
            return array.getObjectArray();
        } finally {
            // If the NObjectArray constructor threw, the handles were never wrapped and are
            // released one by one with unrefArray. Otherwise the array is disposed after
            // getObjectArray has copied the objects out.
            if (array == null) {
                unrefArray(peer, count);
            } else {
                array.dispose();
            }
        }
    }

    /**
     * Checks whether still image camera supports setting focus region.
     *
     * @return <code>true</code> if the device supports setting the autofoucs region; otherwise,
     * <code>false</code>.
     */
    public final boolean isFocusRegionSupported() {
        BooleanByReference result = new BooleanByReference();
        NResult.check(NCameraIsFocusRegionSupported(getHandle(), result));
        return result.getValue();
    }

    /**
     * Checks if auto focus is supported by still image camera.
     *
     * @return <code>true</code> if the still image camera supports auto focus; otherwise,
     * <code>false</code>.
     */
    public final boolean isFocusSupported() {
        BooleanByReference result = new BooleanByReference();
        NResult.check(NCameraIsFocusSupported(getHandle(), result));
        return result.getValue();
    }

    /**
     * Checks if still image camera supports capturing of still images.
     *
     * @return <code>true</code> if still image camera supports capturing still images; otherwise
     * <code>false</code>.
     */
    public final boolean isStillCaptureSupported() {
        BooleanByReference result = new BooleanByReference();
        NResult.check(NCameraIsStillCaptureSupported(getHandle(), result));
        return result.getValue();
    }

    /**
     * Removes callback listeners.
     *
     * @param listener callback listener to be removed.
     */
    public final void removeStillCaptureListener(NCameraStillCaptureListener listener) {
        HNCallback callback = NTypes.createCallback(stillCapturedCallback, this, listener);
        try {
            NResult.check(NCameraRemoveStillCaptured(getHandle(), callback));
        } finally {
            NTypes.free(callback);
        }
    }

    /**
     * Resets focus region.
     */
    public final void resetFocus() {
        NResult.check(NCameraResetFocus(getHandle()));
    }

    /**
     * Sets still image format used for capturing still images.
     *
     * @param format Current still image format.
     */
    public void setCurrentStillFormat(NVideoFormat format) {
        // The format is passed by handle. The caller keeps its own NVideoFormat reference.
        NResult.check(NCameraSetCurrentStillFormat(getHandle(), toHandle(format)));
    }

    /**
     * Sets rectangle of the focus region to be used in autofoucs operation. It only works if the
     * device supports setting autofocus region.
     *
     * @param rect auto focus region to be used for auto foucs operation.
     */
    public final void setFocusRegion(RectF rect) {
        // A null rect is forwarded as a null region pointer instead of building a buffer.
        if (rect == null) {
            NResult.check(NCameraSetFocusRegion(getHandle(), null));
        } else {
            // The buffer is disposed in finally, so a failing native call or setObject does not
            // leak it.
            NRectFData region = new NRectFData();
            try {
                region.setObject(rect);
                NResult.check(NCameraSetFocusRegion(getHandle(), region));
            } finally {
                region.dispose();
            }
        }
    }

}
