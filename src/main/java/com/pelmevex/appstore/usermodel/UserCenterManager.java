/*
 * Central user-session store for the app. It holds one cached `TUserData` profile, a
 * "single-machine" SDK account and a login history, and keeps them in SharedPreferences and in two
 * Base64-encoded JSON files under the app root. Requests go out through getter objects, each
 * tagged with a timestamp key that maps to a one-shot callback. The event listener registered in
 * the constructor receives each response from `AppStoreManager`, updates login state, and routes
 * the response back by that key. Third-party sign-ins (QQ, WeChat, Sina Weibo, DUOLA) all end in
 * `AfterLoginSuccessByOther`, which replays them as a type-2 login request.
 */
package com.pelmevex.appstore.usermodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.bean.BaseResponse;
import com.pelmevex.appstore.bean.BaseSDKResponse;
import com.pelmevex.appstore.bean.ModifyAppListIn;
import com.pelmevex.appstore.bean.ModifyUserDataIn;
import com.pelmevex.appstore.bean.OtherPlatformLoginUserInfo;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.bean.TClinetRegLogIn;
import com.pelmevex.appstore.bean.TClinetUserIn;
import com.pelmevex.appstore.bean.TFavorGroupInfo;
import com.pelmevex.appstore.bean.TGameGiftInfo;
import com.pelmevex.appstore.bean.TSDKUserData;
import com.pelmevex.appstore.bean.TSDKUserHistoryData;
import com.pelmevex.appstore.bean.TUserAppInfo;
import com.pelmevex.appstore.bean.TUserData;
import com.pelmevex.appstore.bean.UserLoginRequestResult;
import com.pelmevex.appstore.data.ModifyApppListGetter;
import com.pelmevex.appstore.data.ProtocalData;
import com.pelmevex.appstore.data.ProtocalTransfer;
import com.pelmevex.appstore.data.RequestAuthCodeGetter;
import com.pelmevex.appstore.data.UserCenterLoginGetter;
import com.pelmevex.appstore.data.UserCenterModifyDataGetter;
import com.pelmevex.appstore.utils.Base64Coder;
import com.pelmevex.appstore.utils.DeviceInfoUtil;
import com.pelmevex.appstore.utils.FileUtil;
import com.pelmevex.appstore.utils.Logger;
import com.pelmevex.appstore.utils.ShareSDKTools;
import com.pelmevex.appstore.utils.Utils;
import com.evrinix.zxsdk.jce.ZXSDK.EN_CMD;
import com.evrinix.zxsdk.jce.ZXSDK.TLoginParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.TLoginParamOut;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Reached through `getInstance()`. Listener lists are static, so every instance shares them, while
 * session fields belong to the instance.
 */
public class UserCenterManager {
	public static final int MSG_INVALIDE = -99; // 非法操作

	// 定义错误码
	public static final int SERVER_ERROR_1 = -1;
	/**
	 * The login event handler treats this code as a passing failure and keeps the current session
	 * instead of logging out.
	 */
	public static final int NETWORK_ERROR = -11;
	public static final int SERVER_ERROR = -2;
	public static final int SERVER_ERROR_2 = -9999;
	public static final int RET_OK = 0;

	// 私聊用户不存在
	public static final int RET_PRIVATE_CHAT_NO_USER = 2;
	/**
	 * Codes 21, 22 and 23 are the three values that `dealLoginOverdue` and `loginErrorMesg` treat
	 * as an ended session.
	 */
	public static final int RET_SESSION_ERROR = 22;
	public static final int RET_SESSION_EXPIRE = 21;
	public static final int RET_SESSION_LOGIN_OTHER = 23;

	public static final int PASSWD_INCONSISTENT = 6;
	// 用户验证码错误
	public static final int USER_AUTH_CODE_ERR = 2002;
	// 用户验证码需要重新获取
	public static final int MODIFY_USER_DATA_ASSIST_AUTH_CODE = 1001;
	// 用户昵称重复发错误
	public static final int MODIFY_USER_DATA_ASSIST_NAME = 1002;
	// 关注删除类型
	public static final int APP_LIST_OPT_TYPE_ADD = 1;
	public static final int APP_LIST_OPT_TYPE_DEL = 2;
	// 应用列表类型
	public static final int APP_LIST_TYPE_DOWNLOAD = 1;
	public static final int APP_LIST_TYPE_FAVOR = 2;
	// 性别定义
	public static final int SEX_UNKNOW = 0;
	public static final int SEX_MAN = 1;
	public static final int SEX_WOMAN = 2;
	// 第三方登录平台
	public static final int TYPE_PLATFORM_SELF = 0;
	/**
	 * Platform codes are stored under `USE_LOGIN_PLATFORM_KEY`, switched on in `autoLoginByOther`,
	 * and sent as the "platform" map entry. `isShowNick` hides the nickname only for 0 and 4.
	 */
	public static final int TYPE_PLATFORM_QQ = 1;
	public static final int TYPE_PLATFORM_WEIXIN = 2;
	public static final int TYPE_PLATFORM_SINAWEIBO = 3;
	public static final int TYPE_PLATFORM_DUOLA = 4;

	public static final String MODIFY_TYPE_KEY = "modify_type_key";

	// 第三方登录接口返回参数
	public static final String CLIENT_USRT_ENTER_PLATFORM = "platform";// 第三方平台类型，同TYPE_PLATFORM_QQ等
	public static final String CLIENT_USRT_ENTER_NICK = "nick";
	public static final String CLIENT_USRT_ENTER_SEX = "sex";
	public static final String CLIENT_USRT_ENTER_AVATAR = "avatar";

	/**
	 * Created lazily by `getInstance()` on its first call.
	 */
	private static UserCenterManager mInstance = null;

	/**
	 * Maps a gender string to a `SEX_*` code. "男" or "m"/"M" gives 1, "女" or "f"/"F" gives 2, and
	 * null or anything else gives 0. For example, "F" returns 2 and "male" returns 0, because only
	 * whole-string matches count.
	 */
	public int changeSex(String sex) {
		int sexInt = SEX_UNKNOW;

		if (sex != null) {
			if (sex.equals("男") || sex.equalsIgnoreCase("m")) {
				sexInt = SEX_MAN;
			} else if (sex.equals("女") || sex.equalsIgnoreCase("f")) {
				sexInt = SEX_WOMAN;
			} else if (sex.equalsIgnoreCase("n")) {
				sexInt = SEX_UNKNOW;
			}
		}

		return sexInt;
	}

