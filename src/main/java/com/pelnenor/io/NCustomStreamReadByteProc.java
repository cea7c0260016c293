/*
 * Callback that stores one byte, or -1 at end, at value.
 */
package com.pelnenor.io;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

interface NCustomStreamReadByteProc extends NCallback {

	int invoke(Pointer value, Pointer userData);

}
