package com.pelnenor.smartcards;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Encapsulates a tag for a BER Type-Length-Value (TLV) object.
 * <p>
 * This type encapsulates a tag for a BER Type-Length-Value (TLV) object.
 * </p>
 * <p>
 * BER-TLV (Basic Encoding Rules - Type, Length, Value) is a standard for encoding data in a binary format. BER-TLV is used,
 * for example, in smart card communication. BER-TLV includes tag, length and value fields, where tag defines data type of the
 * object, length defines how long the encoded value is, and value is the actual value of the object.
 * </p>
 * <p>
 * The BERTag represents the Tag part of the BER-TLV object.
 * </p>
 */
public final class BERTag {

	static {
		// Binds the static native methods below; it must run before any of them is called.
		Native.register(BERTag.class, NMedia.NATIVE_LIBRARY);
	}

	/** Primitive end of contents */
	public static final int END_OF_CONTENTS = 0x00;
	/** Primitive boolean value */
	public static final int BOOLEAN = 0x01;
	/** Primitive INTEGER value */
	public static final int INTEGER = 0x02;
	/** Primitive Bit string value */
	public static final int BIT_STRING = 0x03;
	/** Primitive or constructed octet string value */
	public static final int OCTET_STRING = 0x04;
	/** Primitive NULL value */
	public static final int NULL = 0x05;
	/** Primitive OBJECT IDENTIFIER value */
	public static final int OBJECT_IDENTIFIER = 0x06;
	/** Primitive Object Descriptor value */
	public static final int OBJECT_DESCRIPTOR = 0x07;
	/** Constructed EXTERNAL value */
	public static final int EXTERNAL = 0x08;
	/** Constructed INSTANCE OF value */
	public static final int INSTANCE_OF = 0x08;
	/** Primitive REAL value */
	public static final int REAL = 0x09;
	/** Primitive enumerated value */
	public static final int ENUMERATED = 0x0A;
	/** Constructed embedded PDV value */
	public static final int EMBEDDED_PDV = 0x0B;
	/** Primitive or constr. UTF8 string value */
	public static final int UTF8_STRING = 0x0C;
	/** Primitive relative object identifier value */
	public static final int RELATIVE_OBJECT_IDENTIFIER = 0x0D;
	/** [UNIVERSAL 16] Constructed SEQUENCE and SEQUENCE OF value */
	public static final int SEQUENCE = 0x10;
	/** [UNIVERSAL 16] Constructed SEQUENCE and SEQUENCE OF value */
	public static final int SEQUENCE_OF = 0x10;
	/** [UNIVERSAL 17] Constructed SET and SET of value */
	public static final int SET = 0x11;
	/** [UNIVERSAL 17] Constructed SET and SET of value */
	public static final int SET_OF = 0x11;
	/** Primitive or constructed numeric string value */
	public static final int NUMERIC_STRING = 0x12;
	/** Primitive or constructed printable string value */
	public static final int PRINTABLE_STRING = 0x13;
	/** Primitive or constructed T61 string value */
	public static final int T61_STRING = 0x14;
	/** Primitive or constructed T61 string value */
	public static final int TELETEX_STRING = 0x14;
	/** Primitive or constructed videotex string value */
	public static final int VIDEOTEX_STRING = 0x15;
	/** Primitive or constructed IA5 string value */
	public static final int IA5_STRING = 0x16;
	/** Primitive UTC time value */
	public static final int UTC_TIME = 0x17;
	/** Primitive generalized time value */
	public static final int GENERALIZED_TIME = 0x18;
	/** Primitive or constructed graphics string value */
	public static final int GRAPHIC_STRING = 0x19;
	/** Primitive or constructed visible string value */
	public static final int VISIBLE_STRING = 0x1A;
	/** Primitive or constructed ISO646 string value */
	public static final int ISO646_STRING = 0x1A;
	/** Primitive or constructed general string value */
	public static final int GENERAL_STRING = 0x1B;
	/** Primitive or constructed universal string value */
	public static final int UNIVERSAL_STRING = 0x1C;
	/** Primitive or constructed character string value */
	public static final int CHARACTER_STRING = 0x1D;
	/** Primitive or constructed BMP string value */
	public static final int BMP_STRING = 0x1E;

