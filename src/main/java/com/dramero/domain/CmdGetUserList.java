/*
 * Room request for the user list (31101), carrying user, room under RoomID2, and session.
 */
package com.dramero.domain;

public class CmdGetUserList extends Cmd {

	public int UserID;
	public int RoomID2;
	public long SessionID;

	public CmdGetUserList(int roomid, int UserID, long SessionID) {
		super(Cmd_GetUserList);
		this.UserID = UserID;
		this.RoomID2 = roomid;
		this.SessionID = SessionID;

	}
}
