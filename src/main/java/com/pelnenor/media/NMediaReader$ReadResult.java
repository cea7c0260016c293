package com.pelnenor.media;

import com.pelnenor.images.NImage;
import com.pelnenor.sound.NSoundBuffer;

/**
 * Result of one read. The constructors set either image or soundBuffer, and the other field stays
 * null.
 */
public final class NMediaReader$ReadResult {

	private NImage image;
	private long timeStamp;
	private long duration;
	private NSoundBuffer soundBuffer;

	private NMediaReader$ReadResult(NImage image, long timeStamp, long duration) {
		this.image = image;
		this.timeStamp = timeStamp;
		this.duration = duration;
	}

	private NMediaReader$ReadResult(NSoundBuffer soundBuffer, long timeStamp, long duration) {
		this.soundBuffer = soundBuffer;
		this.timeStamp = timeStamp;
		this.duration = duration;
	}

	public long getDuration() {
		return duration;
	}

	public NImage getImage() {
		return image;
	}

	public NSoundBuffer getSoundBuffer() {
		return soundBuffer;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

}
