/*
 * One gift entry from a 64005 answer, stored by parse in DataManager.
 */
package com.dramero.domain;

public class CmdGiftListAns extends Cmd {
	public int ID;
	public String GiftName;
	public long Price;
	public String GiftUnit;
	public int Flag;
	public int TabIndex;
}
