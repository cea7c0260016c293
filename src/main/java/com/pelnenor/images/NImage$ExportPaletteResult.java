package com.pelnenor.images;

import com.pelnenor.io.NBuffer;

/**
 * Holds a palette buffer together with its palette length; both are fixed when the object is
 * constructed.
 */
final class NImage$ExportPaletteResult {
	private NBuffer palette;
	private int paletteLength;

	NImage$ExportPaletteResult(NBuffer palette, int paletteLength) {
		this.palette = palette;
		this.paletteLength = paletteLength;
	}

	public NBuffer getPalette() {
		return palette;
	}

	public int getPaletteLength() {
		return paletteLength;
	}
}
