/*
 * Defines the numeric command codes of a JSON protocol spoken with a hall server and a room
 * server, plus the base message type whose public Cmd field carries that code. Outgoing requests
 * are subclasses built by the static helpers, serialized whole by fastjson and handed to
 * Communication for the hall or room connection. Incoming text goes through parse, which reads the
 * Cmd number, picks a subclass to deserialize into and, for configuration answers, stores the
 * result in DataManager and requests the next level of the room tree. handleMessage reacts to
 * Android Messages whose what is a command code and whose obj is the parsed object, chaining the
 * fixed login sequence that testSend starts.
 */
package com.dramero.domain;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dramero.MyLog;
import com.dramero.communication.Communication;
import com.dramero.communication.DataManager;
import com.dramero.login.LoginManager;
import com.dramero.security.EncryptUtil;

public class Cmd {
	private static final String TAG = "Cmd";
	// 20101-注册
	public static final int Cmd_RegNo = 20101;
	// 20102-注册应答
	public static final int Cmd_RegNoAns = 20102;
	// 20103-积分兑换虚拟币
	public static final int Cmd_Score2Money = 20103;
	// 20104-积分兑换虚拟币应答
	public static final int Cmd_Score2MoneyAns = 20104;
	// 20105-查询余额
	public static final int Cmd_balance = 20105;
	// 20106-查询余额应答
	public static final int Cmd_banaceAns = 20106;
	// 20107-发送小喇叭
	public static final int Cmd_Xiaolaba = 20107;
	// 20108-小喇叭应答
	public static final int Cmd_XiaolabaAns = 20108;
	// 20109-客户端小喇叭通知
	public static final int Cmd_Xiaolaba_S = 20109;
	// 20110-游戏发送小喇叭
	public static final int Cmd_XiaolabaGame = 20110;
	// 20111-系统小喇叭
	public static final int Cmd_XiaolabaSys = 20111;
	// 20112-系统小喇叭
	public static final int Cmd_XiaolabaSys_s = 20112;
	// 20113-房间临时公告
	public static final int Cmd_RoomTempMessageHtml = 20113;
	// 20114-游戏积分转账
	public static final int Cmd_TransMoney = 20114;
	// 20115-游戏积分转账应答
	public static final int Cmd_TransMoneyAns = 20115;
	// 20116-在线转账
	public static final int Cmd_ScoreTurnMoney = 20116;
	// 20117-在线转账应答
	public static final int Cmd_ScoreTurnMoneyAns = 20117;
	// 30101-登录房间验证
	public static final int Cmd_Login = 30101;
	// 30102-登录房间验证应答
	public static final int Cmd_LoginAns = 30102;

	/**
	 * 退出房间
	 */
	public static final int Cmd_Logout = 30103;

	/**
	 * 握手
	 */
	public static final int Cmd_ShakeHands = 30104;

	// 30105-获取房间临时消息
	public static final int Cmd_GetRoomMessage = 30105;
	// 30106-获取房间临时消息应答
	public static final int Cmd_GetRoomMessageAns = 30106;
	// 30107-握手应答
	public static final int Cmd_ShakeHandsAns = 30107;

	// 31101-获取房间用户列表
	public static final int Cmd_GetUserList = 31101;
	// 31012-获取房间用户列表应答
	public static final int Cmd_GetUserListAns = 31012;
	// 31013-登录通知
	public static final int Cmd_UserLoginNotify = 31013;
	// 31014-退出通知
	public static final int Cmd_UserLogoutNotify = 31014;
	// 31015-用户状态改变通知
	public static final int Cmd_UserStateChangeNotify = 31015;
	// 31016-用户麦状态改变通知
	public static final int Cmd_UserMicStateChangeNotify = 31016;
	// 31017-用户金钱变换通知
	public static final int Cmd_UserMoneyChangeNotify = 31017;
	// 31018-用户房间状态变换通知
	public static final int Cmd_UserGcStateChangeNotify = 31018;
	// 31022-获取麦序列表
	public static final int Cmd_GetMicOrderList = 31022;
	// 31023-麦序列表有更改
	public static final int Cmd_MicOrderListChangeNotify = 31023;
	// 310024-判断是否有人麦上
	public static final int Cmd_MicHasUser = 310024;

