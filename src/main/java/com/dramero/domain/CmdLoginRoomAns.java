/*
 * Holds the room-login reply: error code, session ID, and user, room and online-user info.
 */
package com.dramero.domain;

public class CmdLoginRoomAns extends Cmd {
	
	public UserInfo BaseUserInfo ;
	public String UserPass ;
	public int ErrorCode ;
	public long SessionID ;
	public RoomInfo BaseRoomInfo ;
	public OnlineUserInfo OnlineUserInfo ;
	public String LastLoginIP ;

}
