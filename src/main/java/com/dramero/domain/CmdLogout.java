/*
 * Builds a Cmd_Logout request; the int room ID widens into the long RoomID2 field.
 */
package com.dramero.domain;

public class CmdLogout extends Cmd {
	public long RoomID2 ;
	public long UserID ;
	public long SessionID ;

	public CmdLogout(int RoomID2, long UserID, long SessionID) {
		super(Cmd_Logout);
		this.RoomID2 = RoomID2;
		this.UserID = UserID;
		this.SessionID = SessionID;
	}
	
}
