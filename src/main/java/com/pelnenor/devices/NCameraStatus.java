package com.pelnenor.devices;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Specifies statuses that can be returned by the {@linkplain NCamera} class.
 */
public enum NCameraStatus implements NEnum {
    /**
     * No operation was performed.
     */
    NONE(0),
    /**
     * Operation was performed successfully with or without changes.
     */
    OK(1),
    /**
     * Autofocus has failed.
     */
    AUTO_FOCUS_FAILURE(2),
    /**
     * Camera lens is physically closed and cannot be used.
     */
    LENS_CLOSED(3),
    /**
     * Some camera lenses use a mirror to allow the operator to see the subject. The mirror must be
     * flipped up before the photo can be taken.
     */
    MIRROR_UP(4),
    /**
     * Sensor cleaning is now in progress.
     */
    SENSOR_CLEANING(5),
    /**
     * Silent operation is now being performed. System is waiting until other servers finishes its
     * operations to make cameras available.
     */
    SILENT_OPERATION(6),
    /**
     * Camera strobo light charging is in progress.
     */
    STROBO_CHARGE(7),
    /**
     * No lens attached to the camera.
     */
    NO_LENS(8);

    /**
     * Built once from the enum constants and keyed by getValue. get relies on it, so each
     * constant's number must stay unique.
     */
    private static final Map<Integer, NCameraStatus> lookup = NTypes.getEnumMap(NCameraStatus.class);

    /**
     * Gets #NCameraStatus value from its numeric value.
     *
     * @param value numeric value of requested NCameraStatus value.
     * @return NCameraStatus with desired numeric value.
     */
    public static NCameraStatus get(int value) {
        return NTypes.getEnum(value, lookup);
    }

    static {
        // Binds NCameraStatusTypeOf to the devices library and registers the enum's native type.
        // It must run before nativeTypeOf is used.
        Native.register(NCameraStatus.class, NDevices.NATIVE_LIBRARY);
        NTypeMap.addEnum(new NCore.NativeTypeOf() {

            @Override
            public int typeOf(HNObjectByReference ppType) {
                return NCameraStatusTypeOf(ppType);
            }
        }, NCameraStatus.class);
    }

    static native int NCameraStatusTypeOf(HNObjectByReference phType);

    public static NType nativeTypeOf() {
        HNObjectByReference ref = new HNObjectByReference();
        NResult.check(NCameraStatusTypeOf(ref));
        HNObject handle = ref.getValue();
        try {
            // The handle is cleared once wrapped, so NObject.unref in finally releases it only if
            // wrapping threw.
            NType type = NObject.fromHandle(handle, true, true, NType.class);
            handle = null;
            return type;
        } finally {
            NObject.unref(handle);
        }
    }

    /**
     * The numeric code exchanged with native code. Constant numbers must match the native status
     * values, because get maps them back.
     */
    private int value;

    private NCameraStatus(int value) {
        this.value = value;
    }

    /**
     * Gets numeric value of this NCameraStatus object.
     *
     * @return numeric value of NCameraStatus.
     */
    @Override
    public int getValue() {
        return value;
    }

}