	// 41001-送礼物
	public static final int Cmd_Give = 41001;
	// 41002-送礼物应答
	public static final int Cmd_GiveAns = 41002;
	// 41003-送礼物通知
	public static final int Cmd_GiveNotify = 41003;
	// 41004-刷礼物通知(全体房间)
	public static final int Cmd_GiveAllRoomNotify = 41004;
	/**
	 * The codes from here on have no description; where names match, a request is followed by its
	 * answer and notify at +1 and +2, e.g. Cmd_BGive 41011, Cmd_BGiveAns 41012, Cmd_BGiveNotify
	 * 41013.
	 */
	public static final int Cmd_GCNotify = 41005;
	public static final int Cmd_GiveAllRoomNotifyGet = 41006;
	public static final int Cmd_BGive = 41011;
	public static final int Cmd_BGiveAns = 41012;
	public static final int Cmd_BGiveNotify = 41013;
	// 41014-烟花
	public static final int Cmd_FireWork = 41014;
	public static final int Cmd_FireWorkAns = 41015;
	public static final int Cmd_FireWorkNotify = 41016;
	public static final int Cmd_GiveLuckNotify = 41017;
	public static final int Cmd_GetSealList = 41021;
	public static final int Cmd_GetSealListAns = 41022;
	public static final int Cmd_Seal = 41031;
	public static final int Cmd_SealAns = 41032;
	public static final int Cmd_SealNotify = 41033;
	public static final int Cmd_SealClear = 41034;
	public static final int Cmd_SealClearAns = 41035;
	public static final int Cmd_SealClearNotify = 41036;
	public static final int Cmd_BGive2 = 41037;
	public static final int Cmd_BGive2Ans = 41038;
	public static final int Cmd_Give_ZR = 41041;
	public static final int Cmd_Give_ZRAns = 41042;
	public static final int Cmd_GiveExtAns = 41051;

	// ================spread start===================
	// 33001 聊天
	public static final int Cmd_Chat = 33001;
	// 33002 系统消息(针对房间)
	public static final int Cmd_system_Message = 33002;
	// 33003 系统消息(针对用户)
	public static final int Cmd_system_Message_s = 33003;
	// 33004 送花朵
	public static final int Cmd_Flower = 33004;
	// 33005 设置麦序信息
	public static final int Cmd_SetMicInfo = 33005;
	// 33006黄金麦
	public static final int Cmd_GoldenMic = 33006;
	// 33007黄金麦应答
	public static final int Cmd_GoldenMicAns = 33007;
	// 33008抖动窗口
	public static final int Cmd_ShakWindow = 33008;
	// ================spread end=====================

	// 10101获取用户登陆密钥
	public static final int Cmd_GetKey = 10101;
	// 10102获取用户登陆密钥应答
	public static final int Cmd_GetKeyAns = 10102;
	// 10103用户验证请求**
	public static final int Cmd_CertifyUser = 10103;
	// 10104用户验证请求应答
	public static final int Cmd_CertifyUserAns = 10104;
	// 10105获取用户详细信息**
	public static final int Cmd_GetDetialUserInfo = 10105;
	// 10106获取用户详细信息应答
	public static final int Cmd_GetDetialUserInfoAns = 10106;

	// 10107用户修改信息**
	public static final int Cmd_ChangeUserInfo = 10107;
	// 10108用户修改信息应答
	public static final int Cmd_ChangeUserInfoAns = 10108;
	// 10109准备房间访问**
	public static final int Cmd_PrepareGetRoomInfo = 10109;
	// 10110准备房间访问应答
	public static final int Cmd_PrepareGetRoomInfoAns = 10110;

