/*
 * Holds a system broadcast with only a type number and its content.
 */
package com.dramero.domain;

public class CmdXiaolabaSys extends Cmd {

	public int Type ;
	
	
	public String Content ;

}
