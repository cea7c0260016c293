/*
 * Callback that sets the stream length from a 64-bit value, returning a status.
 */
package com.pelnenor.io;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

interface NCustomStreamSetLengthProc extends NCallback {

	int invoke(long length, Pointer userData);

}
