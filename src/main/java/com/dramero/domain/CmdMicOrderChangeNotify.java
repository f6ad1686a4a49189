/*
 * Holds a mic-order change: a count plus the raw fastjson List object.
 */
package com.dramero.domain;

import com.alibaba.fastjson.JSONObject;

public class CmdMicOrderChangeNotify extends Cmd {
	public int Count ;
	public JSONObject List ;
}
