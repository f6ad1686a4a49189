/*
 * Builds a Cmd_Login request to enter a room, filling Mac from the device ID and leaving LineMode
 * at zero unless it is set afterwards.
 */
package com.dramero.domain;

import com.dramero.MyApplication;
import com.dramero.util.AppHelper;

public class CmdLoginRoom extends Cmd {
	public int RoomID2 ;
	public int UserID ;
	public String UserPass ;
	public String RoomPass ;
	public boolean IsGuest ;
	public boolean IsHide ;
	public String Mac ;

	public int LineMode ;

	public CmdLoginRoom(int RoomID2, int UserID, String UserPass, String RoomPass, boolean IsGuest, boolean IsHide) {
		super(Cmd_Login);
		this.RoomID2 = RoomID2;
		this.UserID = UserID;
		this.UserPass = UserPass;
		this.RoomPass = RoomPass;
		this.IsGuest = IsGuest;
		this.IsHide = IsHide;
		this.Mac = AppHelper.getDeviceId(MyApplication.mContext);
	}
	/**
	 * Initialized to 13012 before the constructor body runs, so every instance carries that value
	 * unless it is changed later.
	 */
	public int Crc = 13012 ;
}
