/*
 * Callback that writes one byte to the stream, returning 0 or an error.
 */
package com.pelnenor.io;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

interface NCustomStreamWriteByteProc extends NCallback {

	int invoke(byte value, Pointer userData);

}
