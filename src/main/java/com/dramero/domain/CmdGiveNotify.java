/*
 * Holds a gift notice; IsAnonymous and IsHide are boxed Boolean, so they stay null when unset.
 */
package com.dramero.domain;

public class CmdGiveNotify extends Cmd {
	public int TargetUserID ;
	public int UserID ;
	public long Money ;
	public long Total ;
	public Boolean IsAnonymous ;
	public int GiftID ;
	public int Count ;

	public Boolean IsHide;

}
