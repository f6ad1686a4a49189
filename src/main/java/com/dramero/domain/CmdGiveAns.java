/*
 * Holds the reply to a gift request: error code, user money and box count.
 */
package com.dramero.domain;

/** 送礼物应答 */
public class CmdGiveAns extends Cmd {

	public long UserMoney ;
	public int ErrorCode ;
	public int BoxCount ;
	
}
