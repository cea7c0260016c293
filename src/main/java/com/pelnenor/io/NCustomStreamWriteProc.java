/*
 * Callback that writes exactly count bytes from native buffer, returning a status code.
 */
package com.pelnenor.io;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NativeSize;
import com.sun.jna.Pointer;

interface NCustomStreamWriteProc extends NCallback {

	int invoke(Pointer buffer, NativeSize count, Pointer userData);

}
