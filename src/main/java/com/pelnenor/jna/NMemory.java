package com.pelnenor.jna;

import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NDisposable;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;

/**
 * A block of native memory that is allocated and freed through the native library's allocator,
 * so a block can be handed to native code or taken over from it. A size of zero allocates
 * nothing. The block is released at most once, by dispose or else by the finalizer.
 */
public class NMemory extends Memory implements NDisposable {

	/**
	 * Whether dispose frees the block. Cleared when the block is handed elsewhere.
	 */
	protected boolean ownsPtr;

	private boolean disposed;

	/**
	 * Allocates size bytes, all set to zero.
	 */
	public NMemory(long size) {
		super();
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		this.size = size;
		if (size != 0) {
			peer = Pointer.nativeValue(NCore.calloc(size));
		}
		this.ownsPtr = true;
	}

	/**
	 * Wraps an existing block of size bytes. With ownsPtr set, dispose frees it.
	 */
	public NMemory(Pointer ptr, long size, boolean ownsPtr) {
		super();
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		this.peer = ptr == null ? 0 : Pointer.nativeValue(ptr);
		this.size = size;
		this.ownsPtr = ownsPtr;
	}

	@Override
	public synchronized void dispose() {
		if (!disposed) {
			dispose(true);
			disposed = true;
		}
	}

	/**
	 * Subclasses release their content first and then call this. disposing is false when the
	 * finalizer runs it.
	 */
	protected void dispose(boolean disposing) {
		if (ownsPtr && peer != 0) {
			NCore.free(new Pointer(peer));
		}
		peer = 0;
		size = 0;
		ownsPtr = false;
	}

	@Override
	protected void finalize() {
		if (!disposed) {
			dispose(false);
			disposed = true;
		}
	}

	public boolean isDisposed() {
		return disposed;
	}

}
