package com.pelnenor.biometrics.standards;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;

/**
 * Type-of callback registered with NTypeMap in ANType6Record's static initializer.
 */
final class ANType6Record$1 implements NCore.NativeTypeOf {

    @Override
    public int typeOf(HNObjectByReference value) {
        return ANType6Record.ANType6RecordTypeOf(value);
    }

}
