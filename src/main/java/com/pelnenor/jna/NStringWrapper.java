/*
 * Turns a Java String or char[] into a native string handle through the native library bound in
 * the static block. In wide-character mode, a String's chars stay pinned and the native string
 * wraps them inside this object's header memory, so both live until dispose. Otherwise the UTF-16
 * chars are converted by encoding and released straight away. dispose unpins any held chars and
 * frees the handle.
 */
package com.pelnenor.jna;

import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class NStringWrapper extends NMemory {

    /**
     * Header block size given to NStringCreateWrapperW. It is allocated only for a non-null value
     * in wide-character mode; otherwise 0 bytes are reserved.
     */
    private static final int HEADER_SIZE = Native.POINTER_SIZE == 4 ? 24 : 32;

    static {
        Native.register(NStringWrapper.class, NCore.NATIVE_LIBRARY);
    }

    private HNString hValue;
    /**
     * Address of the pinned chars of value, or 0 when nothing is pinned.
     */
    private long chars;
    private String value;

    public NStringWrapper(String value) {
        super(value != null && NTypes.WCHAR_API ? HEADER_SIZE : 0L);
        if (value == null) {
            hValue = HNString.NULL;
        } else {
            HNStringByReference hWrapper = new HNStringByReference();
            chars = NStringJNI.getStringChars(value);
            if (NTypes.WCHAR_API) {
                this.value = value;
                NResult.check(NStringCreateWrapperW(new Pointer(chars), value.length(), this, hWrapper));
            } else {
                try {
                    NResult.check(NEncodingGetStringN(NTypes.STRING_ENCODING.getValue(),
                                    new Pointer(chars), new NativeSize(value.length() * 2L), hWrapper));
                } finally {
                    NStringJNI.releaseStringChars(value, chars);
                    // Reset so that dispose does not release these chars a second time.
                    chars = 0;
                }
            }
            hValue = hWrapper.getValue();
        }
    }

    public NStringWrapper(char[] chars) {
        super(chars != null && NTypes.WCHAR_API ? HEADER_SIZE : 0L);
        // For a null array hValue stays null rather than HNString.NULL.
        if (chars != null) {
            HNStringByReference value = new HNStringByReference();
            if (NTypes.WCHAR_API) {
                NResult.check(NStringCreateFromStrOrCharsW(chars, chars.length, value));
            } else {
                NResult.check(NEncodingGetStringN(NTypes.STRING_ENCODING.getValue(),
                                chars, new NativeSize(chars.length * 2L), value));
            }
            hValue = value.getValue();
        }
    }

    private static native int NStringCreateWrapperW(Pointer value, int length, Pointer memory, HNStringByReference value2);
    private static native int NStringCreateFromStrOrCharsW(char[] charsz, int length, HNStringByReference value);
    private static native int NEncodingGetStringN(int encoding, Pointer chars, NativeSize length, HNStringByReference hValue);
    private static native int NEncodingGetStringN(int encoding, char[] chars, NativeSize length, HNStringByReference hValue);

    @Override
    protected void dispose(boolean disposing) {
        if (chars != 0) {
            NStringJNI.releaseStringChars(value, chars);
        }
        NTypes.free(hValue);
        super.dispose(disposing);
    }

    public HNString getHandle() {
        return hValue;
    }
}
