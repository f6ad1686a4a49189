/*
 * Holds a user-state change notice with the same two fields as the mic-state notice.
 */
package com.dramero.domain;

public class CmdUserStateChangeNotify extends Cmd {
	public int UserID ;
	public OnlineUserInfo Online ;

}
