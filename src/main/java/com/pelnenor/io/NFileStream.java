package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;

/**
 * Stream over a file opened from a path or from an existing OS handle. All overloads funnel into a
 * private create that returns the native handle.
 */
public final class NFileStream extends NStream {

	static {
		Native.register(NFileStream.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference instance) {
				return NFileStreamTypeOf(instance);
			}
		},  NFileStream.class, new FromHandle() {
			public NObject fromHandle(HNObject handle) {
				// Handles passed in through the type registry are wrapped without adding a
				// reference (handleRef false).
				return new NFileStream(handle, false);
			}
		});
	}

	/**
	 * Creates new NFileStream class instance from native object handle.
	 *
	 * @param handle
	 *          A native object handle.
	 * @param handleRef
	 *          If {@code true} then new reference will be created for handle. If not then will use provided one.
	 */
	private NFileStream(HNObject handle, boolean handleRef) {
		super(handle, handleRef);
	}

	private static native int NFileStreamCreateFromOSHandle(Pointer handle, boolean isOwner, int access, HNObjectByReference instance);

	private static native int NFileStreamCreateFromOSHandleWithBufferSize(Pointer handle, boolean isOwner, int access, NativeSize bufferSize, HNObjectByReference instance);

	private static native int NFileStreamCreateN(HNString path, int mode, HNObjectByReference instance);

	private static native int NFileStreamCreateWithAccessAndShareN(HNString path, int mode, int access, int share, HNObjectByReference instance);

	private static native int NFileStreamCreateWithAccessN(HNString path, int mode, int access, HNObjectByReference instance);

	private static native int NFileStreamCreateWithAccessShareAndBufferSizeN(HNString path, int mode, int access, int share, NativeSize bufferSize, HNObjectByReference instance);

	private static native int NFileStreamGetOSHandle(HNObject instance, PointerByReference value);

	static native int NFileStreamTypeOf(HNObjectByReference instance);

	/**
	 * Null access is rejected here with an exception naming the parameter, before any native call
	 * is made.
	 */
	private static HNObject create(Pointer handle, boolean isOwner, NFileAccess access) throws IOException {
		if (access == null) {
			throw new NullPointerException("access");
		}
		HNObjectByReference instancePtr = new HNObjectByReference();
		// The result is checked for unchecked errors, then for I/O errors raised as IOException,
		// then for any remaining failure.
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateFromOSHandle(handle, isOwner, access.getValue(), instancePtr))));
		return instancePtr.getValue();
	}

	private static HNObject create(Pointer handle, boolean isOwner, NFileAccess access, int bufferSize) throws IOException {
		if (access == null) {
			throw new NullPointerException("access");
		}
		// Negative sizes are rejected before conversion to NativeSize. Zero is allowed through.
		if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}
		HNObjectByReference instancePtr = new HNObjectByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateFromOSHandleWithBufferSize(handle, isOwner, access.getValue(), new NativeSize(bufferSize), instancePtr))));
		return instancePtr.getValue();
	}

	private static HNObject create(String path, NFileMode mode) throws IOException {
		if (mode == null) {
			throw new NullPointerException("mode");
		}
		// The path wrapper is only created after the enum checks pass, so a null mode allocates
		// nothing native.
		NStringWrapper pathWrapper = new NStringWrapper(path);
		try {
			HNObjectByReference instancePtr = new HNObjectByReference();
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateN(pathWrapper.getHandle(), mode.getValue(), instancePtr))));
			return instancePtr.getValue();
		} finally {
			// Disposed on success and on failure alike; only the stream handle outlives this call.
			pathWrapper.dispose();
		}
	}

	private static HNObject create(String path, NFileMode mode, NFileAccess access) throws IOException {
		if (mode == null) {
			throw new NullPointerException("mode");
		}
		if (access == null) {
			throw new NullPointerException("access");
		}
		NStringWrapper pathWrapper = new NStringWrapper(path);
		try {
			HNObjectByReference instancePtr = new HNObjectByReference();
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateWithAccessN(pathWrapper.getHandle(), mode.getValue(), access.getValue(), instancePtr))));
			return instancePtr.getValue();
		} finally {
			pathWrapper.dispose();
		}
	}

	private static HNObject create(String path, NFileMode mode, NFileAccess access, NFileShare share) throws IOException {
		if (mode == null) {
			throw new NullPointerException("mode");
		}
		if (access == null) {
			throw new NullPointerException("access");
		}
		if (share == null) {
			throw new NullPointerException("share");
		}
		NStringWrapper pathWrapper = new NStringWrapper(path);
		try {
			HNObjectByReference instancePtr = new HNObjectByReference();
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateWithAccessAndShareN(pathWrapper.getHandle(), mode.getValue(), access.getValue(), share.getValue(), instancePtr))));
			return instancePtr.getValue();
		} finally {
			pathWrapper.dispose();
		}
	}

	/**
	 * Checks run in parameter order, so when several arguments are null the exception names the
	 * first of mode, access and share.
	 */
	private static HNObject create(String path, NFileMode mode, NFileAccess access, NFileShare share, int bufferSize) throws IOException {
		if (mode == null) {
			throw new NullPointerException("mode");
		}
		if (access == null) {
			throw new NullPointerException("access");
		}
		if (share == null) {
			throw new NullPointerException("share");
		}
		if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}
		NStringWrapper pathWrapper = new NStringWrapper(path);
		try {
			HNObjectByReference instancePtr = new HNObjectByReference();
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileStreamCreateWithAccessShareAndBufferSizeN(pathWrapper.getHandle(), mode.getValue(), access.getValue(), share.getValue(), new NativeSize(bufferSize), instancePtr))));
			return instancePtr.getValue();
		} finally {
			pathWrapper.dispose();
		}
	}

	/**
	 * Creates an instance of {@link NFileStream} with specified file descriptor and access type.
	 *
	 * @param fd
	 *          POSIX file descriptor.
	 * @param access
	 *          A file access.
	 *
	 * @throws NullPointerException
	 *           If {@code access} is {@code null}.
	 */
	public NFileStream(Pointer fd, NFileAccess access) throws IOException {
		// Descriptor-only overloads always pass isOwner true, so the created stream owns fd, as
		// documented for isOwner.
		this(create(fd, true, access), true);
	}

	/**
	 * Creates an instance of {@link NFileStream} with specified file descriptor, access type and buffer size.
	 *
	 * @param fd
	 *          POSIX file descriptor.
	 * @param access
	 *          A file access.
	 * @param bufferSize
	 *          The size of the buffer.
	 *
	 * @throws NullPointerException
	 *           If {@code access} is {@code null}.
	 */
	public NFileStream(Pointer fd, NFileAccess access, int bufferSize) throws IOException {
		// Same ownership as the two-argument form. bufferSize must not be negative.
		this(create(fd, true, access, bufferSize), true);
	}

	/**
	 * Creates an instance of {@link NFileStream} with specified osHandle and access type.
	 *
	 * @param osHandle
	 *          POSIX file descriptor or Windows file handle.
	 * @param isOwner
	 *          {@code true} if handle should be owned by created {@link NFileStream} instance, {@code false} otherwise.
	 * @param access
	 *          A file access.
	 *
	 * @throws NullPointerException
	 *           If {@code access} is {@code null}.
	 */
	public NFileStream(Pointer osHandle, boolean isOwner, NFileAccess access) throws IOException {
		// isOwner is passed to native code unchanged. With false, the caller stays responsible for
		// the handle.
		this(create(osHandle, isOwner, access), true);
	}

	/**
	 * Creates an instance of {@link NFileStream} with specified osHandle, access type and buffer size.
	 *
	 * @param osHandle
	 *          POSIX file descriptor or Windows file handle.
	 * @param isOwner
	 *          {@code true} if handle should be owned by created {@link NFileStream} instance, {@code false} otherwise.
	 * @param access
	 *          A file access.
	 * @param bufferSize
	 *          The size of the buffer.
	 *
	 * @throws NullPointerException
	 *           If {@code access} is {@code null}.
	 */
	public NFileStream(Pointer osHandle, boolean isOwner, NFileAccess access, int bufferSize) throws IOException {
		this(create(osHandle, isOwner, access, bufferSize), true);
	}

	/**
	 * Creates an instance of {@link NFileStream} with specified path and mode.
	 *
	 * @param path
	 *          A file path.
	 * @param mode
	 *          A file mode.
	 *
	 * @throws NullPointerException
	 *           If {@code mode} is {@code null}.
	 */
	public NFileStream(String path, NFileMode mode) throws IOException {
		// create runs before the superclass constructor, so a bad argument or failed open throws
		// with no object built.
		this(create(path, mode), true);
	}

	/**
	 * Creates an instance of {@link NFileStream} with specified path, mode and access.
	 *
	 * @param path
	 *          A path to the file to be opened.
	 * @param mode
	 *          A file mode.
	 * @param access
	 *          A file access.
	 *
	 * @throws NullPointerException
	 *           If {@code mode} is {@code null}.
	 * @throws NullPointerException
	 *           If {@code access} is {@code null}.
	 */
	public NFileStream(String path, NFileMode mode, NFileAccess access) throws IOException {
		this(create(path, mode, access), true);
	}

	/**
	 * Creates an instance of {@link NFileStream} with specified path, mode, access and share.
	 *
	 * @param path
	 *          A path to the file to be opened.
	 * @param mode
	 *          A file mode.
	 * @param access
	 *          A file access.
	 * @param share
	 *          A file share.
	 *
	 * @throws NullPointerException
	 *           If {@code mode} is {@code null}.
	 * @throws NullPointerException
	 *           If {@code access} is {@code null}.
	 * @throws NullPointerException
	 *           If {@code share} is {@code null}.
	 */
	public NFileStream(String path, NFileMode mode, NFileAccess access, NFileShare share) throws IOException {
		this(create(path, mode, access, share), true);
	}

	/**
	 * Creates an instance of {@link NFileStream} with specified path, mode, access, share and buffer size.
	 *
	 * @param path
	 *          A path to the file to be opened.
	 * @param mode
	 *          A file mode.
	 * @param access
	 *          A file access.
	 * @param share
	 *          A file share.
	 * @param bufferSize
	 *          The size of the buffer.
	 *
	 * @throws NullPointerException
	 *           If {@code mode} is {@code null}.
	 * @throws NullPointerException
	 *           If {@code access} is {@code null}.
	 * @throws NullPointerException
	 *           If {@code share} is {@code null}.
	 */
	public NFileStream(String path, NFileMode mode, NFileAccess access, NFileShare share, int bufferSize) throws IOException {
		this(create(path, mode, access, share, bufferSize), true);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference instancePtr = new HNObjectByReference();
		NResult.check(NFileStreamTypeOf(instancePtr));
		HNObject instance = instancePtr.getValue();
		try {
			NType type = NObject.fromHandle(instance, true, true, NType.class);
			// The type now owns the handle
			instance = null;
			return type;
		} finally {
			NObject.unref(instance);
		}
	}

	/**
	 * Gets file handle for {@link NFileStream} object.
	 * <p>
	 * In POSIX returns file descriptor.
	 * </p><p>
	 * In Windows returns {@code HANDLE}.
	 * </p>
	 */
	public Pointer osHandle() {
		PointerByReference valuePtr = new PointerByReference();
		NResult.check(NFileStreamGetOSHandle(this.getHandle(), valuePtr));
		// Returned as a Pointer on every platform. On POSIX the descriptor is carried in the
		// pointer value.
		return valuePtr.getValue();
	}
}