	/**
	 * Gets class attribute encoded in the BER tag.
	 * 
	 * @param tag
	 *          Tag of the BER-TLV object from which the class is taken.
	 * @return Class of the tag.
	 */
	public static BERTagClass getClass(int tag) {
		// The native class number is turned back into the enum, so the enum values must match the
		// native numbering.
		return BERTagClass.get(BerTagGetClass(tag));
	}

	/**
	 * Gets encoding attribute encoded in the BER tag.
	 * <p>
	 * Retrieves encoding attribute of the BER tag.
	 * </p>
	 * 
	 * @param tag
	 *          Tag of the BER-TLV object from which the encoding is taken.
	 * @return Encoding of the tag.
	 */
	public static BERTagEncoding getEncoding(int tag) {
		return BERTagEncoding.get(BerTagGetEncoding(tag));
	}

	/**
	 * Gets length of the BER tag.
	 * <p>
	 * Gets number of bytes that this tag occupies when stored in memory.
	 * </p>
	 * 
	 * @param tag
	 *          Tag for which the length is determined.
	 * @return Number of bytes occupied by the tag.
	 */
	public static int getLength(int tag) {
		// The native size is narrowed to int.
		return BerTagGetLength(tag).intValue();
	}

	/**
	 * Gets number of the tag.
	 * <p>
	 * Retrieves number of the BER tag.
	 * </p>
	 * 
	 * @param tag
	 *          Tag of the BER-TLV object from which the number is taken.
	 * @return Number of the tag.
	 */
	public static int getNumber(int tag) {
		return BerTagGetNumber(tag);
	}

	/**
	 * Combines BERTag attributes.
	 * <p>
	 * Combines BER tag attributes into a BER tag.
	 * </p>
	 * 
	 * @param clazz
	 *          Class of the tag that needs to be constructed.
	 * @param encoding
	 *          Encoding of the tag that needs to be constructed.
	 * @param number
	 *          Number of the tag that needs to be constructed.
	 * @return BERTag constructed from given attributes.
	 */
	public static int getValue(BERTagClass clazz, BERTagEncoding encoding, int number) {
		IntByReference pTag = new IntByReference();
		// A null clazz or encoding throws NullPointerException here, before the native call. The
		// native side rejects invalid combinations through the checked result.
		NResult.check(BerTagCreate(clazz.getValue(), encoding.getValue(), number, pTag));
		return pTag.getValue();
	}