	// 10111准备房间**
	public static final int Cmd_PrepareRoom = 10111;
	// 10112准备房间应答
	public static final int Cmd_PrepareRoomAns = 10112;
	// 10113服务器关闭通知
	public static final int Cmd_ServerCloseNotify = 10113;
	// 10121大厅登出
	public static final int Cmd_HallLogOut = 10121;
	// 10122大厅掉线通知
	public static final int Cmd_HallDropNotify = 10122;

	// 10123大厅摇一摇
	public static final int Cmd_HallShake = 10123;
	// 10124获得IP
	public static final int Cmd_GetIP = 10124;
	// 10125获得IP应答
	public static final int Cmd_GetIPAns = 10125;
	// 10126QQ验证**
	public static final int Cmd_CertifyQQUser = 10126;
	// 10127QQ验证应答
	public static final int Cmd_CertifyQQUserAns = 10127;
	// 10128获取系统消息
	public static final int Cmd_GetSysMessage = 10128;
	// 10129获取系统消息应答
	public static final int Cmd_GetSysMessageAns = 10129;

	// 64001获取手机版配置数据库
	public static final int Cmd_GetDBConfig_Mobile = 64001;
	// 64002获取手机版数据库应答-父分组列表
	public static final int Cmd_GetDBConfig_ParentListAns = 64002;
	// 64003获取手机版数据库应答-二级分组列表
	public static final int Cmd_GetDBConfig_GroupListAns = 64003;
	// 64004获取手机版数据库应答-房间列表
	public static final int Cmd_GetDBConfig_RoomListAns = 64004;
	// 64005获取手机版数据库应答-礼物列表
	public static final int Cmd_GetDBConfig_GiftListAns = 64005;
	// 64006获取手机版数据库应答-身份列表
	public static final int Cmd_GetDBConfig_UserGroupAns = 64006;
	// ---------------------------------平台定制
	// 45001彩条
	public static final int Cmd_CaiTiao = 45001;
	// 45002彩条通知
	public static final int Cmd_CaiTiaoNotify = 45002;
	// 45011购买座驾
	public static final int Cmd_CarBuy = 45011;
	public static final int Cmd_CarBuyAns = 45012;
	public static final int Cmd_CarBuyNotify = 45013;
	// 45021出售座驾
	public static final int Cmd_CarSell = 45021;
	public static final int Cmd_CarSellAns = 45022;
	public static final int Cmd_CarSellNotify = 45023;
	// 45031购买VIP
	public static final int Cmd_VipBuy = 45031;
	public static final int Cmd_VipBuyAns = 45032;
	public static final int Cmd_VipBuyNotify = 45033;

	// ---------------------------------平台定制

	// 获取到音频
	public static final int Cmd_ON_GET_AUDIO = 9999;

	/**
	 * Entry i holds the message labelled i+1 in the trailing comments, so the 15 entries cover
	 * labels 1 to 15 at indexes 0 to 14 and a 1-based code must be reduced by one before lookup.
	 */
	public static final String[] LoginRoomError = new String[] { "登陆失败,帐号或密码错误", // 1
																			"登陆失败,该房间已关闭", // 2
																			"登陆失败,房间已满", // 3
																			"登陆失败,服务器超过限定人数", // 4
																			"登陆失败,用户等级不符", // 5
																			"登陆失败,房间密码错误", // 6
																			"你曾经被本房间的管理员踢出，将被限制登陆10分钟", // 7
																			"您在该房间的黑名单中，不能进入", // 8
																			"您的虚拟币没有达到进入该房间的最低要求", // 9
																			"对不起，您当前使用的版本太低，请升级后使用", // 10
																			"登陆失败，你已被封IP", // 11
																			"登陆失败，你已被封号", // 12
																			"登陆失败，你已被MAC", // 13
																			"本房间禁止游客进入！", // 14
																			"物理地址验证失败,该帐号已绑定物理地址", // 15
	};
	/**
	 * Serialized under the JSON key "Cmd"; parse reads the same key back to choose the subclass,
	 * so every subclass inherits it and sets it through the int constructor.
	 */
	public int Cmd;

