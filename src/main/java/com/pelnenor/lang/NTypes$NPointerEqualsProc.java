/*
 * Native callback signature that compares two pointed-to objects and writes the answer through
 * pResult.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

interface NTypes$NPointerEqualsProc extends NCallback {

	int invoke(Pointer pObject1, Pointer pObject2, Pointer pResult, Pointer pParam);

}
