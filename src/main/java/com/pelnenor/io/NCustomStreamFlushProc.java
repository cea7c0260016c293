/*
 * Native callback signature for flushing; returns 0 or an error code.
 */
package com.pelnenor.io;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

interface NCustomStreamFlushProc extends NCallback {

	int invoke(Pointer userData);

}