	/**
	 * Leaves Cmd at 0; subclasses that only receive data, such as CmdCaiTiaoNotify, have implicit
	 * constructors that call this one, and the code then comes from the JSON.
	 */
	public Cmd() {
	}

	public Cmd(int id) {
		Cmd = id;
	}

	/**
	 * Returns null when the text fails to parse, when it has no Cmd key, or when the code has no
	 * case below; otherwise the text is parsed a second time into the chosen subclass.
	 */
	public static Cmd parse(String data) {
		Cmd cmd = null;
		JSONObject ob = null;
		try {
			ob = JSON.parseObject(data);
		} catch (Exception e) {
			return cmd;
		}
		// Only objects with a Cmd key are decoded; anything else falls through to return null.
		if (ob.containsKey("Cmd")) {
			int cmd_no = ob.getIntValue("Cmd");
			switch (cmd_no) {
			case Cmd_RegNoAns:
				cmd = JSON.parseObject(data, CmdRegisterAns.class);
				break;
			case Cmd_Xiaolaba:
				cmd = JSON.parseObject(data, CmdXiaolaba.class);
				break;
			case Cmd_XiaolabaSys:
				cmd = JSON.parseObject(data, CmdXiaolabaSys.class);
				break;
			/**
			 * 判断用户登陆结果
			 */
			case Cmd_LoginAns:
				cmd = JSON.parseObject(data, CmdLoginRoomAns.class);
				break;
			case Cmd_ShakeHandsAns:
				cmd = JSON.parseObject(data, CmdShakeHandsRoomAns.class);
				break;
			case Cmd_GetUserListAns:
				cmd = JSON.parseObject(data, CmdGetUserListAns.class);
				break;
			// Login notifications are decoded into the same class as the user-list answer, so they
			// carry BaseUserInfo and OnlineUserInfo.
			case Cmd_UserLoginNotify:
				cmd = JSON.parseObject(data, CmdGetUserListAns.class);
				break;
			case Cmd_UserLogoutNotify:
				cmd = JSON.parseObject(data, CmdUserLogoutNotify.class);
				break;
			case Cmd_UserStateChangeNotify:
				cmd = JSON.parseObject(data, CmdUserStateChangeNotify.class);
				break;

			case Cmd_UserMicStateChangeNotify:
				cmd = JSON.parseObject(data, CmdUserMicStateChangeNotify.class);
				break;

			case Cmd_MicOrderListChangeNotify:
				cmd = JSON.parseObject(data, CmdMicOrderChangeNotify.class);
				break;

			case Cmd_GiveAns:
				cmd = JSON.parseObject(data, CmdGiveAns.class);
				break;

			case Cmd_GiveNotify:
				cmd = JSON.parseObject(data, CmdGiveNotify.class);
				break;
			case Cmd_GiveAllRoomNotify:
				cmd = JSON.parseObject(data, CmdGiveAllRoomNotify.class);
				break;

			case Cmd_Chat:
				cmd = JSON.parseObject(data, CmdChat.class);
				break;

			// Each parent-group answer is stored and immediately triggers a hall request for that
			// parent's second-level groups, using the real user id from LoginManager.
			case Cmd_GetDBConfig_ParentListAns:
				CmdParentListAns parent = JSON
						.parseObject(data, CmdParentListAns.class);
				DataManager.addOneParent(parent);
				cmd = parent;
				// 下一步获取二级菜单
				GetGroupList(LoginManager.getInstance().getRealUserId(),
						parent.ParentID);
				break;

			// Likewise each group answer is stored and triggers a room-list request for its
			// GroupID, so one parent answer can fan out into many requests.
			case Cmd_GetDBConfig_GroupListAns:
				CmdGroupListAns group = JSON.parseObject(data,
						CmdGroupListAns.class);
				DataManager.addOneGroup(group);
				cmd = group;
				// 下一步获取房间列表
				GetRoomList(LoginManager.getInstance().getRealUserId(),
						group.GroupID);
				break;
			// Room answers end the chain: they are stored and nothing further is requested.
			case Cmd_GetDBConfig_RoomListAns:
				CmdRoomListAns room = JSON.parseObject(data,
						CmdRoomListAns.class);
				DataManager.addOneRoom(room);
				cmd = room;
				break;
			// Gift and identity answers are only stored; they answer the separate getGiftList and
			// getIdentityList requests.
			case Cmd_GetDBConfig_GiftListAns:
				CmdGiftListAns gift = JSON.parseObject(data,
						CmdGiftListAns.class);
				cmd = gift;
				DataManager.addOneGift(gift);
				break;
			case Cmd_GetDBConfig_UserGroupAns:
				CmdIdentityListAns identity = JSON.parseObject(data,
						CmdIdentityListAns.class);
				cmd = identity;
				DataManager.addIdentity(identity);
				break;
			case Cmd_ON_GET_AUDIO:
				cmd = JSON.parseObject(data, CmdOnGetAudio.class);
				break;
			case Cmd_CaiTiaoNotify:
				cmd = JSON.parseObject(data, CmdCaiTiaoNotify.class);
				break;
			/**
			 * 验证信息应答
			 */
			case Cmd_CertifyUserAns:
				cmd = JSON.parseObject(data, CmdLoginAns.class);
				break;
			/**
			 * 准备房间应答
			 */
			case Cmd_PrepareRoomAns:
				cmd = JSON.parseObject(data, CmdPrepareRoomAns.class);
				break;
			// A valid JSON object with an unlisted code still yields null.
			default:
				break;
			}
		}
		return cmd;
	}

