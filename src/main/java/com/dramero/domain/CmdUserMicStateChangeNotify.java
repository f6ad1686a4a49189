/*
 * Holds a mic-state change notice: a user ID and that user's online info.
 */
package com.dramero.domain;

public class CmdUserMicStateChangeNotify extends Cmd {
	public int UserID ;
	public OnlineUserInfo Online ;

}
