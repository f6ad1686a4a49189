/*
 * Requests the rooms of one group through Cmd_GetDBConfig_Mobile, marked by ConfigTag 2.
 */
package com.dramero.domain;

public class CmdRoomList extends Cmd {


	public CmdRoomList(int UserID, int GroupID) {
		super(Cmd_GetDBConfig_Mobile);
		this.UserID = UserID;
		this.GroupID = GroupID;
	}
	public int UserID ;
	public int GroupID ;
	public int ConfigTag =2 ;
}
