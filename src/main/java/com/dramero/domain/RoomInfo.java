/*
 * Holds basic room data: ID, name, AV start port and a no-public-chat flag.
 */
package com.dramero.domain;

public class RoomInfo {
	public long RoomID ;
	public int AvPortStart ;
	public String RoomName ;
	public boolean State_NoPublicChat ;

}
