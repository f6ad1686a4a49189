/*
 * Holds one group entry from a group-list reply: ID, name and parent ID.
 */
package com.dramero.domain;

public class CmdGroupListAns extends Cmd {
	public int GroupID ;
	public String GroupName ;
	public int ParentID ;
}
