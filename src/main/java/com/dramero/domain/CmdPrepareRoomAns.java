/*
 * Holds the prepare-room reply: error code, room type, password flag, proxy addresses and port.
 */
package com.dramero.domain;

public class CmdPrepareRoomAns extends Cmd {
	
	public int ErrorCode ;
	public int RoomID ;
	public int RoomType ;
	public boolean IsNeedPass ;
	public String ProxyIP ;
	public int RoomPort ;
	public String avProxyIP;
}
