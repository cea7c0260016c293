package com.pelnenor.smartcards;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * BERTLV - A BER-TLV object.
 * <p>
 * This type represents a BER-TLV object.
 * </p>
 */
public class BERTLV extends NObject implements Cloneable {

	static {
		// Binds the native methods declared below to the library; it has to run before any of them
		// is called. The registration then maps the native BER-TLV type to this class, with
		// PrimitiveBERTLV and ConstructedBERTLV listed as its subclasses.
		Native.register(BERTLV.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference p_phValue) {
				return BerTlvTypeOf(p_phValue);
			}
		}, BERTLV.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject p_hValue) {
				// Factory used when a bare native handle of this type has to be wrapped in a Java
				// object.
				return new BERTLV(p_hValue, false);
			}
		}, PrimitiveBERTLV.class, ConstructedBERTLV.class);
	}

	/**
	 * Single bit flag, passed unchanged to the native create and load calls. When set, 0xFF is
	 * accepted as the first tag byte.
	 */
	public static final int FLAG_FF_IS_VALID_FOR_THE_TAG_FIRST_BYTE = 1;

	BERTLV(HNObject handle, boolean increfOwner) {
		super(handle, increfOwner);
	}

	private static native int BerTlvCreateEx(int p_nTag, int p_nFlags, HNObjectByReference p_phBerTlv);

	private static native int BerTlvCreateFromMemoryEx(ByteBuffer p_pMem, NativeSize p_Size, int p_nFlags,
			NativeSizeByReference p_readBytes, HNObjectByReference p_phBerTlv);

	private static native int BerTlvCreateFromMemoryN(HNObject p_hBuffer, int p_nFlags, NativeSizeByReference p_readBytes,
			HNObjectByReference p_phBerTlv);

	private static native int BerTlvGetLength(HNObject p_hBerTlv, NativeSizeByReference p_pnLen);

	private static native int BerTlvGetMinLengthSize(HNObject p_hBerTlv, IntByReference p_pnLenSize);

	private static native int BerTlvGetTag(HNObject p_hBerTlv, IntByReference p_pnTag);

	private static native int BerTlvLoadManyFromMemoryEx(ByteBuffer p_pMem, NativeSize p_Size, int p_nFlags,
			NativeSizeByReference p_readBytes, PointerByReference p_phBerTlvs, IntByReference p_pnBerTlvCount);

	private static native int BerTlvLoadManyFromMemoryN(HNObject p_hBuffer, int p_nFlags, NativeSizeByReference p_readBytes,
			PointerByReference p_phBerTlvs, IntByReference p_pnBerTlvCount);

	private static native int BerTlvSetMinLengthSize(HNObject p_hBerTlv, int p_nLenSize);

	static native int BerTlvTypeOf(HNObjectByReference p_phType);

	/**
	 * Creates a BER-TLV object with the given tag.
	 * <p>
	 * This method is equivalent to: {@code create(tag, 0)}.
	 * </p>
	 * 
	 * @param tag
	 *          Tag of the BER-TLV object to create.
	 * @return A {@link BERTLV} object.
	 */
	public static BERTLV create(int tag) {
		return create(tag, 0);
	}

	/**
	 * Creates a BER-TLV object with the given tag.
	 * 
	 * @param tag
	 *          Tag of the BER-TLV object to create.
	 * @param flags
	 *          Combination of {@link #FLAG_FF_IS_VALID_FOR_THE_TAG_FIRST_BYTE}.
	 * @return A {@link BERTLV} object.
	 */
	public static BERTLV create(int tag, int flags) {
		HNObjectByReference ppHandle = new HNObjectByReference();
		// A failing result throws here, before any handle is read.
		NResult.check(BerTlvCreateEx(tag, flags, ppHandle));
		HNObject handle = ppHandle.getValue();
		BERTLV tlv;
		// If wrapping the handle fails, the native reference is released before rethrowing so it
		// does not leak.
		try {
			tlv = NObject.fromHandle(handle, BERTLV.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return tlv;
	}

	/**
	 * Loads BER-TLV object from the given buffer.
	 * <p>
	 * If there are more than one BER-TLV objects in the memory buffer then only the first one is loaded.
	 * </p>
	 * This method is equivalent to: {@code fromMemory(buffer, 0)}.
	 * 
	 * @param buffer
	 *          Memory buffer to read the BER-TLV object from.
	 * @return A {@link BERTLV} object.
	 */
	public static BERTLV fromMemory(NBuffer buffer) {
		return fromMemory(buffer, 0);
	}

	/**
	 * Loads BER-TLV object from the given buffer.
	 * <p>
	 * If there are more than one BER-TLV objects in the memory buffer then only the first one is loaded.
	 * </p>
	 * 
	 * @param buffer
	 *          Memory buffer to read the BER-TLV object from.
	 * @param flags
	 *          Combination of {@link #FLAG_FF_IS_VALID_FOR_THE_TAG_FIRST_BYTE}.
	 * @return A {@link BERTLV} object.
	 */
	public static BERTLV fromMemory(NBuffer buffer, int flags) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference ppHandle = new HNObjectByReference();
		NativeSizeByReference readBytes = new NativeSizeByReference();
		// The consumed byte count is not used by this overload; only the first object is returned.
		NResult.check(BerTlvCreateFromMemoryN(buffer.getHandle(), flags, readBytes, ppHandle));
		HNObject handle = ppHandle.getValue();
		BERTLV tlv;
		try {
			tlv = NObject.fromHandle(handle, BERTLV.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return tlv;
	}

	/**
	 * @see com.pelnenor.smartcards.BERTLV#fromMemory(NBuffer)
	 */
	public static BERTLV fromMemory(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference ppHandle = new HNObjectByReference();
		NativeSizeByReference readBytes = new NativeSizeByReference();
		try {
			// The native side sees at most remaining() bytes, and this overload always passes
			// flags 0. Example: position 3, limit 10 allows up to 7 bytes.
			NResult.check(BerTlvCreateFromMemoryEx(buffer, new NativeSize(buffer.remaining()), 0, readBytes, ppHandle));
			HNObject handle = ppHandle.getValue();
			BERTLV tlv;
			try {
				tlv = NObject.fromHandle(handle, BERTLV.class);
			} catch (Throwable e) {
				NObject.unref(handle);
				throw e;
			}
			NObject.unref(null);
			return tlv;
		} finally {
			((Buffer) buffer).position(buffer.position() + readBytes.getValue().intValue());
		}
	}

	/**
	 * Loads BER-TLV object from the given buffer.
	 * <p>
	 * If there are more than one BER-TLV objects in the memory buffer then only the first one is loaded.
	 * </p>
	 * 
	 * @param buffer
	 *          Memory buffer to read the BER-TLV object from.
	 * @return A {@link BERTLV} object.
	 */
	@Deprecated
	public static BERTLV fromMemory(byte[] buffer) {
		// The caller cannot tell how many bytes were consumed, because the position advance
		// happens on a private wrapper.
		return fromMemory(ByteBuffer.wrap(buffer));
	}

	/**
	 * Loads all BER-TLV objects from given buffer.
	 * <p>
	 * This method is equivalent to: {@code loadMany(buffer, 0)}.
	 * </p>
	 * 
	 * @param buffer
	 *          Memory buffer to read BER-TLV objects from.
	 * @return Array of loaded BER-TLV objects.
	 */
	public static BERTLV[] loadMany(NBuffer buffer) {
		return loadMany(buffer, 0);
	}

	/**
	 * Loads all BER-TLV objects from given buffer.
	 * 
	 * @param buffer
	 *          Memory buffer to read BER-TLV objects from.
	 * @param flags
	 *          Combination of {@link #FLAG_FF_IS_VALID_FOR_THE_TAG_FIRST_BYTE}.
	 * @return Array of loaded BER-TLV objects.
	 */
	public static BERTLV[] loadMany(NBuffer buffer, int flags) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		PointerByReference pBerTlvs = new PointerByReference();
		IntByReference pBerTlvCount = new IntByReference();
		NativeSizeByReference readBytes = new NativeSizeByReference();
		// On success, ptr points to count native handles that this method must release.
		NResult.check(BerTlvLoadManyFromMemoryN(buffer.getHandle(), flags, readBytes, pBerTlvs, pBerTlvCount));
		Pointer ptr = pBerTlvs.getValue();
		int count = pBerTlvCount.getValue();
		NObjectArray<BERTLV> array = null;
		// If building the wrapper array fails, the raw handles are released one by one. Otherwise
		// dispose releases them after getObjectArray has produced the result.
		try {
			array = new NObjectArray<BERTLV>(BERTLV.class, ptr, count);
			return array.getObjectArray();
		} finally {
			if (array == null) {
				NObject.unrefArray(ptr, count);
			} else {
				array.dispose();
			}
		}
	}

	/**
	 * @see com.pelnenor.smartcards.BERTLV#loadMany(NBuffer)
	 */
	public static BERTLV[] loadMany(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		PointerByReference pBerTlvs = new PointerByReference();
		IntByReference pBerTlvCount = new IntByReference();
		NativeSizeByReference readBytes = new NativeSizeByReference();
		try {
			// Reads only within remaining() and always with flags 0. The position is advanced in
			// the outer finally, after the handle cleanup.
			NResult.check(BerTlvLoadManyFromMemoryEx(buffer, new NativeSize(buffer.remaining()), 0, readBytes, pBerTlvs, pBerTlvCount));
			Pointer ptr = pBerTlvs.getValue();
			int count = pBerTlvCount.getValue();
			NObjectArray<BERTLV> array = null;
			try {
				array = new NObjectArray<BERTLV>(BERTLV.class, ptr, count);
				return array.getObjectArray();
			} finally {
				if (array == null) {
					NObject.unrefArray(ptr, count);
				} else {
					array.dispose();
				}
			}
		} finally {
			((Buffer) buffer).position(buffer.position() + readBytes.getValue().intValue());
		}
	}

	/**
	 * @see com.pelnenor.smartcards.BERTLV#loadMany(NBuffer)
	 */
	@Deprecated
	public static BERTLV[] loadMany(byte[] buffer) {
		// The consumed byte count is lost together with the temporary wrapper.
		return loadMany(ByteBuffer.wrap(buffer));
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppHandle = new HNObjectByReference();
		NResult.check(BerTlvTypeOf(ppHandle));
		HNObject handle = ppHandle.getValue();
		NType type;
		try {
			// Same release-on-failure pattern as the factories above.
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	/**
	 * Returns length of the BER-TLV object.
	 * 
	 * @return A number that represents the length of a BER-TLV object.
	 */
	public int getLength() {
		NativeSizeByReference pnLength = new NativeSizeByReference();
		NResult.check(BerTlvGetLength(getHandle(), pnLength));
		// The native size is narrowed to int.
		return pnLength.getValue().intValue();
	}

	/**
	 * Returns minimal length size used to store this length of the BER-TLV object length.
	 * <p>
	 * Returned value specifies minimal length size used to store this length of the BER-TLV object length. If it is
	 * smaller than this length of its length then non minimal length size is enforced.
	 * </p>
	 * 
	 * @return Minimal length size used to store this length of the BER-TLV object length.
	 */
	public int getMinLengthSize() {
		IntByReference pnLenSize = new IntByReference();
		NResult.check(BerTlvGetMinLengthSize(getHandle(), pnLenSize));
		return pnLenSize.getValue();
	}

	@Override
	public final ConstructedBERTLV getOwner() {
		// Narrows the owner. A null owner passes the cast unchanged; an owner of any other class
		// throws ClassCastException.
		return (ConstructedBERTLV) super.getOwner();
	}

	/**
	 * Returns BER-TLV tag of this BER-TLV object.
	 * 
	 * @return The BER-TLV tag.
	 */
	public int getTag() {
		IntByReference pnTag = new IntByReference();
		NResult.check(BerTlvGetTag(getHandle(), pnTag));
		return pnTag.getValue();
	}

	/**
	 * Sets minimal length size used to store this length of the BER-TLV object length.
	 * 
	 * @param minLenSize
	 *          Minimal length size used to store this length of the BER-TLV object length. If minLenSize is smaller than
	 *          this length of its length then non minimal length size is enforced.
	 */
	public void setMinLengthSize(int minLenSize) {
		NResult.check(BerTlvSetMinLengthSize(getHandle(), minLenSize));
	}
}
