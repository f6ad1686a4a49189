/*
 * Holds one online user's money, type levels, score, management and mic states, and IP.
 */
package com.dramero.domain;

public class OnlineUserInfo {
	public double Money ;
	public double Money2 ;
	public int UserType2 ;
	public int UserType3 ;
	public int UserType3_HG ;
	public int UserType3_Star ;
	public int UserType3_GC ;
	public int UserType3GiftID ;
	public long Score ;
	public int MngState ;
	public int MicState ;
	public String IP ;

	 //主播或者公聊权限
	public  boolean PMicRight = false;
	/**
	 * Starts false, as PMicRight does, until code sets it.
	 */
	public boolean isPlay = false;
	public int pMicport ;

}
