/*
 * Native callback signature invoked to release the object a pointer refers to; returns a status
 * code.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

interface NTypes$NPointerFreeProc extends NCallback {

	int invoke(Pointer pObject, Pointer pValue);

}
