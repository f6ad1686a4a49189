/*
 * Carries one gift-giving request: the constructor passes the Cmd_Give code to Cmd and copies each
 * argument into a public field.
 */
package com.dramero.domain;

public class CmdGive extends Cmd {

		public int RoomID2 ;
		public boolean IsAnonymous ;
		public double Money ;
		public long SessionID ;
		public String GiveStr ;
		public int TargetUserID ;//要赠送的列表用户ID
		public boolean Hide ;
		public int UserID ;
		public int Count ;
		public int GiftID ;

		/**
		 * Arguments come in an order unlike the field list, with UserID second, so callers must
		 * follow this signature and not the field order.
		 */
		public CmdGive(int RoomID2,int UserID,boolean IsAnonymous,double Money,long SessionID,String GiveStr,int TargetUserID,boolean Hide,int Count,int GiftID) {
			super(Cmd_Give);
			this.RoomID2 = RoomID2;
			this.IsAnonymous = IsAnonymous;
			this.Money = Money;
			this.SessionID = SessionID;
			this.GiveStr = GiveStr;
			this.TargetUserID = TargetUserID;
			this.Hide = Hide;
			this.UserID = UserID;
			this.Count = Count;
			this.GiftID = GiftID;
		}
}
