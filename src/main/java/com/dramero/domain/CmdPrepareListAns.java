/*
 * Holds one room entry: ID, name and current user count.
 */
package com.dramero.domain;

public class CmdPrepareListAns extends Cmd {
	public int RoomID ;
	public String RoomName ;
	public int NowUserCount ;
}
