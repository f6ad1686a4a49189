/*
 * Room request for the mic order list (31022), sent with the session from the room login answer.
 */
package com.dramero.domain;

/**
 * 31022-获取麦序列表
 */
public class CmdGetMicOrderList extends Cmd {

	public int RoomID2; 
	public long SessionID;
	public int UserID;
	 
	
	public CmdGetMicOrderList(int RoomID,int UserID,long SessionID) {
		super(Cmd_GetMicOrderList);
		
		this.RoomID2 = RoomID;
		this.SessionID = SessionID;
		this.UserID = UserID;
	}
	
	
	
}
