/*
 * Holds the registration reply: an error code and a user ID.
 */
package com.dramero.domain;

public class CmdRegisterAns extends Cmd {

	public int ErrorCode ;
	public int UserID ;

}
