/*
 * Builds a Cmd_PrepareRoom request for a user and a room; LineMode stays zero unless it is set.
 */
package com.dramero.domain;

public class CmdPrepareRoom extends Cmd {
	

	public CmdPrepareRoom(int UserID, int RoomID) {
		super(Cmd_PrepareRoom);
		this.UserID = UserID;
		this.RoomID = RoomID;
	}
	public int UserID ;
	public int RoomID ;
	public int LineMode ;

}
