package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.DoubleByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;

/**
 * Voice biometric attributes.
 *
 */
public final class NSAttributes extends NBiometricAttributes {

	static {
		// Binds the native methods and registers this class with its type lookup and handle
		// factory. NVoice is passed along with the registration.
		Native.register(NSAttributes.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference type) {
				return NSAttributesTypeOf(type);
			}
		}, NSAttributes.class, new NObject.FromHandle() {
			public NSAttributes fromHandle(HNObject handle) {
				// Wraps an existing handle without adding a reference.
				return new NSAttributes(handle, false);
			}
		}, NVoice.class);
	}

	/**
	 * The parameterless form calls NSAttributesCreateEx, while the sized form calls
	 * NSAttributesCreate with size passed through unchanged.
	 */
	private static HNObject create() {
		final HNObjectByReference s = new HNObjectByReference();
		NResult.check(NSAttributesCreateEx(s));
		return s.getValue();
	}

	private static HNObject create(int size) {
		final HNObjectByReference s = new HNObjectByReference();
		NResult.check(NSAttributesCreate(size, s));
		return s.getValue();
	}

	/**
	 * Creates new NSAttributes object.
	 */
	public NSAttributes() {
		this(create(), true);
	}

	/**
	 * Creates new NSAttributes object with specified size.
	 *
	 * @param size Size passed to the native constructor.
	 */
	public NSAttributes(final int size) {
		this(create(size), true);
	}

	private static native int NSAttributesCreate(int size, HNObjectByReference attributes);

	private static native int NSAttributesCreateEx(HNObjectByReference attributes);

	private static native int NSAttributesGetPhraseId(HNObject handle, IntByReference phraseId);

	private static native int NSAttributesGetSoundLevel(HNObject handle, DoubleByReference energy);

	private static native int NSAttributesGetTemplate(HNObject handle, HNObjectByReference template);

	private static native int NSAttributesGetVoiceDuration(HNObject handle, LongByReference duration);

	private static native int NSAttributesGetVoiceStart(HNObject handle, LongByReference start);

	private static native int NSAttributesIsVoiceDetected(HNObject handle, BooleanByReference isVoiceDetected);

	private static native int NSAttributesSetIsVoiceDetected(HNObject handle, boolean isVoiceDetected);

	private static native int NSAttributesSetPhraseId(HNObject handle, int phraseId);

	/**
	 * The energy parameter is a boxed Double, so setSoundLevel's primitive argument is autoboxed
	 * to match it.
	 */
	private static native int NSAttributesSetSoundLevel(HNObject handle, Double energy);

	private static native int NSAttributesSetTemplate(HNObject handle, HNObject template);

	private static native int NSAttributesSetVoiceDuration(HNObject handle, long duration);

	private static native int NSAttributesSetVoiceStart(HNObject handle, long start);

	static native int NSAttributesTypeOf(HNObjectByReference type);

	/**
	 * Returns the native type of this class.
	 *
	 * @return Native type of this class.
	 */
	public static NType nativeTypeOf() {
		final HNObjectByReference type = new HNObjectByReference();
		NResult.check(NSAttributesTypeOf(type));
		HNObject handle = type.getValue();
		try {
			NType result = fromHandle(handle, true, true, NType.class);
			// The handle is now owned by the wrapper, so it is only released on failure
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	NSAttributes(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Gets {@link NVoice} that holds this NSAttributes.
	 *
	 * @return NVoice that holds this NSAttributes.
	 */
	@Override
	public NVoice getOwner() {
		// The owner must be an NVoice. Any other owner type throws ClassCastException, and a null
		// owner is returned as null.
		return (NVoice) super.getOwner();
	}

	/**
	 * Gets phrase id.
	 *
	 * @return Phrase id.
	 */
	public int getPhraseId() {
		final IntByReference phraseId = new IntByReference();
		NResult.check(NSAttributesGetPhraseId(getHandle(), phraseId));
		return phraseId.getValue();
	}

	/**
	 * Gets voice sound level.
	 *
	 * @return Sound of voice.
	 */
	public double getSoundLevel() {
		final DoubleByReference s = new DoubleByReference();
		NResult.check(NSAttributesGetSoundLevel(getHandle(), s));
		return s.getValue();
	}

	/**
	 * Gets NSRecord template representing the voice biometric object.
	 *
	 * @return NSRecord template representing the voice biometric object.
	 */
	public NSRecord getTemplate() {
		// Defaults to copy = true.
		return getTemplate(true);
	}

	/**
	 * Gets NSRecord template representing the voice biometric object.
	 *
	 * @param copy Whether the template should be copied from native object.
	 * @return NSRecord template representing the voice biometric object.
	 */
	public NSRecord getTemplate(boolean copy) {
		final HNObjectByReference s = new HNObjectByReference();
		NResult.check(NSAttributesGetTemplate(getHandle(), s));
		HNObject handle = s.getValue();
		try {
			// copy is forwarded as the third fromHandle argument. The other getters in this family
			// always pass true there.
			NSRecord result = fromHandle(handle, true, copy, NSRecord.class);
			// The returned wrapper now holds the handle, so the finally block must not release it.
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Gets voice duration.
	 *
	 * @return Duration of voice.
	 */
	public long getVoiceDuration() {
		final LongByReference duration = new LongByReference();
		NResult.check(NSAttributesGetVoiceDuration(getHandle(), duration));
		// The raw native value is converted with NTypes.toDuration before it is returned.
		return NTypes.toDuration(duration.getValue());
	}

	/**
	 * Gets voice start.
	 *
	 * @return Start of voice.
	 */
	public long getVoiceStart() {
		final LongByReference start = new LongByReference();
		NResult.check(NSAttributesGetVoiceStart(getHandle(), start));
		// Converted with NTypes.toDuration, the same way as getVoiceDuration.
		return NTypes.toDuration(start.getValue());
	}

	/**
	 * Checks if voice is detected.
	 *
	 * @return True if voice is detected; otherwise false.
	 */
	public boolean isVoiceDetected() {
		final BooleanByReference isVoiceDetected = new BooleanByReference();
		NResult.check(NSAttributesIsVoiceDetected(getHandle(), isVoiceDetected));
		return (isVoiceDetected.getValue());
	}

	/**
	 * Sets if voice is detected
	 *
	 * @param voiceDetected True if voice is detected; otherwise false.
	 */
	public void setIsVoiceDetected(boolean voiceDetected) {
		NResult.check(NSAttributesSetIsVoiceDetected(getHandle(), voiceDetected));
	}

	/**
	 * Sets phrase id.
	 *
	 * @param phraseId Phrase id.
	 */
	public void setPhraseId(int phraseId) {
		NResult.check(NSAttributesSetPhraseId(getHandle(), phraseId));
	}

	/**
	 * Sets voice sound level
	 *
	 * @param soundLevel Energy of voice.
	 */
	public void setSoundLevel(double soundLevel) {
		NResult.check(NSAttributesSetSoundLevel(getHandle(), soundLevel));
	}

	/**
	 * Sets NSRecord.
	 *
	 * @param template NSRecord.
	 */
	public void setTemplate(NSRecord template) {
		// toHandle turns the wrapper into the native handle passed to the setter.
		NResult.check(NSAttributesSetTemplate(getHandle(), toHandle(template)));
	}

	/**
	 * Sets voice duration.
	 *
	 * @param duration Duration of voice.
	 */
	public void setVoiceDuration(long duration) {
		NResult.check(NSAttributesSetVoiceDuration(getHandle(), NTypes.toNativeDuration(duration)));
	}

	/**
	 * Sets voice start.
	 *
	 * @param voiceStart Start of voice.
	 */
	public void setVoiceStart(long voiceStart) {
		NResult.check(NSAttributesSetVoiceStart(getHandle(), NTypes.toNativeDuration(voiceStart)));
	}
}
