/*
 * Builds a Cmd_HallLogOut request, not the Cmd_Logout code that CmdLogout uses; the room ID widens
 * to long.
 */
package com.dramero.domain;

public class CmdLogoutRoom extends Cmd {
	public long RoomID2 ;
	public long UserID ;
	public long SessionID ;

	public CmdLogoutRoom(int RoomID2, long UserID, long SessionID) {
		super(Cmd_HallLogOut);
		this.RoomID2 = RoomID2;
		this.UserID = UserID;
		this.SessionID = SessionID;
	}
	
}
