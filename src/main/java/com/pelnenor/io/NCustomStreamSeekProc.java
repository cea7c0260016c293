/*
 * Callback that moves the position by offset from an integer origin code.
 */
package com.pelnenor.io;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

interface NCustomStreamSeekProc extends NCallback {

	int invoke(long offset, int origin, Pointer userData);

}
