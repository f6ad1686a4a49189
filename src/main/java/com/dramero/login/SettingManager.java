/*
 * Stores two switches, whether video is received and whether audio is received, as booleans
 * through SPHelper. The singleton holds no state, so each getter reads storage again.
 */
package com.dramero.login;

import com.dramero.util.SPHelper;

/**
 * 管理音视频设置信息
 * 
 */
public class SettingManager {

    private static final String OPEN_VIDEO="setting_open_video_value";
    private static final String OPEN_AUDIO="setting_open_audio_value";

    private SettingManager(){}

    private static SettingManager mSettingManager;
    public static synchronized SettingManager getInstance(){
        if(mSettingManager==null){
        	mSettingManager=new SettingManager();
        }
        return mSettingManager;
    }
    

  /**
   * 是否接收视频
   */
    public void setOpenVideo(boolean isChecked){
    	SPHelper.putBooleanValue(OPEN_VIDEO, isChecked);
    }
    
	/**
	 * 是否接收语音
	 */
    public void setOpenAudio(boolean isChecked){
    	SPHelper.putBooleanValue(OPEN_AUDIO, isChecked);
    }
    
    /**
     * 是否接收视频
     */
    public boolean getOpenVideo(){
        // Both switches default to true, so a user who never changes them receives video and
        // audio.
        return SPHelper.getBooleanValue(OPEN_VIDEO, true);
    }
    
    /**
     * 是否接收语音
     */
    public boolean getOpenAudio(){
        return SPHelper.getBooleanValue(OPEN_AUDIO, true);
    }

}
