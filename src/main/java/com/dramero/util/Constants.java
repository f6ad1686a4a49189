package com.dramero.util;

/**
 * Values set once at start by MyApplication.
 */
public class Constants {

	// 大厅服务器地址和端口
	public static String HALL_IP;
	public static int HALL_PORT;

	// 屏幕密度和尺寸
	public static float screen_density;
	public static int screen_width;
	public static int screen_height;
}
