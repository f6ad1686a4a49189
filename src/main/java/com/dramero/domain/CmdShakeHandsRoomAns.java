/*
 * Holds the handshake reply, which carries only the user ID.
 */
package com.dramero.domain;

//握手消息应答
public class CmdShakeHandsRoomAns extends Cmd {
	
	public long UserID;

}
