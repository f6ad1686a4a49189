/*
 * Holds one room entry: ID, name, user counts, group and logo URL.
 */
package com.dramero.domain;

public class CmdRoomListAns extends Cmd {
	public int RoomID ;
	public String RoomName ;
	public int NowUserCount ;
	public int MaxUserCount;
	public int GroupID ;
	public String Url_RoomLogo ;
}
