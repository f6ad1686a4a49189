/*
 * Notification 45002 decoded by parse: sender, target and item ID.
 */
package com.dramero.domain;

public class CmdCaiTiaoNotify extends Cmd {

	public int dUserID;
	public int sUserID;
	public int ID;
}
