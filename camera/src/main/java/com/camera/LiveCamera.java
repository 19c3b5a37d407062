package com.camera;

import com.net.NetworkHandler;
import com.net.xml.Util;

/**
 * Asks the phone for one camera frame after another while started; the network handler shows
 * each frame that arrives.
 */
public class LiveCamera {

	/** How long to wait for a frame; the phone sends none while it has no frame. */
	static final int FRAME_WAIT = 3000;

	private FtpDesign base;
	private volatile boolean running = false;

	public LiveCamera(FtpDesign base) {
		this.base = base;
	}

	public void startCamera() {
		running = true;
		new Thread() {
			public void run() {
				NetworkHandler server = base.cameraServer;
				try {
					while (running && server.isConnected()) {
						server.setThumbStatus(NetworkHandler.NONE);
						server.sendCommand(Util.getLiveCameraXml());
						for (int waited = 0; waited < FRAME_WAIT && running
								&& server.getThumbStatus() == NetworkHandler.NONE; waited += 50)
							sleep(50);
					}
				} catch (InterruptedException e) {
				}
			}
		}.start();
	}

	public void stopCamera() {
		running = false;
	}
}
