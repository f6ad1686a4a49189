package com.dramero.communication;

import com.dramero.login.SettingManager;

/**
 * The audio sink of one video slot, handed to the engine with addMedia.
 */
public class AudioOutput {

	public final boolean enable;

	public AudioOutput() {
		// Read once, like PlayRenderer's video switch, so changing the setting affects only
		// outputs created afterwards.
		enable = SettingManager.getInstance().getOpenAudio();
	}
}
