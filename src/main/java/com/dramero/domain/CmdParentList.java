/*
 * Requests a parent list through Cmd_GetDBConfig_Mobile; ConfigTag has no initializer, so it stays
 * zero.
 */
package com.dramero.domain;

public class CmdParentList extends Cmd {

	public CmdParentList(int UserID) {
		super(Cmd_GetDBConfig_Mobile);
		this.UserID = UserID;
	}
	public int UserID ;
	public int ConfigTag ;
}
