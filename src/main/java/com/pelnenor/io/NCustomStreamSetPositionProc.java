/*
 * Callback that sets an absolute 64-bit position on the stream, returning a status.
 */
package com.pelnenor.io;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

interface NCustomStreamSetPositionProc extends NCallback {

	int invoke(long position, Pointer userData);

}
