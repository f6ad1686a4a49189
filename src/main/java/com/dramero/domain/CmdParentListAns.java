/*
 * Holds one parent entry from a reply: its ID and name.
 */
package com.dramero.domain;

public class CmdParentListAns extends Cmd {

	public int ParentID ;
	public String ParentName;
}
