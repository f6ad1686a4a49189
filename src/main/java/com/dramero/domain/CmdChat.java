/*
 * Room chat request: the text is HTML-encoded into an XML chat template, and the message carries
 * its creation time.
 */
package com.dramero.domain;

import android.text.TextUtils;

public class CmdChat extends Cmd {

	public int RoomID2;
	public long SessionID;
	public int UserID;
	public int TargetUserID;
	public int ChatType;
	public String Data = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Chat FontName=\"宋体\" FontSize=\"15\" FontColor=\"#000000\" BackColor=\"#FFFFFF\" FontIsBold=\"0\" FontIsItalic=\"0\" FontIsUnderline=\"0\"><0 Class=\"TEXT\" Text=\"data\"/></Chat>";
	public boolean isAutoReply;
	public boolean Broadcast;
	public boolean isSlient;
	/**
	 * Set when the object is built, including by fastjson through the no-arg constructor, and
	 * serialized with the message.
	 */
	public long time = System.currentTimeMillis();

	public CmdChat() {
	}

	public CmdChat(int RoomID, int UserID, long SessionID, int TargetUserID,
			int ChatType, String Data, boolean isAutoReply, boolean Broadcast,
			boolean isSlient) {
		super(Cmd_Chat);

		this.RoomID2 = RoomID;
		this.SessionID = SessionID;
		this.UserID = UserID;
		this.ChatType = ChatType;
		this.TargetUserID = TargetUserID;
		// The literal data occurs only in the Text attribute of the template, so the escaped text
		// replaces exactly that value; Cmd.chat later resets Data to the plain text.
		this.Data = this.Data.replace("data", TextUtils.htmlEncode(Data));

		this.isAutoReply = isAutoReply;
		this.Broadcast = Broadcast;
		this.isSlient = isSlient;
	}
}
