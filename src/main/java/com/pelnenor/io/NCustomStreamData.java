/*
 * Holds one stream's three channels, any of which may be null, plus the one-byte scratch buffer
 * that the single-byte read and write share.
 */
package com.pelnenor.io;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

final class NCustomStreamData {

	public ReadableByteChannel rbch;
	public WritableByteChannel wbch;
	public FileChannel fch;

	ByteBuffer byteBuf;

	public NCustomStreamData(ReadableByteChannel rbch, WritableByteChannel wbch, FileChannel fch) {
		super();
		this.rbch = rbch;
		this.wbch = wbch;
		this.fch = fch;

		byteBuf = ByteBuffer.allocate(1);
	}
}
