/*
 * Requests a group list under a parent through Cmd_GetDBConfig_Mobile, with ConfigTag fixed at 1.
 */
package com.dramero.domain;

public class CmdGroupList extends Cmd {

	public CmdGroupList(int UserID,int ParentID) {
		super(Cmd_GetDBConfig_Mobile);
		this.UserID = UserID;
		this.ParentID = ParentID;
	}
	public int UserID ;
	public int ParentID ;
	public int ConfigTag =1 ;
}
