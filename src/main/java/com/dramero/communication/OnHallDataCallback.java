/*
 * Receives one hall command string from native code.
 */
package com.dramero.communication;

public interface OnHallDataCallback {
	public void onHallData(final String cmd);
}
