/*
 * Callback that reads up to count bytes into buffer and stores the number read at countRead.
 */
package com.pelnenor.io;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NativeSize;
import com.sun.jna.Pointer;

interface NCustomStreamReadProc extends NCallback {

	int invoke(Pointer buffer, NativeSize count, Pointer countRead, Pointer userData);

}
