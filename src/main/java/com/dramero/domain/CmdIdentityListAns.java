/*
 * Holds one identity entry with its ID, Name and OrderID values.
 */
package com.dramero.domain;

public class CmdIdentityListAns extends Cmd {
	
	public int ID ;
	public String Name ;
	public int OrderID;
}
