/*
 * Holds the login reply: error code, user info, session ID and last login IP.
 */
package com.dramero.domain;

public class CmdLoginAns extends Cmd {
	public UserInfo UserInfo ;
	public long SessionID ;
	public String UserPass ;
	
	public int ErrorCode ;
	public String LastLoginIP ;

}