	/**
	 * The first call constructs the manager, which registers its event listener and loads stored
	 * data. Later calls return the same object.
	 */
	public static UserCenterManager getInstance() {
		if (mInstance == null) {
			mInstance = new UserCenterManager();
		}

		return mInstance;
	}

	/**
	 * Receives the response object for one request. `notifyEvent` calls it at most once and then
	 * drops it.
	 */
	public interface UserCenterCallBack {
		public void sendMsgCallBack(Object msg);
	}

	public interface UserCenterUpdateData {
		public void updateData();
	}

	public interface UserCenterQuitLogin {
		public void quitLogin();
	}

	/**
	 * Shared by all instances. `notifyDataChangeEvent`, `affterLoginSucceed` and `quitLogin`
	 * iterate these lists, so a listener must not add or remove itself from inside its callback,
	 * or the ArrayList iterator throws ConcurrentModificationException.
	 */
	private static List<UserCenterQuitLogin> mQuitLoginHandle = new ArrayList<UserCenterQuitLogin>();
	private static List<UserCenterUpdateData> mUpdateDataHandle = new ArrayList<UserCenterUpdateData>();
	private AppStoreManager.OnEventListener mEventListener;
	/**
	 * Preference keys. The file named by `USER_NAME_KEY` holds every other key below.
	 */
	private final String USER_NAME_KEY = "username_key";
	private final String USER_DATA_KEY = "userdata_key";
	private final String USER_IS_LOGIN_KEY = "userislogin_key";
	private final String USE_LOGIN_PLATFORM_KEY = "user_loginplatform_key";
	private final String USE_ID_KEY = "userid_key";
	private final String USE_PWD_KEY = "userpwd_key";
	private final String USE_OTHER_PLATFORM_USERDATA = "other_platform_userdata";
	/**
	 * Sent as `TClinetRegLogIn.IType` and as the "type" request parameter by `loginProtocol`.
	 */
	private final int TYPE_LOGIN = 0;
	private final int TYPE_REGISTER = 1;
	private final int TYPE_OTHERPLATFORM_LOGIN = 2;

	/**
	 * Set by `loginProtocol` before each request. They are written to preferences only after a
	 * successful login with platform 0.
	 */
	private String mPwd = "";
	private String mId = "";
	/**
	 * Defaults to DUOLA. `quitLogin` resets it to DUOLA, `login` sets it to SELF, and third-party
	 * flows set it to their own platform code.
	 */
	private int mLoginPlatForm = TYPE_PLATFORM_DUOLA;
	/**
	 * Derived `RankAppInfo` lists. They are set to null whenever the underlying `TUserData` lists
	 * change, so callers rebuild them.
	 */
	private List<RankAppInfo> mCollectListInfos;
	private List<RankAppInfo> mDownLoadListInfos;
	private List<RankAppInfo> mGiftListInfos;
	/**
	 * Held in memory only. Each new instance starts as logged out, whatever `USER_IS_LOGIN_KEY`
	 * holds.
	 */
	private boolean mIsLogin = false;
	public SharedPreferences shareUserData;
	/**
	 * Cached profile parsed from `USER_DATA_KEY`. While it is null, `getUserData` re-parses the
	 * preference.
	 */
	private TUserData mUserLoginInfo;

	private final String TAG = "UserCenterManager";

	public ArrayList<AppDownloadInfo> mAppDownloadInfoList;

	// 单机
	private final String USER_ACCOUNT = "sdk_account.txt";
	private final String USER_HISTORY = "sdk_history_list.txt";
	private TSDKUserData mSDKUserAccountData;
	private TSDKUserHistoryData mSDKHistoryData;
	/**
	 * Set only by `afterSDKLoginSucceed`. While it is null, the map lookups return "" and
	 * `getBalance` returns 0.
	 */
	private TLoginParamOut mSDKUserLoginInfo = null;
	private String logoutSavePwd = "";
	private String mPhone = "";
	/**
	 * Pending one-shot callbacks keyed by the string from `createKey`. An entry is removed when
	 * its response is delivered.
	 */
	private Map<String, UserCenterCallBack> UserCenterCallbackList;

	/**
	 * Order matters. The listener is registered first, then `initData` loads files and
	 * preferences, and finally `saveUserData("")` overwrites the stored profile with an empty
	 * string. As a result, `mUserLoginInfo` is null once construction finishes.
	 */
	public UserCenterManager() {
		shareUserData = PelmevexApplication.getInstance()
				.getSharedPreferences(USER_NAME_KEY, Context.MODE_PRIVATE);
		UserCenterCallbackList = new HashMap<String, UserCenterCallBack>();

		mEventListener = new AppStoreManager.OnEventListener() {

			@Override
			public void onEvent(Message msg) {
				// Messages without a payload are ignored for every event type.
				if (msg.obj != null) {
					switch (msg.what) {
					// 登录回调
					case AppStoreManager.OnEventListener.EVENT_USER_LOGIN:
						UserLoginRequestResult loginRsp = ((UserLoginRequestResult) msg.obj);
						// A response that carries user info counts as a successful login. Sex is
						// copied into the cached profile before `affterLoginSucceed` reloads data.
						if (loginRsp != null && loginRsp.getInfo() != null) {
							setSex(loginRsp.getInfo().getISex());
							affterLoginSucceed();
						} else {
							mIsLogin = false;

							// Only non-network errors end the session. A -11 result keeps the
							// stored login, so a later retry can still succeed.
							if (loginRsp.getResponseRetCode() != NETWORK_ERROR) // 登陆时接口出错
							{
								LogingNetworkError();
								// 退出登陆
								quitLogin();
							} // 登陆时出现网络错误不退出登陆
						}

						// Dispatched after the login state is updated, so the caller's callback
						// sees the final `mIsLogin`.
						notifyEvent(loginRsp.getmHttpKey(), msg.obj);
						break;

					// 获取验证码回调
					case AppStoreManager.OnEventListener.EVENT_USER_FORGET_SEND:
						BaseResponse rsp = ((BaseResponse) msg.obj);
						notifyEvent(rsp.getmHttpKey(), msg.obj);

						break;

					// 修改用户数据回调
					case AppStoreManager.OnEventListener.EVENT_USER_MODIFY_DATA:
						BaseResponse dataResult = ((BaseResponse) msg.obj);
						notifyEvent(dataResult.getmHttpKey(), msg.obj);

						break;
					// 修改应用列表
					case AppStoreManager.OnEventListener.EVENT_USER_MODIFY_APPLIST:
						BaseResponse result = ((BaseResponse) msg.obj);
						notifyEvent(result.getmHttpKey(), msg.obj);
						break;
					// SDK protocol responses sent by `addTask` come back here and reach their
					// callback through the key set on `ProtocalTransfer`.
					case AppStoreManager.OnEventListener.EVENT_GET_SDK_PROTOCAL:
						BaseSDKResponse data = (BaseSDKResponse) msg.obj;
						Logger.getLogger("usercenter").error(
								"enter here mCallBack | "
										+ data.getResponseRetCode());
						notifyEvent(data.getmHttpKey(), data);

						break;

					}
				}
			}

		};

		AppStoreManager.getInstance().addOnEventListener(mEventListener);
		initData();
		saveUserData("");
	}