	/**
	 * fastjson writes every public field of the runtime subclass, so field names are the wire
	 * keys; renaming a field changes the protocol.
	 */
	public void sendToHall() {
		String jsonstr = JSON.toJSONString(this);
		Communication.getInstance().sendHallData(jsonstr);
	}

	/**
	 * Same serialization as sendToHall, but sent over the room connection, which must already be
	 * open.
	 */
	public void sendToRoom() {
		String jsonstr = JSON.toJSONString(this);
		Communication.getInstance().sendRoomData(jsonstr);
	}

	/**
	 * The password is MD5-hashed only when non-empty; null or "" passes through unchanged, since
	 * TextUtils.isEmpty is true for both.
	 */
	public static void loginHall(int UserID, String UserPass) {
		new CmdLogin(UserID, !TextUtils.isEmpty(UserPass) ? EncryptUtil
				.encryptMD5(UserPass) : UserPass).sendToHall();
	}

	public static void logoutHall(int roomid, int UserID, long SessionID) {
		new CmdLogout(roomid, UserID, SessionID).sendToHall();
	}

	/**
	 * Unlike loginHall, the password is hashed without an emptiness check.
	 */
	public static void register(String UserPass, String NickName, int UserSex,
			String Email, int IntroducerID) {
		new CmdRegister(EncryptUtil.encryptMD5(UserPass), NickName, UserSex, Email,
				IntroducerID).sendToHall();
	}

	/**
	 * First step of the room-tree download; parse then chains group and room requests from the
	 * answers.
	 */
	public static void GetParentList(int UserID) {
		new CmdParentList(UserID).sendToHall();
	}

	public static void GetGroupList(int UserID, int ParentID) {
		new CmdGroupList(UserID, ParentID).sendToHall();
	}

	public static void GetRoomList(int UserID, int GroupID) {
		new CmdRoomList(UserID, GroupID).sendToHall();
	}

	/**
	 * The answer carries RoomPort, which handleMessage uses to open the room connection.
	 */
	public static void PrepareRoom(int UserID, int RoomID) {
		new CmdPrepareRoom(UserID, RoomID).sendToHall();
	}

