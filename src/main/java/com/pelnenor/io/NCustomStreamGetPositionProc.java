/*
 * Callback that writes the current position at the pointer, returning a status.
 */
package com.pelnenor.io;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

interface NCustomStreamGetPositionProc extends NCallback {

	int invoke(Pointer position, Pointer userData);

}
