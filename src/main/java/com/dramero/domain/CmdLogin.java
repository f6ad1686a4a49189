/*
 * Builds a Cmd_CertifyUser request with user ID, password and device ID.
 */
package com.dramero.domain;

import com.dramero.MyApplication;
import com.dramero.util.AppHelper;

public class CmdLogin extends Cmd {
	public int UserID ;
	public String UserPass ="" ;
	public String Mac = "";

	public CmdLogin(int UserID, String UserPass) {
		super(Cmd_CertifyUser);
		this.UserID = UserID;
		this.UserPass = UserPass;
		// Replaces the empty default Mac with a device ID read from MyApplication.mContext.
		Mac = AppHelper.getDeviceId(MyApplication.mContext);
	}
}