	/**
	 * The user password is always hashed and the room password only when non-empty; this goes over
	 * the room connection, so startRoom must run first, as handleMessage does.
	 */
	public static void LoginRoom(int RoomID, int UserID, String UserPass,
			String RoomPass, boolean IsGuest, boolean IsHide) {
		new CmdLoginRoom(RoomID, UserID, EncryptUtil.encryptMD5(UserPass),
				!TextUtils.isEmpty(RoomPass) ? EncryptUtil.encryptMD5(RoomPass)
						: RoomPass, IsGuest, IsHide).sendToRoom();
	}

	/**
	 * 刷礼物
	 * 
	 * @param RoomID
	 * @param UserID
	 * @param IsAnonymous
	 * @param Money
	 * @param SessionID
	 * @param GiveStr
	 * @param TargetUserID
	 * @param Hide
	 * @param Count
	 * @param GiftID
	 */
	public static void give(int RoomID, int UserID, boolean IsAnonymous,
			double Money, long SessionID, String GiveStr, int TargetUserID,
			boolean Hide, int Count, int GiftID) {
		new CmdGive(RoomID, UserID, IsAnonymous, Money, SessionID, GiveStr,
				TargetUserID, Hide, Count, GiftID).sendToRoom();
	}

	/**
	 * Three separate CmdLogout objects are serialized and sent one after another, so the room
	 * server receives the logout three times.
	 */
	public static void logoutRoom(int roomid, int UserID, long SessionID) {
		new CmdLogout(roomid, UserID, SessionID).sendToRoom();
		new CmdLogout(roomid, UserID, SessionID).sendToRoom();
		new CmdLogout(roomid, UserID, SessionID).sendToRoom();
	}

	public static void shakeHandsRoom(int RoomID, int UserID, long SessionID) {
		new CmdShakeHandsRoom(RoomID, UserID, SessionID).sendToRoom();
	}

	/**
	 * 彩条
	 * 
	 * @param roomid
	 * @param UserID
	 * @param SessionID
	 * @param TargetUserID
	 * @param strIndex
	 */
	public static void CaiTiao(int roomid, int UserID, long SessionID,
			int TargetUserID, int strIndex) {
		// strIndex travels in the request's ID field.
		new CmdCaiTiao(roomid, UserID, SessionID, TargetUserID, strIndex)
				.sendToRoom();
	}

	/**
	 * 讲话
	 */
	public static CmdChat chat(int RoomID, int UserID, long SessionID,
			int TargetUserID, int ChatType, String Data, boolean isAutoReply,
			boolean Broadcast, boolean isSlient) {
		// The constructor wraps the text HTML-encoded in an XML template and that is what
		// sendToRoom sends; Data is overwritten with the plain text only after sending, so the
		// returned object holds the raw text. Swapping these steps would send the raw text.
		CmdChat chat = new CmdChat(RoomID, UserID, SessionID, TargetUserID,
				ChatType, Data, isAutoReply, Broadcast, isSlient);
		chat.sendToRoom();
		chat.Data = Data;
		return chat;

	}

	/**
	 * 获取房间用户列表
	 */

	public static void getUserList(int RoomID, int UserID, long SessionID) {
		new CmdGetUserList(RoomID, UserID, SessionID).sendToRoom();
	}

	/**
	 * 获取礼物列表
	 */
	public static void getGiftList(int UserID) {
		// Uses the config code 64001 with ConfigTag 3; each gift comes back as a separate 64005
		// answer that parse stores.
		new CmdGiftList(UserID).sendToHall();
	}

	/**
	 * 获取身份列表
	 */
	public static void getIdentityList(int UserID) {
		new CmdIdentityList(UserID).sendToHall();
	}

	/**
	 * 获取麦序列表
	 * 
	 * @param RoomID
	 * @param UserID
	 */
	public static void getMicOrderList(int RoomID, int UserID, long SessionID) {
		new CmdGetMicOrderList(RoomID, UserID, SessionID).sendToRoom();
	}

