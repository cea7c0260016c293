package com.pelnenor.cluster;

/** Cluster server execution speed mode
 */
public enum Speed {
	Low, Medium, High;

	public int eval() {
		// Low keeps the default 0; Medium is 128, High 256.
		int speed = 0;
		switch (this) {
		case Medium:
			speed = 128;
			break;
		case High:
			speed = 256;
			break;
		}
		return speed;
	}
}
