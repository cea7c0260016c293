package com.pelnenor.jna;

import com.sun.jna.IntegerType;
import com.sun.jna.Native;

/**
 * Native size_t / ssize_t value. Its width follows the platform: 4 bytes on 32-bit, 8 on 64-bit.
 */
public class NativeSize extends IntegerType {

	private static final long serialVersionUID = 1L;

	/**
	 * Width of the native value in bytes.
	 */
	public static final int SIZE = Native.SIZE_T_SIZE;

	/**
	 * JNA creates return values and callback arguments through this constructor.
	 */
	public NativeSize() {
		this(0);
	}

	public NativeSize(long value) {
		super(SIZE, value);
	}

}
