/*
 * Native callback signature that computes a pointed-to object's hash code and writes it through
 * pValue.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

interface NTypes$NPointerGetHashCodeProc extends NCallback {

	int invoke(Pointer pObject, Pointer pValue, Pointer pParam);

}