	/**
	 * Checks whether a provided value corresponds to a simple BER first byte format.
	 * <p>
	 * This method may be used to check whether value in tag buffer can be loaded as simple BERTag.
	 * </p>
	 * 
	 * @param tag
	 *          First tag byte stored on a 4-byte number(Big endian order).
	 * @param restrictFF
	 *          Should FF be treated as invalid BERTag (undefined).
	 * @return true - Tag can be loaded as simple BERTag; otherwise, false.
	 */
	public static boolean isValid(int tag, boolean restrictFF) {
		// Plain native check with no result code; nothing is thrown for an invalid tag.
		return BerTagIsValid(tag, restrictFF);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppHandle = new HNObjectByReference();
		NResult.check(BerTagTypeOf(ppHandle));
		HNObject handle = ppHandle.getValue();
		NType type;
		try {
			// If wrapping the type handle fails, the handle is released before rethrowing.
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	/**
	 * Loads BER tag from memory buffer.
	 * 
	 * @param buffer
	 *          Memory buffer to read the BERTag from.
	 * @return BERTag read.
	 */
	public static int read(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		IntByReference pTag = new IntByReference();
		NativeSizeByReference readBytes = new NativeSizeByReference();
		// The consumed byte count is not returned to the caller of this overload.
		NResult.check(BerTagReadN(buffer.getHandle(), readBytes, pTag));
		return pTag.getValue();
	}
	/**
	 * @see com.pelnenor.smartcards.BERTag#read(com.pelnenor.io.NBuffer)
	 */
	public static int read(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		IntByReference pTag = new IntByReference();
		NativeSizeByReference readBytes = new NativeSizeByReference();
		try {
			// The tag is read from at most remaining() bytes of the buffer.
			NResult.check(BerTagReadEx(buffer, new NativeSize(buffer.remaining()), readBytes, pTag));
			return pTag.getValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + readBytes.getValue().intValue());
		}
	}

	/**
	 * @see com.pelnenor.smartcards.BERTag#read(com.pelnenor.io.NBuffer)
	 */
	@Deprecated
	public static int read(byte[] buffer) {
		// Reads from index 0 of the array; the consumed count is lost with the temporary wrapper.
		return read(ByteBuffer.wrap(buffer));
	}

	/**
	 * Saves BER tag to a memory buffer.
	 * 
	 * @param tag
	 *          Tag to encode.
	 * @return Buffer containing encoded tag.
	 */
	public static NBuffer save(int tag) {
		HNObjectByReference ppHandle = new HNObjectByReference();
		NResult.check(BerTagSaveToMemoryN(tag, ppHandle));
		HNObject handle = ppHandle.getValue();
		NBuffer buffer;
		try {
			// The new buffer handle is released if wrapping fails.
			buffer = NObject.fromHandle(handle, NBuffer.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return buffer;
	}

	/**
	 * Writes the encoded tag into the buffer and returns the number of bytes written.
	 */
	public static int write(NBuffer buffer, int tag) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		NativeSizeByReference writtenBytes = new NativeSizeByReference();
		NResult.check(BerTagWriteN(tag, buffer.getHandle(), writtenBytes));
		return writtenBytes.getValue().intValue();
	}

	/**
	 * @see com.pelnenor.smartcards.BERTag#write(com.pelnenor.io.NBuffer, int)
	 */
	public static int write(ByteBuffer buffer, int tag) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		NativeSizeByReference writtenBytes = new NativeSizeByReference();
		try {
			// Writing is limited to remaining() bytes. The return value and the position advance
			// use the same written count, so a write of 2 bytes at position 4 leaves the position
			// at 6.
			NResult.check(BerTagWrite(tag, buffer, new NativeSize(buffer.remaining()), writtenBytes));
			return writtenBytes.getValue().intValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + writtenBytes.getValue().intValue());
		}
	}

	public String toString(int tag) {
		// A null rule selects the native default formatting.
		return toString(tag, null);
	}

	public String toString(int tag, String ruleOrNullForDefault) {
		// The wrapper owns a native string and is disposed in the outer finally on every path.
		NStringWrapper wrapper = new NStringWrapper(ruleOrNullForDefault);
		try {
			HNStringByReference pString = new HNStringByReference();
			NResult.check(BerTagToStringN(tag, wrapper.getHandle(), pString));
			HNString hString = pString.getValue();
			try {
				// The native string is converted before it is freed. Reversing these two steps
				// would read freed memory.
				return NTypes.toString(hString);
			} finally {
				NTypes.free(hString);
			}
		} finally {
			wrapper.dispose();
		}
	}

	private static native int BerTagCreate(int p_nClass, int p_nEncoding, int p_nNumber, IntByReference p_pTag);

	private static native int BerTagGetClass(int p_nTag);

	private static native int BerTagGetEncoding(int p_nTag);

	private static native NativeSize BerTagGetLength(int p_nTag);

	private static native int BerTagGetNumber(int p_nTag);

	private static native boolean BerTagIsValid(int p_nTag, boolean p_uFFINV);

	private static native int BerTagReadEx(ByteBuffer p_pMem, NativeSize p_Size, NativeSizeByReference p_readBytes, IntByReference p_pTag);

	private static native int BerTagReadN(HNObject p_hBuffer, NativeSizeByReference p_readBytes, IntByReference p_pTag);

	private static native int BerTagSaveToMemoryN(int p_nTag, HNObjectByReference p_phBuffer);

	private static native int BerTagToStringN(int p_nTag, HNString p_hRuleOrNullForDefault, HNStringByReference p_phString);

	private static native int BerTagTypeOf(HNObjectByReference p_phType);

	private static native int BerTagWrite(int tag, ByteBuffer p_pMem, NativeSize p_Size, NativeSizeByReference writtenBytes);

	private static native int BerTagWriteN(int tag, HNObject p_hBuffer, NativeSizeByReference writtenBytes);

}
