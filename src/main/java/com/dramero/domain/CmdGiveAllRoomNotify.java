/*
 * Holds a gift notice naming the giver, the target and the room; with no constructor, its fields
 * keep Java defaults until filled.
 */
package com.dramero.domain;

public class CmdGiveAllRoomNotify extends Cmd{

		public int UserID ;
		public int UserType ;
		public String NickName ;
		public int TargetUserID ;
		public int TargetUserType ;
		public String TargetNickName ;
		public boolean IsAnonymous ;
		public String GiveStr ;
		public int GiftID ;
		public int Count ;
		public String Time ;
		public int RoomID ;
		public String RoomName ;
		public boolean IsHide;

}
