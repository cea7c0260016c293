/*
 * Marks native callback interfaces that use the stdcall calling convention.
 */
package com.pelnenor.jna;

import com.sun.jna.win32.StdCallLibrary;

public interface NCallback extends StdCallLibrary.StdCallCallback {

}