	/**
	 * 获取单机登录数据
	 * 
	 * @param stParam
	 */
	public void afterSDKLoginSucceed(TLoginParamOut stParam) {
		// Order is required. `addUserAccount` marks the stored account as logged in, and then
		// `addHistory` reads id and password from that same account object.
		mSDKUserLoginInfo = stParam;
		addUserAccount();// 增加账号
		addHistory();// 增加历史
	}

	/**
	 * 获取当前单机登录的用户数据 getSDKUserData
	 * 
	 * @return
	 */
	public TLoginParamOut getSDKUserData() {
		return mSDKUserLoginInfo;
	}

	/**
	 * Returns "" both when no SDK login exists and when the key is missing, so callers never
	 * receive null from this method.
	 */
	public String getSDKLoginMapParam(String key) {
		if (mSDKUserLoginInfo == null) {
			return "";
		} else if (!mSDKUserLoginInfo.getLoginData().containsKey(key)) {
			return "";
		} else {
			return mSDKUserLoginInfo.getLoginData().get(key);
		}
	}

	public int getBalance() {
		if (mSDKUserLoginInfo == null) {
			return 0;
		} else {
			return mSDKUserLoginInfo.stLoginDataOut.iBalance;
		}
	}

	/**
	 * Requires a prior `afterSDKLoginSucceed`, because `mSDKUserLoginInfo` is dereferenced without
	 * a check.
	 */
	public void afterGetBalanceSucceed(int _balance) {
		mSDKUserLoginInfo.stLoginDataOut.iBalance = _balance;
	}

	// 设置登录名和密码
	public void setUserNameInfo(String id, String pwd, int loginType) {
		mLoginPlatForm = loginType;

		if (mSDKUserAccountData == null) {
			mSDKUserAccountData = new TSDKUserData();
		}
		mSDKUserAccountData.setSUin(id);
		mSDKUserAccountData.setSPwd(pwd);
	}

	private void readUserInfo() {
		// Restores the platform first. If the account file is missing, `getDataFromFile` yields
		// null and `mSDKUserAccountData` keeps the null set by `initData`.
		mLoginPlatForm = shareUserData.getInt(USE_LOGIN_PLATFORM_KEY,
				TYPE_PLATFORM_DUOLA);
		File file = FileUtil.getFileFromAppRoot(USER_ACCOUNT);
		byte[] dataByte = FileUtil.getDataFromFile(file);
		if (dataByte != null) {
			String sAccountInfo = new String(dataByte);
			Log.e(TAG, "enter here sAccountInfo length = " + sAccountInfo.length());
			// An empty file means there is no saved account. Otherwise the content is
			// Base64-decoded and then parsed as JSON.
			if (sAccountInfo == null || sAccountInfo.isEmpty()) {
				mSDKUserAccountData = null;
			} else {
				mSDKUserAccountData = JSON.parseObject(
						Base64Coder.decodeString(sAccountInfo),
						new TypeReference<TSDKUserData>() {
						});
			}

		}
	}

	/**
	 * Same encoding as `restoreAccount`, except that it first sets the login flag to true, which
	 * makes `getSDKIsLogout` return false.
	 */
	private void addUserAccount() {
		if (mSDKUserAccountData != null) {
			mSDKUserAccountData.setLogin(true);
			String dataString = Base64Coder.encodeString(JSON
					.toJSONString(mSDKUserAccountData));
			File file = FileUtil.getFileFromAppRoot(USER_ACCOUNT);
			FileUtil.copy(dataString.getBytes(), file);
		}
	}

	private void readHistoryData() {
		File file = FileUtil.getFileFromAppRoot(USER_HISTORY);
		byte[] dataByte = FileUtil.getDataFromFile(file);
		if (dataByte != null) {
			String historyData = new String(dataByte);
			Log.e(TAG, "enter here historyData length = " + historyData.length());
			// Same handling as `readUserInfo`: a missing file leaves the history null, and an
			// empty file sets it to null.
			if (historyData == null || historyData.isEmpty()) {
				mSDKHistoryData = null;
			} else {
				mSDKHistoryData = JSON.parseObject(
						Base64Coder.decodeString(historyData),
						new TypeReference<TSDKUserHistoryData>() {
						});
			}

		}
	}

	/**
	 * Rewrites the account file from memory without touching the login flag. Each mutator that
	 * changes the account calls it to keep the file in sync.
	 */
	private void restoreAccount() {
		if (mSDKUserAccountData != null) {
			String dataString = Base64Coder.encodeString(JSON
					.toJSONString(mSDKUserAccountData));
			File file = FileUtil.getFileFromAppRoot(USER_ACCOUNT);
			FileUtil.copy(dataString.getBytes(), file);
		}
	}

	private void addHistory() {
		// 判断是否是多啦登录
		if (mLoginPlatForm == TYPE_PLATFORM_DUOLA && !getId().isEmpty()
				&& !getPwd().isEmpty()) {
			if (mSDKHistoryData == null) {
				mSDKHistoryData = new TSDKUserHistoryData();
				Map<String, String> historyMap = new HashMap<String, String>();
				mSDKHistoryData.setHistory(historyMap);
			}
			// An existing entry is left as it is, so a new password for a known id is not recorded
			// here. The file is written only when an entry is added.
			if (!mSDKHistoryData.getHistory().containsKey(getId())) {
				mSDKHistoryData.getHistory().put(getId(), getPwd());
				// 如果成功登录多啦登录，则需要将该信息写入文件
				String dataString = Base64Coder.encodeString(JSON
						.toJSONString(mSDKHistoryData));
				File file = FileUtil.getFileFromAppRoot(USER_HISTORY);
				FileUtil.copy(dataString.getBytes(), file);
			}

		}
	}