	/**
	 * Opens the hall connection to a fixed address on port 5005, logs in as user 10000 with
	 * password "test", blocks the calling thread for one second, then asks to prepare room 10000.
	 */
	public static void testSend() {

		Communication.getInstance().startHall("203.0.113.10", 5005);

		MyLog.e("登录大厅...");
		loginHall(10000, "test");

		try {
			Thread.sleep(1 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		MyLog.e("准备房间...");
		PrepareRoom(10000, 10000);
	}

	/**
	 * Each case casts msg.obj to the type parse returns for that code, so obj must be exactly that
	 * object; the method returns false for every code.
	 */
	public static boolean handleMessage(Message msg) {
		switch (msg.what) {
		case Cmd_CertifyUserAns:
			MyLog.e("登录结束");
			CmdLoginAns ans = (CmdLoginAns) msg.obj;

			MyLog.e("获取房间一级分组....");
			// Starts the room-tree download with the user id taken from the certification answer.
			GetParentList(ans.UserInfo.UserID);

			break;
		case Cmd_PrepareRoomAns:
			CmdPrepareRoomAns ans4 = (CmdPrepareRoomAns) msg.obj;
			MyLog.e("准备房间结束:" + ans4.RoomPort);

			// Opens the room connection on the port from the prepare answer, waits one second on
			// the calling thread, then logs into room 10000; the empty room password is sent
			// unhashed.
			Communication.getInstance().startRoom("203.0.113.10",
					ans4.RoomPort);

			try {
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			MyLog.e("登录房间...");
			LoginRoom(10000, 10000, "test", "", false, false);
			break;
		case Cmd_GetDBConfig_ParentListAns:
			MyLog.e("获取房间一级分组结束");
			CmdParentListAns ans1 = (CmdParentListAns) msg.obj;
			MyLog.e("获取房间二级分组...");
			// Uses the fixed user 10000 rather than the real user id that parse uses for the same
			// step.
			GetGroupList(10000, ans1.ParentID);
			break;
		case Cmd_GetDBConfig_GroupListAns:
			MyLog.e("获取房间二级分组结束");
			CmdGroupListAns ans2 = (CmdGroupListAns) msg.obj;
			MyLog.e("获取房间列表...");
			// Requests group 105 whatever GroupID the answer holds.
			GetRoomList(10000, 105);
			break;
		case Cmd_GetDBConfig_RoomListAns:
			MyLog.e("获取房间列表结束");
			CmdRoomListAns ans3 = (CmdRoomListAns) msg.obj;
			break;
		case Cmd_LoginAns:
			MyLog.e("登录房间结束");
			CmdLoginRoomAns loginRoomAns = (CmdLoginRoomAns) msg.obj;
			// After room login, gift and identity lists are requested over the hall connection and
			// the mic order over the room connection, using the SessionID from the login answer.
			getGiftList(10000);
			getIdentityList(10000);
			getMicOrderList(10000, 10000, loginRoomAns.SessionID);
			break;
		case Cmd_GetUserListAns:
			MyLog.e("获取用户列表结束");
			CmdGetUserListAns ans5 = (CmdGetUserListAns) msg.obj;
			break;
		case Cmd_ShakeHandsAns:
			MyLog.e("握手房间结束");
			break;
		case Cmd_GiveAns:
			MyLog.e("送101礼物结束");
			break;
		case Cmd_CaiTiaoNotify:
			MyLog.e("送101彩条结束");
			break;
		case Cmd_RegNoAns:
			MyLog.e("注册结束");
			CmdRegisterAns ans8 = (CmdRegisterAns) msg.obj;
			MyLog.e("登录大厅...");
			// After registration, logs into the hall as the fixed user 10000 instead of using the
			// answer.
			loginHall(10000, "test");
			break;
		default:
			break;
		}
		return false;
	}

}
