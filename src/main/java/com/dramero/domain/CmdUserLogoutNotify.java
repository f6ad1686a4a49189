/*
 * Holds a user-logout notice with only the user's ID.
 */
package com.dramero.domain;

public class CmdUserLogoutNotify extends Cmd {
	public int UserID ;
}
