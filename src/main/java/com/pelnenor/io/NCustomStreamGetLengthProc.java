/*
 * Callback that writes the stream length at the length pointer, returning a status.
 */
package com.pelnenor.io;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

interface NCustomStreamGetLengthProc extends NCallback {

	int invoke(Pointer length, Pointer userData);

}
