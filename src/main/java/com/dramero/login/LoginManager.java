/*
 * Keeps the login state in persisted key-value storage through SPHelper: user id, session id,
 * password, the previous login's id and password, a separately stored real password, and the user
 * profile as JSON. getInstance returns a single shared instance, but it holds no fields, so every
 * getter reads storage again. The four-argument setUserInfo writes a whole login at once, and
 * getRealUserId and getRealPwd combine stored entries to choose the value they return.
 */
package com.dramero.login;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dramero.domain.UserInfo;
import com.dramero.util.SPHelper;

/**
 * 管理用户登录信息
 *
 */
public class LoginManager {

	private static final String USER_ID = "login_user_id";
	private static final String SESSION_ID = "login_session_id";
	private static final String USER_ID_BEFORE = "login_user_id_before";
	private static final String PASSWORD = "login_user_pwd";
	private static final String PASSWORD_BEFORE = "login_user_pwd_before";
	public static final String USER_INFO = "login_user_info";
	
	private static final String REAL_PWD = "login_real_pwd";
	
    private LoginManager(){}

    private static LoginManager login;
    public static synchronized void destory(){
    }
    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized LoginManager getInstance(){
        if(login==null){
            login=new LoginManager();
        }
        return login;
    }
    
    /**
     * 获取用户id
     */
    public synchronized int getUserID(){
        return SPHelper.getIntValue(USER_ID, 0);
    }
    /**
     * 设置用户id
     */
    public synchronized void setUserID(int userID){
    	SPHelper.putIntValue(USER_ID, userID);
    }
    
    /**
     * 获取sessionid
     */
    public synchronized long getSessionID(){
        return SPHelper.getLongValue(SESSION_ID);
    }
    /**
     * 设置用sessionid
     */
    public synchronized void setSessionID(long sessionID){
    	SPHelper.putLongValue(SESSION_ID, sessionID);
    }
    
    /**
     * 获取上次登录用户id
     */
    public synchronized int getBeforeUserID(){
    	return SPHelper.getIntValue(USER_ID_BEFORE, 0);
    }
    /**
     * 设置上次登录用户id
     */
    public synchronized void setBeforeUserID(int userID){
    	SPHelper.putIntValue(USER_ID_BEFORE, userID);
    }
    
    /**
     * 获取用户密码
     */
    public synchronized String getPwd(){
        return SPHelper.getStringValue(PASSWORD,"");
    }
    /**
     * 设置用户密码
     */
    public synchronized void setPwd(String pwd){
    	SPHelper.putStringValue(PASSWORD, pwd);
    }
    
    /**
     * 获取上次登录用户密码
     */
    public synchronized String getBeforePwd(){
    	return SPHelper.getStringValue(PASSWORD_BEFORE,"");
    }
    /**
     * 保存上次登录用户密码
     */
    public synchronized void setBeforePwd(String pwd){
    	SPHelper.putStringValue(PASSWORD_BEFORE, pwd);
    }
    
    /**
     * 获取用户信息
     */
	public UserInfo getUserInfo(){
		String userinfo_str = SPHelper.getStringValue(USER_INFO);
		// A missing or empty entry gives null without parsing; otherwise fastjson rebuilds the
		// UserInfo from the text that setUserInfo wrote.
		return TextUtils.isEmpty(userinfo_str)?null:JSON.parseObject(userinfo_str, UserInfo.class);
	}

    /**
     * 设置用户信息
     */
	public void setUserInfo(UserInfo userinfo){
		SPHelper.putStringValue(USER_INFO, JSON.toJSONString(userinfo));
	}
	
	public void setUserInfo(int userid, String pwd, long session_id, UserInfo userinfo){
		setUserID(userid);
		setPwd(pwd);
		// The password is written under both the normal key and the real-password key, so
		// getRealPwd returns it whichever branch it takes.
		setRealPwd(pwd);
		setSessionID(session_id);
		SPHelper.putStringValue(USER_INFO, JSON.toJSONString(userinfo));
	}
	
	public void clearUserInfo(){
		// Removes only the profile. User id, session and passwords stay, so afterwards
		// getRealUserId returns 0 while getUserID still returns the stored id.
		SPHelper.removeValue(USER_INFO);
	}
	
	public int getRealUserId(){
		// The id comes from the stored profile, not from the USER_ID entry; with no profile it is
		// 0.
		return getInstance().getUserInfo()==null?0:getInstance().getUserInfo().UserID;
	}


	/**
	 * 获取真实登录密码（用户id为0时读取单独保存的密码）
	 */
	public synchronized String getRealPwd(){
		// Example: after setUserInfo(0, "a", ...) the stored user id is 0, so the REAL_PWD entry
		// "a" is returned; a later setPwd alone would not change this result.
		return getUserID()==0?SPHelper.getStringValue(REAL_PWD,""):getPwd();
	}
	public synchronized void setRealPwd(String pwd){
		SPHelper.putStringValue(REAL_PWD, pwd);
	}
}
