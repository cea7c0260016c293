package com.pelnenor.devices.event;

import java.util.EventListener;

/**
 * Told when a camera has captured a still picture.
 */
public interface NCameraStillCaptureListener extends EventListener {

	void stillCaptured(NCameraStillCapturedEvent event);

}
