/*
 * Receives one room command string with its integer id.
 */
package com.dramero.communication;

public interface OnRoomDataCallback {
	public void onRoomData(final int id, final String cmd);
}
