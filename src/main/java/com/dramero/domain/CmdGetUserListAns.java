/*
 * Decoded by parse both for user-list answers and for login notifications.
 */
package com.dramero.domain;

public class CmdGetUserListAns extends Cmd {

	public UserInfo BaseUserInfo;
	public OnlineUserInfo OnlineUserInfo;
}
