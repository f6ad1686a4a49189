/*
 * Hall config request for gifts: code 64001 with ConfigTag 3.
 */
package com.dramero.domain;

/**
 * 64001-获取礼物列表
 */
public class CmdGiftList extends Cmd {
	public int UserID;
	public int ConfigTag = 3;

	public CmdGiftList(int UserID) {
		super(Cmd_GetDBConfig_Mobile);
		this.UserID = UserID;
	}
}
