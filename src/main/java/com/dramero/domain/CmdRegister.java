/*
 * Builds a Cmd_RegNo registration request from password, nickname, sex, email and recommender ID,
 * adding the device ID.
 */
package com.dramero.domain;

import com.dramero.MyApplication;
import com.dramero.util.AppHelper;

public class CmdRegister extends Cmd {

	public CmdRegister(String UserPass, String NickName, int Sex, String Email, int RecommenderID) {
		super(Cmd_RegNo);
		this.UserPass = UserPass;
		this.Sex = Sex;
		this.NickName = NickName;
		this.Email = Email;
		this.RecommenderID = RecommenderID;
		// The device ID comes from MyApplication.mContext at construction, replacing the empty
		// default.
		this.Mac = AppHelper.getDeviceId(MyApplication.mContext);
	}
	public int RecommenderID ;
	public String UserPass = "";
	public int Sex ;
	public String NickName ;
	public String Email ;
	public String Mac = "";
	
}
