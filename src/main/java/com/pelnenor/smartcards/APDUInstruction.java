/*
 * Instruction byte codes for smart-card APDU commands, held as int constants. Static helpers ask
 * the media native library whether a byte is a known instruction or carries BER-TLV encoded data.
 * toString formats a byte as text. Each helper takes the byte as an int from 0 to 255 and casts it
 * before the native call. nativeTypeOf and toString follow the same handle- and string-ownership
 * steps as APDUClass.
 */
package com.pelnenor.smartcards;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

public final class APDUInstruction {

	/**
	 * Values are kept as int in 0..255 so they can be passed straight to the int-taking helpers
	 * below without sign trouble; 0xE2 held as a Java byte would read as -30.
	 */
	public static final int ACTIVATEFILE = 0x44;

	public static final int ACTIVATE_RECORD = 0x08;

	public static final int APPEND_RECORD = 0xE2;

	public static final int APPLICATION_MANAGEMENT_REQUEST = 0x40;

	/**
	 * Each _BER_TLV constant is its plain counterpart plus one, so it is odd: 0x40 above, 0x41 for
	 * the BER-TLV form.
	 */
	public static final int APPLICATION_MANAGEMENT_REQUEST_BER_TLV = 0x41;

	public static final int CHANGE_REFERENCE_DATA = 0x24;

	public static final int CHANGE_REFERENCE_DATA_BER_TLV = 0x25;

	public static final int COMPARE = 0x33;

	public static final int CREATE_FILE = 0xE0;

	public static final int DEACTIVATE_FILE = 0x04;

	public static final int DEACTIVATE_RECORD = 0x06;

	public static final int DELETE_DATA = 0xEE;

	public static final int DELETE_FILE = 0xE4;

	public static final int DISABLE_VERIFICATION_REQUIREMENT = 0x26;

	public static final int ENABLE_VERIFICATION_REQUIREMENT = 0x28;

	public static final int ENVELOPE = 0xC2;

	public static final int ENVELOPE_BER_TLV = 0xC3;

	public static final int ERASE_BINARY = 0x0E;

	public static final int ERASE_BINARY_BER_TLV = 0x0F;

	public static final int ERASE_RECORD = 0x0C;

	public static final int EXTERNAL_AUTHENTICATE = 0x82;

	public static final int GENERATE_ASYMMETRIC_KEY_PAIR = 0x46;

	public static final int GENERATE_ASYMMETRIC_KEY_PAIR_BER_TLV = 0x47;

	public static final int GENERAL_AUTHENTICATE = 0x86;

	public static final int GENERAL_AUTHENTICATE_BER_TLV = 0x87;

	public static final int GET_ATTRIBUTE = 0x34;

	public static final int GET_ATTRIBUTE_BER_TLV = 0x35;

	public static final int GET_CHALLENGE = 0x84;

	public static final int GET_DATA = 0xCA;

	public static final int GET_DATA_BER_TLV = 0xCB;

	public static final int GET_NEXT_DATA = 0xCC;

	public static final int GET_NEXT_DATA_BER_TLV = 0xCD;

	public static final int GET_RESPONSE = 0xC0;

	public static final int INTERNAL_AUTHENTICATE = 0x88;

	public static final int LOAD_APPLICATION = 0xEA;

	public static final int LOAD_APPLICATION_BER_TLV = 0xEB;

	public static final int MANAGE_CHANNEL = 0x70;

	public static final int MANAGE_DATA = 0xCF;

	public static final int MANAGE_SECURITY_ENVIRONMENT = 0x22;

	public static final int PERFORM_BIOMETRIC_OPERATION = 0x2E;

	public static final int PERFORM_BIOMETRIC_OPERATION_BER_TLV = 0x2F;

	public static final int PERFORM_SCQL_OPERATION = 0x10;

	public static final int PERFORM_SECURITY_OPERATION = 0x2A;

	public static final int PERFORM_SECURITY_OPERATION_BER_TLV = 0x2B;

	public static final int PERFORM_TRANSACTION_OPERATION = 0x12;

	public static final int PERFORM_USER_OPERATION = 0x14;

	public static final int PUT_DATA = 0xDA;

	public static final int PUT_DATA_BER_TLV = 0xDB;

