/*
 * Holds a broadcast message from a user and a room, labelled by its xType.
 */
package com.dramero.domain;

public class CmdXiaolaba extends Cmd {

	public int UserID ;
	public int UserType ;
	public String NickName ;
	public int RoomID ;
	public String RoomName ;
	//小喇叭类型
	public int xType ;

	public String Content ;
	public boolean IsHide ;
	public double Time;

	/**
	 * xType 1, 2 or 3 picks its own label; any other value, such as 0, keeps the default label.
	 */
	public String getTypeString(){
		String typeStr = "小喇叭";
		switch(xType){
		case 1:
			typeStr = "大喇叭";
			break;
		case 2:
			typeStr = "系统喇叭";
			break;
		case 3:
			typeStr = "幸运礼物中奖喇叭";
			break;
		}
		return typeStr;
	}

}