	private void restoreHistory() {
		if (mSDKHistoryData != null) {
			String dataString = Base64Coder.encodeString(JSON
					.toJSONString(mSDKHistoryData));
			File file = FileUtil.getFileFromAppRoot(USER_HISTORY);
			FileUtil.copy(dataString.getBytes(), file);
		}
	}

	/**
	 * Unlike `getSDKLoginMapParam`, a missing key returns the map's null rather than "".
	 */
	public String getLoginMapParam(String key) {
		if (mSDKUserLoginInfo == null) {
			return "";
		} else {
			return mSDKUserLoginInfo.getLoginData().get(key);
		}
	}

	/**
	 * An empty password is ignored. This method requires `mSDKUserAccountData` to exist.
	 */
	public void afterChangePwdSucceed(String newPwd) {
		if (!newPwd.isEmpty()) {
			mSDKUserAccountData.setSPwd(newPwd);
			restoreAccount();

			String curUsername = mSDKUserAccountData.getSUin();
			String phone = getLoginMapParam("phone");
			// If the account was signed in by phone, history may be keyed by username. For
			// example, with phone "86123" and uin "123", `endsWith` holds and the username entry
			// is updated. The phone entry is updated too, whenever it exists.
			boolean bPhone = phone != null && phone.endsWith(curUsername);
			if (bPhone) {
				curUsername = getLoginMapParam("username");
			}
			if (mSDKHistoryData != null && mSDKHistoryData.getHistory().containsKey(curUsername)) {
				mSDKHistoryData.getHistory().put(curUsername, newPwd);
			}
			if (mSDKHistoryData != null && mSDKHistoryData.getHistory().containsKey(phone)) {
				mSDKHistoryData.getHistory().put(phone, newPwd);
			}

			restoreHistory();

		}
	}

	/**
	 * Requires an active SDK login, because the final put dereferences `mSDKUserLoginInfo`.
	 */
	public void afterBindPhoneSucceed(boolean bBind, String phonenum) {
		// false-解绑，true-绑定
		String phone = getLoginMapParam("phone");
		if (!bBind && mSDKHistoryData != null && mSDKHistoryData.getHistory().containsKey(phone)) {
			// 解绑操作,从历史记录中移除
			// 手机号就是以前的名称，需要切换成username
			if (phone.equalsIgnoreCase(mSDKUserAccountData.getSUin())) {
				mSDKUserAccountData.setSUin(getLoginMapParam("username"));
				restoreAccount();
			}
			mSDKHistoryData.getHistory().remove(phone);
			// The index map is optional in the history object, so it is checked for null before
			// removal.
			if (mSDKHistoryData.getHistoryIdxMap() != null) {
				mSDKHistoryData.getHistoryIdxMap().remove(phone);
			}
			restoreHistory();
		}

		// Runs for both bind and unbind, so after an unbind the map holds `phonenum` as passed.
		mSDKUserLoginInfo.loginData.put("phone", phonenum);

	}

	/**
	 * After this call `getSDKIsLogout` returns true, so `autoLogin` does nothing until the next
	 * successful SDK login.
	 */
	public void logout() {
		if (mSDKUserAccountData != null) {
			mSDKUserAccountData.setLogin(false);
		}
		restoreAccount();
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		this.mPhone = phone;
	}

	/**
	 * Password reset by phone. The new password is also kept in `logoutSavePwd`. Only a history
	 * entry keyed by that phone is updated, but the history file is rewritten whenever a history
	 * exists.
	 */
	public void afterFindPwdSucceed(String phone, String resetPwd) {
		if (!resetPwd.isEmpty()) {
			if (mSDKUserAccountData != null) {
				mSDKUserAccountData.setSPwd(resetPwd);
				this.logoutSavePwd = resetPwd;
				restoreAccount();
			}

			if (mSDKHistoryData != null && mSDKHistoryData.getHistory().containsKey(phone)) {
				mSDKHistoryData.getHistory().put(phone, resetPwd);
			}

			restoreHistory();
		}
	}

	/**
	 * Has no effect while no profile is cached.
	 */
	public void setSex(int id) {

		if (mUserLoginInfo != null) {
			mUserLoginInfo.setISex(id);
		}
	}

	public int getSex() {
		if (mUserLoginInfo == null) {
			return SEX_UNKNOW;
		} else {
			return mUserLoginInfo.getISex();
		}
	}

	/**
	 * 添加数据改变事件
	 */
	public void addUpdateDataEvent(UserCenterUpdateData data) {
		if (data != null) {
			mUpdateDataHandle.add(data);
		}
	}

	public void removeUpdateDataEvent(UserCenterUpdateData data) {
		if (data != null) {
			mUpdateDataHandle.remove(data);
		}
	}

	/**
	 * Calls every registered listener in registration order on the calling thread.
	 */
	public void notifyDataChangeEvent() {
		for (UserCenterUpdateData data : mUpdateDataHandle) {
			data.updateData();
		}
	}

	/**
	 * 添加退出登陆事件
	 */
	public void addQuitLoginEvent(UserCenterQuitLogin data) {
		if (data != null) {
			mQuitLoginHandle.add(data);
		}
	}

	public void removeQuitLoginEvent(UserCenterQuitLogin data) {
		if (data != null) {
			mQuitLoginHandle.remove(data);
		}
	}

	/**
	 * 网络请求总入口,生成key，加入到map
	 */
	public void addTask(int iCmd, Context context, String sInput,
			boolean needSign, UserCenterCallBack mCallBack) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cmd", "" + iCmd);
		String key = createKey("" + iCmd + "and");
		addCallBack(key, mCallBack);

		ProtocalTransfer fetcher = new ProtocalTransfer(context);
		fetcher.setHttpKey(key);
		fetcher.setCmd(iCmd);

