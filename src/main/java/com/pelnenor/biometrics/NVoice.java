/*
 * Wraps a native voice biometric that carries a phrase id, a sound buffer and a read-only
 * collection of NSAttributes objects. Each instance makes one ObjectCollection in its constructor.
 * That collection reads the count, single items and the whole list through the NVoice native
 * functions on this object's handle. Getters and setters forward to native calls on getHandle()
 * and check each status. fromSoundBufferAndTemplate builds a voice from a sound buffer and an
 * NSRecord.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.sound.NSoundBuffer;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NVoice extends NBiometric {

    ////// JNI //////

    static {
        // Binds the native methods, then registers the type query and the handle factory.
        // NSoundBuffer, NSAttributes and NSRecord are passed along with them to NTypeMap.add.
        Native.register(NVoice.class, NBiometrics.NATIVE_LIBRARY);
        NTypeMap.add(new NCore.NativeTypeOf() {

            @Override
            public int typeOf(HNObjectByReference zvalue) {
                return NVoiceTypeOf(zvalue);
            }

        }, NVoice.class, new NObject.FromHandle() {

            @Override
            public NObject fromHandle(HNObject handle) {
                return new NVoice(handle, false);
            }

        }, NSoundBuffer.class, NSAttributes.class, NSRecord.class);
    }

    private static native int NVoiceCreate(HNObjectByReference hBiometric);
    private static native int NVoiceFromSoundBufferAndTemplate(HNObject hSoundBuffer,
            HNObject hRecord, HNObjectByReference hvoice);
    static native int NVoiceGetObjectCount(HNObject hBiometric, IntByReference pObjectCount);
    static native int NVoiceGetObject(HNObject hBiometric, int index, HNObjectByReference hSegment);
    static native int NVoiceAddObjectsCollectionChanged(HNObject hObject, HNCallback listener);
    static native int NVoiceRemoveObjectsCollectionChanged(HNObject hObject, HNCallback listener);
    static native int NVoiceGetObjects(HNObject hBiometric, PointerByReference phSegmentArray, IntByReference pCount);
    private static native int NVoiceGetPhraseId(HNObject hBiometric, IntByReference pPhraseId);
    private static native int NVoiceGetSoundBuffer(HNObject hBiometric, HNObjectByReference hSoundBuffer);
    private static native int NVoiceSetPhraseId(HNObject hBiometric, int phraseId);
    private static native int NVoiceSetSoundBuffer(HNObject hBiometric, HNObject hSoundBuffer);
    static native int NVoiceTypeOf(HNObjectByReference tp);

    ////// JNI //////

    public static final class ObjectCollection extends NObjectReadOnlyCollection<NSAttributes> {

        /**
         * Maps an NVoice to its objects collection; it is handed to the base class through
         * getObjectToCollection.
         */
        static final class ObjectToCollection implements NTypes.TargetTransform {

            @Override
            public Object transform(NObject object) {
                return ((NVoice) object).getObjects();
            }

        }

        /**
         * Declares support for the out-array form of bulk read, which getAllOutNative provides
         * through NVoiceGetObjects. The fixed-buffer form, getAllNative, is not provided and
         * throws.
         */
        @Override
        protected boolean supportsGetAllOut() {
            return true;
        }

        /**
         * Declares that change notifications are available. Listeners are attached and detached
         * through the add and remove native functions below.
         */
        @Override
        protected boolean supportsCollectionChanged() {
            return true;
        }

        @Override
        protected int getAllNative(HNObject hObject, NObjectArray<NSAttributes> hArray, int maxCount) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int getAllOutNative(HNObject hObject, PointerByReference phArray, IntByReference pCount) {
            return NVoiceGetObjects(hObject, phArray, pCount);
        }

        @Override
        protected int getNative(HNObject hObject, int index, HNObjectByReference hResult) {
            return NVoiceGetObject(hObject, index, hResult);
        }

        @Override
        protected int sizeNative(HNObject hObject, IntByReference pSize) {
            return NVoiceGetObjectCount(hObject, pSize);
        }

        @Override
        protected int addCollectionChangedNative(HNObject hObject, HNCallback listener) {
            return NVoiceAddObjectsCollectionChanged(hObject, listener);
        }

        @Override
        protected int removeCollectionChangedNative(HNObject hObject, HNCallback listener) {
            return NVoiceRemoveObjectsCollectionChanged(hObject, listener);
        }

        @Override
        protected NTypes.TargetTransform getObjectToCollection() {
            return new ObjectToCollection();
        }

        /**
         * Bound to the voice it belongs to; the element type is fixed here as NSAttributes.
         */
        protected ObjectCollection(NVoice biometric) {
            super(NSAttributes.class, biometric);
        }

    }

    /**
     * Created once per instance in the constructor, so getObjects returns the same collection
     * object on every call.
     */
    private final ObjectCollection objects;

    private static HNObject create() {
        HNObjectByReference hObject = new HNObjectByReference();
        NResult.check(NVoiceCreate(hObject));
        return hObject.getValue();
    }

    public static NVoice fromSoundBufferAndTemplate(NSoundBuffer soundBuffer, NSRecord record) {
        HNObjectByReference hvoice = new HNObjectByReference();
        // Both inputs are turned into handles with NObject.toHandle, and the status is checked
        // before the new voice handle is read.
        NResult.check(NVoiceFromSoundBufferAndTemplate(NObject.toHandle(soundBuffer),
                NObject.toHandle(record), hvoice));
        HNObject hValue = hvoice.getValue();
        try {
            // Wrapped with the two-argument fromHandle, unlike the NType and sound buffer paths,
            // which pass explicit flags. If wrapping throws, the finally block passes the
            // still-set handle to unref.
            NVoice value = NObject.fromHandle(hValue, NVoice.class);
            // ownership passed to the returned object
            hValue = null;
            return value;
        } finally {
            NObject.unref(hValue);
        }
    }

    public static NType nativeTypeOf() {
        HNObjectByReference hType = new HNObjectByReference();
        NResult.check(NVoiceTypeOf(hType));
        HNObject hValue = hType.getValue();
        try {
            // Same checked-wrap pattern as the other accessors: the type handle goes to unref only
            // if building the NType throws.
            NType value = NObject.fromHandle(hValue, true, true, NType.class);
            // ownership passed to the returned object
            hValue = null;
            return value;
        } finally {
            NObject.unref(hValue);
        }
    }

    public NVoice() {
        // Creates a fresh native voice through NVoiceCreate and wraps it with incrementRef true.
        // The registered factory uses false for handles supplied by native code.
        this(create(), true);
    }

    NVoice(HNObject handle, boolean incrementRef) {
        super(handle, incrementRef);
        // Runs after super, so the collection is built around an already-initialized wrapper. The
        // field is final, so this is its only assignment.
        objects = new ObjectCollection(this);
    }

    public ObjectCollection getObjects() {
        return objects;
    }

    public int getPhraseID() {
        IntByReference phraseId = new IntByReference();
        // The phrase id is written into an IntByReference, and the status is checked before that
        // value is returned.
        NResult.check(NVoiceGetPhraseId(getHandle(), phraseId));
        return phraseId.getValue();
    }

    public NSoundBuffer getSoundBuffer() {
        // Defaults copy to true.
        return getSoundBuffer(true);
    }

    public NSoundBuffer getSoundBuffer(boolean copy) {
        HNObjectByReference hSoundBuffer = new HNObjectByReference();
        NResult.check(NVoiceGetSoundBuffer(getHandle(), hSoundBuffer));
        HNObject hValue = hSoundBuffer.getValue();
        try {
            // The caller's copy flag goes straight through as the third fromHandle argument, while
            // the second is fixed at true.
            NSoundBuffer value = NObject.fromHandle(hValue, true, copy, NSoundBuffer.class);
            // ownership passed to the returned object
            hValue = null;
            return value;
        } finally {
            NObject.unref(hValue);
        }
    }

    public void setPhraseID(int value) {
        NResult.check(NVoiceSetPhraseId(getHandle(), value));
    }

    public void setSoundBuffer(NSoundBuffer value) {
        // A null buffer is sent as HNObject.NULL instead of calling getHandle on it, so passing
        // null does not throw a NullPointerException here.
        NResult.check(NVoiceSetSoundBuffer(getHandle(), value == null ? HNObject.NULL : value.getHandle()));
    }

}
