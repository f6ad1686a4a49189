/*
 * Requests the identity list through Cmd_GetDBConfig_Mobile, marked by ConfigTag 4.
 */
package com.dramero.domain;

public class CmdIdentityList extends Cmd {

	public CmdIdentityList(int UserID) {
		super(Cmd_GetDBConfig_Mobile);
		this.UserID = UserID;
	}
	public int UserID ;
	public int ConfigTag =4 ;
}