	public static final int PUT_NEXT_DATA = 0xD8;

	public static final int PUT_NEXT_DATA_BER_TLV = 0xD9;

	public static final int READ_BINARY = 0xB0;

	public static final int READ_BINARY_BER_TLV = 0xB1;

	public static final int READ_RECORD = 0xB2;

	public static final int READ_RECORD_BER_TLV = 0xB3;

	public static final int REMOVE_APPLICATION = 0xEC;

	public static final int REMOVE_APPLICATION_BER_TLV = 0xED;

	public static final int RESET_RETRY_COUNTER = 0x2C;

	public static final int RESET_RETRY_COUNTER_BER_TLV = 0x2D;

	public static final int SEARCH_BINARY = 0xA0;

	public static final int SEARCH_BINARY_BER_TLV = 0xA1;

	/**
	 * SEARCH_RECORD has no BER-TLV partner here; no constant holds 0xA2 + 1 = 0xA3.
	 */
	public static final int SEARCH_RECORD = 0xA2;

	public static final int SELECT = 0xA4;

	/**
	 * SELECT_DATA is odd, 0xA5, yet has no _BER_TLV suffix, so an odd value alone does not mark a
	 * BER-TLV form in this list; COMPARE 0x33 and MANAGE_DATA 0xCF are the same.
	 */
	public static final int SELECT_DATA = 0xA5;

	public static final int TERMINATE_CARD_USAGE = 0xFE;

	public static final int TERMINATE_DF = 0xE6;

	public static final int TERMINATE_EF = 0xE8;

	public static final int UPDATE_BINARY = 0xD6;

	public static final int UPDATE_BINARY_BER_TLV = 0xD7;

	public static final int UPDATE_DATA = 0xDE;

	public static final int UPDATE_DATA_BER_TLV = 0xDF;

	public static final int UPDATE_RECORD = 0xDC;

	public static final int UPDATE_RECORD_BER_TLV = 0xDD;

	public static final int VERIFY = 0x20;

	public static final int VERIFY_BER_TLV = 0x21;

	public static final int WRITE_BINARY = 0xD0;

	public static final int WRITE_BINARY_BER_TLV = 0xD1;

	public static final int WRITE_RECORD = 0xD2;

	static {
		Native.register(APDUInstruction.class, NMedia.NATIVE_LIBRARY);
	}

	private static native boolean ApduInstructionIsValid(byte value);

	private static native boolean ApduInstructionIsDataBerTlvEncoded(byte value);

	private static native int ApduInstructionTypeOf(HNObjectByReference handle);

	private static native int ApduInstructionToStringN(byte value, HNString format, HNStringByReference hString);

	public static boolean isValid(int value) {
		// Out-of-range values return false rather than throwing, so any int can be tested, e.g. -1
		// or 256.
		return value < 0 || value > 255 ? false : ApduInstructionIsValid((byte) value);
	}

	public static boolean isDataBERTLVEncoded(int value) {
		// Here an out-of-range value throws, unlike isValid; for in-range bytes the answer comes
		// from the native library, not from the constants above.
		if (value < 0 || value > 255) {
			throw new IllegalArgumentException("value must be in range [0..255]");
		}
		return ApduInstructionIsDataBerTlvEncoded((byte) value);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(ApduInstructionTypeOf(handle));
		HNObject hType = handle.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			// Releases the type handle only when fromHandle failed; after success hType is null
			// because the NType owns it.
			NObject.unref(hType);
		}
	}

	public String toString(int value) {
		// Same as toString(value, format) with a null format string.
		return toString(value, null);
	}

	public String toString(int value, String format) {
		if (value < 0 || value > 255) {
			throw new IllegalArgumentException("value must be in range [0..255]");
		}
		NStringWrapper formatWrapper = new NStringWrapper(format);
		try {
			HNStringByReference hString = new HNStringByReference();
			// The native string written to hString is copied into a Java String and freed in the
			// inner finally; the format wrapper is disposed last, in the outer one.
			NResult.check(ApduInstructionToStringN((byte) value, formatWrapper.getHandle(), hString));
			try {
				return NTypes.toString(hString.getValue());
			} finally {
				NTypes.free(hString.getValue());
			}
		} finally {
			formatWrapper.dispose();
		}
	}
}
