/*
 * Room request for a colour strip (45001), sending room under RoomID2, session, sender, target
 * dUserID and the chosen index as ID.
 */
package com.dramero.domain;

public class CmdCaiTiao extends Cmd {

	public int RoomID2;
	public long SessionID;
	public int UserID;
	public int dUserID;
	public int ID;

	public CmdCaiTiao(int RoomID, int UserID, long SessionID, int dUserID, int ID) {
		super(Cmd_CaiTiao);

		this.RoomID2 = RoomID;
		this.SessionID = SessionID;
		this.UserID = UserID;
		this.dUserID = dUserID;
		this.ID = ID;
	}
}