		// The getter is passed as its own handler. `sInput` is the prebuilt post body, and
		// `needSign` controls signing.
		fetcher.fetchDataAndDo(params, fetcher, needSign, sInput);
	}

	/**
	 * Both SDK objects are set to null before reading, so a missing file leaves them null instead
	 * of stale. `mUserLoginInfo` is also set to null so that `getUserData` re-parses preferences
	 * instead of returning the cache.
	 */
	private void initData() {
		mSDKUserAccountData = null;
		mSDKHistoryData = null;

		readUserInfo();
		readHistoryData();

		mUserLoginInfo = null;
		mUserLoginInfo = getUserData();
	}

	/*
	 * 登录成功后的流程
	 */
	private void affterLoginSucceed() {
		mIsLogin = true;

		SharedPreferences.Editor editorName = shareUserData.edit();
		editorName.putBoolean(USER_IS_LOGIN_KEY, mIsLogin);

		// Only platform 0 (own account) stores id and password in preferences. Third-party logins
		// store their data under `USE_OTHER_PLATFORM_USERDATA` instead.
		if (mLoginPlatForm == 0) {
			editorName.putString(USE_ID_KEY, mId);
			editorName.putString(USE_PWD_KEY, mPwd);
		}

		editorName.putInt(USE_LOGIN_PLATFORM_KEY, mLoginPlatForm);
		editorName.commit();

		// Data is reloaded after commit so the cache reflects what was just written, then the
		// derived lists are cleared and each quit-login listener is invoked.
		initData();
		clearCache();

		for (UserCenterQuitLogin data : mQuitLoginHandle) {
			if (data != null) {
				data.quitLogin();
			}
		}
	}

	/**
	 * 生成key
	 */
	private String createKey(String type) {
		// Two keys made with the same prefix within one millisecond are equal, and the later
		// `addCallBack` then replaces the earlier callback. For example, "login" at time 1234
		// gives "login1234".
		return type + String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 消息callBack
	 */
	private void notifyEvent(String key, Object msg) {
		// Responses with unknown keys are ignored, including those whose request passed a null
		// callback. Removing the entry after delivery keeps each callback one-shot.
		if (UserCenterCallbackList.containsKey(key)) {
			UserCenterCallbackList.get(key).sendMsgCallBack(msg);
			UserCenterCallbackList.remove(key);
		}
	}

	/**
	 * 添加key和callback
	 */
	private void addCallBack(String key, UserCenterCallBack callBack) {
		if (callBack != null) {
			UserCenterCallbackList.put(key, callBack);
		}
	}

	/**
	 * 设置收藏应用列表
	 */
	public void setCollectAppList(Vector<TUserAppInfo> list) {
		if (mUserLoginInfo != null && list != null) {
			Vector<TFavorGroupInfo> mFavorApp = new Vector<TFavorGroupInfo>();
			TFavorGroupInfo favorInfo = new TFavorGroupInfo();
			favorInfo.VGroupList = list;
			mFavorApp.add(favorInfo);

			mUserLoginInfo.setVFavorApp(mFavorApp);

			mCollectListInfos = null;
		}
	}

	/**
	 * Only group 0 is returned, matching the single group written by `setCollectAppList`.
	 */
	public TFavorGroupInfo getCollectAppList() {
		if (mUserLoginInfo != null && mUserLoginInfo.getVFavorApp() != null
				&& mUserLoginInfo.getVFavorApp().size() > 0) {
			return mUserLoginInfo.getVFavorApp().get(0);
		} else {
			return null;
		}

	}

	public void setCollectAppListInfo(List<RankAppInfo> list) {
		mCollectListInfos = list;
	}

	public List<RankAppInfo> getCollectAppListInfo() {
		return mCollectListInfos;
	}

	/**
	 * 设置下载应用列表
	 */
	public void setDownLoadAppList(Vector<TUserAppInfo> list) {
		if (mUserLoginInfo != null && list != null) {
			mUserLoginInfo.setVHistoryApp(list);
			mDownLoadListInfos = null;
		}
	}

	/**
	 * An empty history vector is reported as null, the same as when there is no history.
	 */
	public Vector<TUserAppInfo> getDownLoadList() {
		if (mUserLoginInfo != null && mUserLoginInfo.getVHistoryApp() != null
				&& mUserLoginInfo.getVHistoryApp().size() > 0) {
			return mUserLoginInfo.getVHistoryApp();
		} else {
			return null;
		}
	}

	public void setDownLoadListInfo(List<RankAppInfo> list) {
		mDownLoadListInfos = list;
	}

	public List<RankAppInfo> getDownLoadListInfo() {
		return mDownLoadListInfos;
	}

	/**
	 * 清空所有缓存
	 */
	private void clearCache() {
		mDownLoadListInfos = null;
		mCollectListInfos = null;
		mGiftListInfos = null;
	}

	/**
	 * 我的礼包列表
	 */
	public Vector<TGameGiftInfo> getGiftList() {

		if (mUserLoginInfo != null && mUserLoginInfo.getVGameGIft() != null
				&& mUserLoginInfo.getVGameGIft().size() > 0) {
			return mUserLoginInfo.getVGameGIft();
		} else {
			return null;
		}

	}

	public List<RankAppInfo> getGiftListInfo() {
		return mGiftListInfos;
	}

	public void setGiftListInfo(List<RankAppInfo> info) {
		mGiftListInfos = info;
	}

	/**
	 * 添加我的礼包
	 */
	public void addMyGift(TGameGiftInfo data) {
		Vector<TGameGiftInfo> list = mUserLoginInfo.getVGameGIft();
		if (list != null) {
			for (TGameGiftInfo info : list) {
				if (info.getIGameId() == data.getIGameId()) {
					list.remove(info);
					// The loop stops right after removing, because continuing a for-each over a
					// modified Vector would throw.
					break;
				}
			}
			list.insertElementAt(data, 0);
			mGiftListInfos = null;
		}
	}

	/**
	 * 根据ID获取礼包信息
	 * 
	 * @param id
	 * @return
	 */
	public TGameGiftInfo getGameGift(int id) {
		Vector<TGameGiftInfo> list = getGiftList();

		if (list != null) {
			for (TGameGiftInfo tGameGiftInfo : list) {
				if (tGameGiftInfo.getIGameId() == id) {
					return tGameGiftInfo;
				}
			}
		}

		return null;
	}

	/**
	 * The cache is set to null before reading back so that `getUserData` parses the new JSON. An
	 * empty string leaves the profile null.
	 */
	public void saveUserData(String json) {
		mUserLoginInfo = null;

		SharedPreferences.Editor userData = shareUserData.edit();
		userData.putString(USER_DATA_KEY, json);
		userData.commit();

		mUserLoginInfo = getUserData();
		clearCache();
	}

	/**
	 * 登陆接口出错处理
	 */
	private void LogingNetworkError() {
		mIsLogin = false;

		SharedPreferences.Editor userIslogin = shareUserData.edit();
		userIslogin.putBoolean(USER_IS_LOGIN_KEY, mIsLogin);
	}

	/**
	 * Clears password, platform, third-party data and the profile in a single commit. `USE_ID_KEY`
	 * is kept, so the last id remains stored.
	 */
	public void quitLogin() {
		mIsLogin = false;

		SharedPreferences.Editor userIslogin = shareUserData.edit();
		userIslogin.putBoolean(USER_IS_LOGIN_KEY, mIsLogin);

		// 第三方登录平台信息及用户名密码清空
		mPwd = "";
		userIslogin.putString(USE_PWD_KEY, "");
		mLoginPlatForm = TYPE_PLATFORM_DUOLA;
		userIslogin.putInt(USE_LOGIN_PLATFORM_KEY, TYPE_PLATFORM_DUOLA);
		userIslogin.putString(USE_OTHER_PLATFORM_USERDATA, "");

		mUserLoginInfo = null;
		userIslogin.putString(USER_DATA_KEY, "");

		userIslogin.commit();

		// 移除sina的保存
		ShareSDKTools.getInstance();
		// Removes the stored Sina Weibo authorization so the next Weibo sign-in starts fresh.
		Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
		plat.getDb().removeAccount();

		for (UserCenterQuitLogin data : mQuitLoginHandle) {
			if (data != null) {
				data.quitLogin();
			}
		}

	}

	/**
	 * True only when a saved account exists and its login flag is false. With no saved account it
	 * returns false, so `autoLogin` still goes ahead.
	 */
	public boolean getSDKIsLogout() {
		if (mSDKUserAccountData != null && !mSDKUserAccountData.isLogin()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	public String getId() {
		if (mSDKUserAccountData == null) {
			return "";
		} else {
			return mSDKUserAccountData.getSUin();
		}

	}

	/**
	 * 获取密码
	 * 
	 * @return
	 */
	public String getPwd() {
		if (mSDKUserAccountData == null) {
			return "";
		} else {
			return mSDKUserAccountData.getSPwd();
		}

	}

	/**
	 * 判断是否已经登陆
	 * 
	 * @return
	 */
	public boolean getIsLogin() {

		return mIsLogin;
	}

	/**
	 * 当前应用是否被收藏
	 * 
	 * @param id
	 * @return
	 */
	public boolean getIsCollect(long id) {

		if (getIsLogin()) {

			TFavorGroupInfo temp = getCollectAppList();

			if (temp != null) {
				if (temp != null && temp.getVGroupList() != null
						&& temp.getVGroupList().size() != 0) {
					for (TUserAppInfo info : temp.getVGroupList()) {
						if (info.getSAppId().equals(String.valueOf(id))) {
							return true;
						}
					}
				}
			}

		}

		return false;
	}

	/**
	 * Both accessors require a cached profile and dereference it directly.
	 */
	public String getmUin() {

		return mUserLoginInfo.getSUin();
	}

	public String getSSid() {

		return mUserLoginInfo.getSSid();
	}

	/**
	 * 获取用户数据
	 * 
	 * @return
	 */
	public TUserData getUserData() {

		TUserData userLoginResult = null;
		if (mUserLoginInfo != null) {
			userLoginResult = mUserLoginInfo;
		} else {
			String userData = shareUserData.getString(USER_DATA_KEY, "");

			if (userData != null && !userData.equals("")) {
				userLoginResult = JSON.parseObject(userData,
						new TypeReference<TUserData>() {
						});
			}
		}
		return userLoginResult;
	}

	/**
	 * 登陆
	 */
	public void login(Context context, String id, String pwd,
			UserCenterCallBack callBack) {
		// Setting SELF here is what makes `affterLoginSucceed` persist the id and password.
		mLoginPlatForm = TYPE_PLATFORM_SELF;
		String key = createKey("login");
		loginProtocol(key, context, id, pwd, callBack, TYPE_LOGIN, null);
	}

	/**
	 * 注册
	 */
	public void register(Context context, String id, String pwd,
			UserCenterCallBack callBack) {
		String key = createKey("register");
		loginProtocol(key, context, id, pwd, callBack, TYPE_REGISTER, null);
	}

	/**
	 * 登录协议和注册协议
	 */
	private void loginProtocol(String key, Context context, String id,
			String pwd, UserCenterCallBack callBack, int type,
			Map<String, String> userMap) {
		mPwd = pwd;
		mId = id;
		TClinetRegLogIn logInfo = new TClinetRegLogIn();
		logInfo.IType = type;
		logInfo.SPwd = Utils.encryptionPwd(id, pwd);
		logInfo.SUserName = id;
		logInfo.MInfo.put("deviceId",
				DeviceInfoUtil.getDeviceId(PelmevexApplication.getInstance()));

		// 第三方登录数据
		if (userMap != null && userMap.size() > 0) {
			for (String player : userMap.keySet()) {
				logInfo.MInfo.put(player, userMap.get(player));
			}
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "" + type);

		UserCenterLoginGetter user = new UserCenterLoginGetter(context);
		user.setHttpKey(key);
		// The callback is registered before the request so the response event can find it.
		addCallBack(key, callBack);

		user.fetchDataAndDo(params, user, false, logInfo);
	}

	/**
	 * 请求验证码
	 */
	public void sendAuthCode(Context context, String id,
			UserCenterCallBack callBack) {
		String key = createKey("authCode");

		RequestAuthCodeGetter sendGt = new RequestAuthCodeGetter(context);
		sendGt.setHttpKey(key);
		TClinetUserIn data = new TClinetUserIn();
		data.SUin = id;
		data.MInfo.put("deviceId",
				DeviceInfoUtil.getDeviceId(PelmevexApplication.getInstance()));

		addCallBack(key, callBack);
		// This request takes no parameter map. The user id and device id travel in the body
		// object.
		sendGt.fetchDataAndDo(null, sendGt, false, data);
	}

	/**
	 * 修改用户信息
	 */
	public void modifyUserData(Context context,
			Map<Integer, String> mParamIn, UserCenterCallBack callBack) {
		String key = createKey("modify");

		UserCenterModifyDataGetter getter = new UserCenterModifyDataGetter(
				context);
		getter.setHttpKey(key);
		ModifyUserDataIn dataIn = new ModifyUserDataIn();
		dataIn.MParamIn = mParamIn;
		// Requires a stored profile, because `getUserData()` is dereferenced here. `SUin`/`SSid`
		// are filled only from the cached profile.
		dataIn.MInfo.put("uin", UserCenterManager.getInstance().getUserData()
				.getSUin());
		dataIn.MInfo.put("deviceId",
				DeviceInfoUtil.getDeviceId(PelmevexApplication.getInstance()));

		if (mUserLoginInfo != null) {
			dataIn.SUin = mUserLoginInfo.getSUin();
			dataIn.SSid = mUserLoginInfo.getSSid();
		}

		addCallBack(key, callBack);
		getter.fetchDataAndDo(null, getter, false, dataIn);
	}

	/**
	 * 修改应用列表
	 */
	public void modifyAppList(Context context, int IOptType, int IAppListType,
			int IGroupId, String SAppId, UserCenterCallBack callBack) {
		// When no profile is cached, nothing is sent and the callback is never invoked.
		if (mUserLoginInfo != null) {
			String key = createKey("modifyAppList");
			ModifyApppListGetter getter = new ModifyApppListGetter(context);
			getter.setHttpKey(key);
			ModifyAppListIn dataIn = new ModifyAppListIn();
			dataIn.SUin = mUserLoginInfo.getSUin();
			dataIn.SSid = mUserLoginInfo.getSSid();
			dataIn.IOptType = IOptType;
			dataIn.IAppListType = IAppListType;
			dataIn.IGroupId = IGroupId;
			dataIn.SAppId = SAppId;
			dataIn.MInfo
					.put("deviceId", DeviceInfoUtil
							.getDeviceId(PelmevexApplication.getInstance()));
			addCallBack(key, callBack);
			getter.fetchDataAndDo(null, getter, false, dataIn);
		}
	}

	/**
	 * 自动登陆
	 */

	public void autoLogin() {
		if (!getSDKIsLogout()) {
			// The platform is always forced to DUOLA here, so this path takes only the DUOLA
			// branch of `autoLoginByOther`.
			mLoginPlatForm = TYPE_PLATFORM_DUOLA;
			autoLoginByOther(mLoginPlatForm);
		}
	}

	/**
	 * 登陆时收到费法请求处理
	 */
	public boolean dealLoginOverdue(Activity context, int msgRet,
			boolean isFinishActi) {
		boolean isLoginOver = false;

		// Only session codes 21 to 23 act. Any other code returns false and leaves state
		// unchanged.
		if (msgRet == UserCenterManager.RET_SESSION_ERROR
				|| msgRet == UserCenterManager.RET_SESSION_EXPIRE
				|| msgRet == UserCenterManager.RET_SESSION_LOGIN_OTHER) {
			isLoginOver = true;

			if (msgRet == UserCenterManager.RET_SESSION_LOGIN_OTHER)
			{
				Toast.makeText(context, R.string.login_other, Toast.LENGTH_SHORT)
						.show();
			} else // 未登陆异常
			{
				Toast.makeText(context, R.string.session_error,
						Toast.LENGTH_SHORT).show();
			}

			// 跳转登陆界面
			Intent intent = new Intent();
			// The login screen is started before `quitLogin` clears state. The current activity is
			// then finished only when requested.
			intent.setClass(context, UserLoginActivity.class);

			context.startActivity(intent);
			quitLogin();

			if (isFinishActi && context != null) {
				context.finish();
			}
		}

		return isLoginOver;
	}

	/**
	 * Uses the same three codes as `dealLoginOverdue` but only shows a toast, with no navigation
	 * or logout.
	 */
	public boolean loginErrorMesg(Context context, int msgRet) {

		boolean isLoginOver = true;

		switch (msgRet) {
		case UserCenterManager.RET_SESSION_ERROR:
			Toast.makeText(context, R.string.session_error, Toast.LENGTH_SHORT)
					.show();
			break;

		case UserCenterManager.RET_SESSION_LOGIN_OTHER:
			Toast.makeText(context, R.string.login_other, Toast.LENGTH_SHORT)
					.show();
			break;

		case UserCenterManager.RET_SESSION_EXPIRE:
			Toast.makeText(context, R.string.session_error, Toast.LENGTH_SHORT)
					.show();

			break;

		default:
			isLoginOver = false;
			break;
		}
		return isLoginOver;
	}

	/**
	 * 第三方平台登录成功后需要自动登录协议
	 */
	public void AfterLoginSuccessByOther(
			OtherPlatformLoginUserInfo OtherLogInfo, UserCenterCallBack callBack) {
		// Null input is ignored. The user info is saved as JSON before the request, which enables
		// later automatic login and the QQ token replay.
		if (OtherLogInfo != null) {
			String key = createKey("loginOtherPlatform");
			mLoginPlatForm = OtherLogInfo.getPlatfromType();

			// 数据保存单机
			String data = JSON.toJSONString(OtherLogInfo);
			SharedPreferences.Editor userIslogin = shareUserData.edit();
			userIslogin.putString(USE_OTHER_PLATFORM_USERDATA, data);
			userIslogin.commit();

			// For example, a QQ user is sent as "platform"="1", with sex as its decimal code.
			Map<String, String> userMap = new HashMap<String, String>();
			userMap.put(CLIENT_USRT_ENTER_PLATFORM, ""
					+ OtherLogInfo.getPlatfromType());
			userMap.put(CLIENT_USRT_ENTER_NICK, OtherLogInfo.getName());
			userMap.put(CLIENT_USRT_ENTER_SEX, OtherLogInfo.getSex() + "");
			userMap.put(CLIENT_USRT_ENTER_AVATAR, OtherLogInfo.getAvatar());

			// Third-party logins send the open id as user name with an empty password, using login
			// type 2.
			loginProtocol(key, PelmevexApplication.getInstance(),
					OtherLogInfo.getOpenID(), "", callBack,
					TYPE_OTHERPLATFORM_LOGIN, userMap);

		}
	}

	/**
	 * 自动登陆第三方平台
	 */
	public void autoLoginByOther(int loginType) {
		String userData = shareUserData
				.getString(USE_OTHER_PLATFORM_USERDATA, "");

		// Does nothing unless third-party data was saved by `AfterLoginSuccessByOther`.
		// `quitLogin` clears that data. The parsed record is used only by the QQ branch, which
		// replays its saved token.
		if (userData != null && !userData.equals("")) {
			OtherPlatformLoginUserInfo OtherUserData = JSON.parseObject(
					userData, OtherPlatformLoginUserInfo.class);
			switch (loginType) {
			case TYPE_PLATFORM_QQ:
				autoLoginQQ(OtherUserData);
				break;

			case TYPE_PLATFORM_WEIXIN:
				autoLoginWeChat();
				break;

			case TYPE_PLATFORM_SINAWEIBO:
				autoLoginWeibo();
				break;

			case TYPE_PLATFORM_DUOLA:
				autoLoginDuola();
				break;
			}
		}
	}

	private void autoLoginDuola() {
		// Needs both a saved id and password from the account file. Otherwise no request is made.
		if (!getInstance().getId().isEmpty()
				&& !getInstance().getPwd().isEmpty()) {
			// 多啦登录接口
			TLoginParamIn _req = new TLoginParamIn();
			_req.setUid(getInstance().getId());
			_req.setPwd(getInstance().getPwd());
			// Role index 0 is sent, and the request is signed because `needSign` is true.
			_req.setIRoleIndex(0);
			int iCmd = EN_CMD._CMD_DO_LOGIN;
			String sInputString = ProtocalData.getInstance().genPostString(iCmd,
					_req);
			getInstance().addTask(iCmd, PelmevexApplication.getInstance(),
					sInputString, true, new UserCenterCallBack() {

						@Override
						public void sendMsgCallBack(Object msg) {
							BaseSDKResponse rsp = (BaseSDKResponse) msg;
							int iCmd = rsp.getCmd();
							Logger.getLogger("UserCenterManager").error(
									"enter here mCallBack | "
											+ rsp.getResponseRetCode());
							// Only a successful DO_LOGIN response continues, by replaying it as a
							// third-party login of platform 4.
							if (rsp.getResponseRetCode() == 0) {
								if (iCmd == EN_CMD._CMD_DO_LOGIN) {
									OtherPlatformLoginUserInfo mUserInfo = new OtherPlatformLoginUserInfo();
									mUserInfo
											.setPlatfromType(UserCenterManager.TYPE_PLATFORM_DUOLA);
									// Token and username are read from `mSDKUserLoginInfo`, which
									// only `afterSDKLoginSucceed` sets. While it is null, both
									// values are "".
									mUserInfo
											.setOpenID(UserCenterManager
													.getInstance()
													.getSDKLoginMapParam(
															"token"));
									mUserInfo
											.setName(UserCenterManager
													.getInstance()
													.getSDKLoginMapParam(
															"username"));
									mUserInfo
											.setSex(UserCenterManager
													.getInstance().getSex());
									mUserInfo.setAvatar("");
									UserCenterManager.getInstance()
											.AfterLoginSuccessByOther(mUserInfo,
													null);
								}
							}
						}
					});
		}
	}

	/**
	 * 自动登陆WeChat
	 */
	private void autoLoginWeChat() {
		ShareSDKTools.getInstance();
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		// The stored WeChat account is removed before `showUser`, so each call asks for
		// authorization again. Errors and cancellations are ignored.
		plat.getDb().removeAccount();
		plat.SSOSetting(false);

		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {

			}

			@Override
			public void onComplete(Platform plat, int arg1,
					HashMap<String, Object> data) {

				PlatformDb platDB = plat.getDb();

				OtherPlatformLoginUserInfo mUserInfo = new OtherPlatformLoginUserInfo();
				if (mUserInfo != null && platDB != null) {
					mUserInfo.setOpenID(platDB.getUserId());
					mUserInfo.setAccessToken(platDB.getToken());
					mUserInfo.setExpiresIn(platDB.getExpiresIn() + "");
					mUserInfo.setPlatfromType(TYPE_PLATFORM_WEIXIN);
					mUserInfo
							.setSex(UserCenterManager.getInstance().changeSex(
									platDB.getUserGender()));
					mUserInfo.setName(platDB.getUserName());
					// Reads "headimgurl" from the returned user map. `toString` requires that key
					// to be present.
					mUserInfo.setAvatar(data.get("headimgurl").toString());

					AfterLoginSuccessByOther(mUserInfo, null);
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {

			}
		});
		plat.showUser(null);
	}

	/**
	 * 自动登陆新浪微博
	 */
	private void autoLoginWeibo() {
		ShareSDKTools.getInstance();
		// Unlike WeChat, the stored Weibo account is kept here. `quitLogin` is where it is
		// removed.
		Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
		plat.SSOSetting(false);
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {

			}

			@Override
			public void onComplete(Platform plat, int arg1,
					HashMap<String, Object> data) {
				PlatformDb platDB = plat.getDb();

				OtherPlatformLoginUserInfo mUserInfo = new OtherPlatformLoginUserInfo();
				if (platDB != null) {
					mUserInfo.setOpenID(platDB.getUserId());
					mUserInfo.setAccessToken(platDB.getToken());
					mUserInfo.setExpiresIn(platDB.getExpiresIn() + "");
					mUserInfo.setPlatfromType(TYPE_PLATFORM_SINAWEIBO);
					mUserInfo
							.setSex(UserCenterManager.getInstance().changeSex(
									platDB.getUserGender()));
					mUserInfo.setName(platDB.getUserName());
					// Reads "profile_image_url" from the returned user map. `toString` requires
					// that key to be present.
					mUserInfo
							.setAvatar(data.get("profile_image_url").toString());
					AfterLoginSuccessByOther(mUserInfo, null);
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {

			}
		});
		plat.showUser(null);
	}

	/**
	 * 自动登陆QQ
	 */
	private void autoLoginQQ(final OtherPlatformLoginUserInfo userInfo) {
		IUiListener listener = new IUiListener() {

			@Override
			public void onError(UiError arg0) {

			}

			@Override
			public void onComplete(Object arg0) {

				JSONObject jo = null;

				if (arg0 != null) {
					try {
						jo = (JSONObject) arg0;
						int ret = jo.getInt("ret");

						// Only ret 0 updates the profile. Any JSON error is caught and ignored, so
						// no login follows.
						if (ret == 0) {
							String nickName = jo.getString("nickname");
							String gender = jo.getString("gender");
							// Turns escaped slashes into plain ones. For example, "a\/b" becomes
							// "a/b".
							String avatar = jo.getString("figureurl_qq_2")
									.replace("\\/", "/");
							if (userInfo != null) {
								userInfo.setName(nickName);
								userInfo.setSex(changeSex(gender));
								userInfo.setAvatar(avatar);
							}
							AfterLoginSuccessByOther(userInfo, null);

						}
					} catch (Exception e) {

					}
				}

			}

			@Override
			public void onCancel() {

			}
		};
		Tencent qq = Tencent.createInstance("YOUR_QQ_APP_ID",
				PelmevexApplication.getInstance());
		qq.setOpenId(userInfo.getOpenID());
		qq.setAccessToken(userInfo.getAccessToken(), userInfo.getExpiresIn());
		UserInfo info = new UserInfo(PelmevexApplication.getInstance(),
				qq.getQQToken());
		info.getUserInfo(listener);

	}

	/**
	 * 是否显示昵称，仅第三方平台登录时显示
	 * 
	 * @return
	 */
	public boolean isShowNick() {
		// Platforms 0 (own account) and 4 (DUOLA) hide the nickname. QQ, WeChat and Weibo show it.
		if (mLoginPlatForm == 0 || mLoginPlatForm == 4) {
			return false;
		} else {
			return true;
		}
	}

}
