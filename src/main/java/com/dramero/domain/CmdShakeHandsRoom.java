/*
 * Builds a Cmd_ShakeHands message carrying room, user and session IDs, widening the int room ID to
 * long.
 */
package com.dramero.domain;

//握手消息
public class CmdShakeHandsRoom extends Cmd {
	public long RoomID2 ;
	public long UserID ;
	public long SessionID ;
	public CmdShakeHandsRoom(int RoomID2, long UserID, long SessionID) {
		super(Cmd_ShakeHands);
		this.RoomID2 = RoomID2;
		this.UserID = UserID;
		this.SessionID = SessionID;
	}
	
}
