/*
 * Runs every user login flow (phone code, one-click token, account or stored token, abnormal-login
 * verification, open-platform) plus logout, all through one lazily created singleton. Each login
 * entry returns early while KKCommon.isRecentlyStarted() is true, otherwise sets the start flag
 * and submits a request to HttpTaskManager. Its result callback runs handleLoginResult on code 0,
 * stores credentials in the shared CommonSetting and KKService, and handles the 1130108, 1130121
 * and 1130120 codes. It then clears the start flag and posts result messages through
 * HttpMessageDump, so listeners see the new account data before the -65501 success message.
 */
package com.galmeto.kkcommon.login;

import android.text.TextUtils;

import com.galmeto.complib.router.Router;
import com.galmeto.compservice.im.IMService;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.compservice.meshowfragment.MeshowFragmentService;
import com.galmeto.kkbasiclib.KKDefine;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommon;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.sns.filter.HttpFilterManager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.LoginParser;
import com.galmeto.kkcommon.sns.http.parser.OpenplatformRegisterParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetDynAndMatchCountReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetNewMessageCountReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.LoginReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.LoginVerifyReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.LogoutReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.OneClickLoginReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.OpenplatformRegisterReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.PhoneLoginReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.TimeHeartBeatReq;
import com.galmeto.kkcommon.struct.LoginBlackDesc;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.OpenPlatformUserInfo;
import com.galmeto.kkcommon.struct.abnormalLoginParam;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;

import java.io.Serializable;

import org.json.JSONObject;

public class LoginManager {
	/**
	 * Log tag for this class, used by the guard log lines and handleLoginResult.
	 */
	private final String tag = LoginManager.class.getSimpleName();
	private static LoginManager instance;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}
	
	/**
	 * 手机号登录，先解析手机号再提交登录请求
	 * */
	public void loginByPhone(String phoneNumber, String validateCode) {
		// Guard shared by every login entry: while a login is marked as started the call does
		// nothing but log. Each result handler calls setStartTime(false), which lets the next
		// attempt through.
		if (KKCommon.isRecentlyStarted()) {
			Log.logDoTaskMsgIn(tag, "isLogining true");
			return;
		}

     // 开始生命周期
		KKCommon.setStartTime(true);

		// 清空上次登录数据
		CommonSetting.getInstance().setToken(null);
		
		// The number is resolved asynchronously; the resolved value is the account sent to the
		// server, while the raw input is kept for the blocked-account comparison in
		// onPhoneLoginResult.
		Util.resolvePhoneOrCard(phoneNumber, number -> phoneLogin(validateCode, phoneNumber, number));
	}

	/**
	 * Submits the phone login request; the response goes to onPhoneLoginResult with both the
	 * resolved and the raw number.
	 */
	private void phoneLogin(String validateCode, String phoneNumber, String resolvePhoneOrCard) {
		HttpTaskManager.getInstance().submit(new PhoneLoginReq(resolvePhoneOrCard, validateCode, parser -> {
			onPhoneLoginResult(resolvePhoneOrCard, phoneNumber, parser);
		}));
	}

	/**
	 * On code 0 it saves the profile and credentials. On 1130108 it shows the blocked dialog, on
	 * 1130121 the registered dialog, and on 1130120 a toast. Every code then clears the start flag
	 * and dispatches type 40001011 with newUser, false for one-click and the password, which stays
	 * null unless saving produced credentials.
	 */
	private void onPhoneLoginResult(String resolvePhoneOrCard, String phoneNumber, OpenplatformRegisterParser parser) throws Exception {
		String password = null;
		if (parser.getResultCode() == 0){
			// Runs before the visitor-id comparison below, so CommonSetting already holds the
			// newly saved profile when its user id is read.
			handleLoginResult(parser.getResultCode(), parser.nameCard, parser.token,parser.loginId, -4);
			// 如果登录成功,刷新uid
			CommonSetting.getInstance().setUid("", -1);

			password = saveAccountInfo(parser, resolvePhoneOrCard, -5);
			// String.valueOf never yields null, so a missing visitor id (null from getString)
			// never matches and the 25/2410 event is only recorded when both ids are equal
			// strings.
			if (TextUtils.equals(KKSpUtil.getSp().getString(KKDefine.ConfigKey.visitorIdKey,null),String.valueOf(CommonSetting.getInstance().getUserId()))){
				MeshowUtilActionEvent.insertNormalPage(null,"25","2410");
			}
			// -270 is only sent when the server flags the user as new (newUser == 1).
			if (parser.newUser == 1){
				HttpMessageDump.getInstance().sendNow(-270);
			}
		}else if (parser.getResultCode() == 1130108l) {
			// True when the entered number differs from the stored phone number; handleBlackDesc
			// then only shows the dialog, while a matching number also forces Util.logoutUser.
			boolean autoLogin = !phoneNumber.equals(CommonSetting.getInstance().getPhoneNum());
			handleBlackDesc(parser.blackDesc,autoLogin);
			}else if (parser.getResultCode() == 1130121L){
				showRegisteredDialog(parser.userId,parser.token);
			}else if (parser.getResultCode() == 1130120L){
				Util.showToastById(R.string.O0O);
			}
        KKCommon.setStartTime(false);
			dispatchMessage(parser.getResultCode(),40001011, parser.newUser, false, password);

	}

	/**
	 * Reads a password from the JSON that parseUserCredentials extracts from udpdAddress and
	 * combines it with the account into encrypted credentials. It stores the account name and
	 * credentials, saves the account to KKService and then stores the phone number. Any exception
	 * is printed and swallowed, so the later steps are skipped and the returned value is whatever
	 * password held at that point, e.g. null if parsing threw.
	 */
	private String saveAccountInfo(OpenplatformRegisterParser parser, String resolvePhoneOrCard, int type) {
		String password = null;
		try {
			JSONObject userInfo = Util.parseUserCredentials(parser.udpdAddress);
			if (userInfo != null && userInfo.has("password")){
                 password = userInfo.getString("password");
                password = Util.buildEncryptedCredentials(resolvePhoneOrCard, password);
			}

            // Without a "password" key the credentials stay null, and setUP stores null.
            CommonSetting.getInstance().setAccountName(resolvePhoneOrCard);
		    CommonSetting.getInstance().setUP(password);
		    // saveAccountToService reads CommonSetting's phone number, which at this point still
		    // holds the value stored before setPhoneNum below runs.
		    saveAccountToService(parser.nameCard, type, password, null, null, null);
		    CommonSetting.getInstance().setPhoneNum(resolvePhoneOrCard);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return password;
	}

	/**
	 * 一键登录接口
	 * @param oneClickToken
	 */
	public void oneClickLogin(String oneClickToken) {
		if (KKCommon.isRecentlyStarted()) {
			Log.logDoTaskMsgIn(tag, "isLogining true");
			return;
		}
		// 开始生命周期
		KKCommon.setStartTime(true);
		// Unlike the phone and account flows, no stored token is cleared before this request is
		// submitted.
		HttpTaskManager.getInstance().submit(new OneClickLoginReq(oneClickToken, parser -> {
			onOneClickLoginResult(parser);
		}));
	}

	/**
	 * Follows the phone flow, except that the account is the phone number already stored in
	 * CommonSetting and the blocked case always passes true, so no forced logout happens.
	 * dispatchMessage receives true for the one-click flag.
	 */
	private void onOneClickLoginResult(OpenplatformRegisterParser parser) throws Exception {
		String password = null;
		if (parser.getResultCode()== 0) {
			// 如果登录成功,刷新uid
			handleLoginResult(parser.getResultCode(), parser.nameCard, parser.token,parser.loginId, -6);
			CommonSetting.getInstance().setUid("", -1);
			String phoneNumber = CommonSetting.getInstance().getPhoneNum();
			password = saveAccountInfo(parser,phoneNumber,-5);
			if (TextUtils.equals(KKSpUtil.getSp().getString(KKDefine.ConfigKey.visitorIdKey, null), String.valueOf(CommonSetting.getInstance().getUserId()))) {
				MeshowUtilActionEvent.insertNormalPage(null, "25", "2410");
			}
			if (parser.newUser == 1){
				HttpMessageDump.getInstance().sendNow(-270);
			}
		}else if (parser.getResultCode() == 1130108L){
			handleBlackDesc(parser.blackDesc,true);
		}else if (parser.getResultCode() == 1130121L){
			showRegisteredDialog(parser.userId,parser.token);
		}else if (parser.getResultCode() == 1130120L){
			Util.showToastById(R.string.O0O);
		}
		KKCommon.setStartTime(false);
		dispatchMessage(parser.getResultCode(), 40001011, parser.newUser, true, password);

	}

	/**
	 * Clears the stored token, then submits a LoginReq built from type, name, password and pwdmd5;
	 * onLoginReqResult handles the response and calls the listener last.
	 */
	public void login(int type, final String loginName, final String password, final String pwdmd5, Callback1<LoginParser> listener) {
		if (KKCommon.isRecentlyStarted()) {
			Log.logDoTaskMsgIn(tag, "isLogining true");
			return;
		}

		// 开始生命周期
		KKCommon.setStartTime(true);

		// 清空上次登录数据
		CommonSetting.getInstance().setToken(null);
		HttpTaskManager.getInstance().submit(new LoginReq(type, loginName, password, pwdmd5, parser -> onLoginReqResult(type, loginName, password, pwdmd5, listener, parser)));
	}

	/**
	 * Wraps login so that its callback also sends an app message of type 40000002 carrying the
	 * type, login name and password.
	 */
	public void loginAndNotify(int type, final String loginName, final String password, final String pwdmd5) {
		login(type, loginName, password, pwdmd5, parser -> {
			notifyLoginResult(type, loginName, password, parser);
		});
	}

    public void loginInternal(String loginName, String password, String token, int loginType) {
        if (KKCommon.isRecentlyStarted()) {
            Log.logDoTaskMsgIn(tag, "isLogining true");
            return;
        }

        // 开始生命周期
        KKCommon.setStartTime(true);

        // An empty or null token is replaced by credentials built from the name and password, so
        // callers may pass either a ready token or raw credentials.
        if(TextUtils.isEmpty(token)){
            token = Util.buildEncryptedCredentials(loginName, password);
        }

		// 清空上次登录数据
		CommonSetting.getInstance().setToken(null);

		// Copy needed because token may be reassigned above, and the lambda can only capture an
		// effectively final variable.
		String finalToken = token;
		HttpTaskManager.getInstance().submit(new LoginReq(token, loginType, parser -> onLoginResult(loginType, finalToken, loginName,password, parser)));
	}
	
	/**
	 * Uses the stored account name and a null password, so any abnormalLoginParam built later
	 * records password != null as false.
	 */
	public void loginByToken(String token, int loginType) {
        String loginName = CommonSetting.getInstance().getAccountName();
		loginInternal(loginName, null, token, loginType);
	}

	/**
	 * Reuses the login type saved by the last successful handleLoginResult.
	 */
	public void loginByStoredToken(String token) {
        int loginType = CommonSetting.getInstance().getLoginType();
        loginByToken(token, loginType);
	}

	/**
	 * The password goes into the token slot with a null password, so a non-empty password is sent
	 * unchanged as the token and only an empty one triggers credential building.
	 */
	public void loginWithAccount(String loginName, String password) {
        int loginType = CommonSetting.getInstance().getLoginType();
        loginInternal(loginName, null, password, loginType);
	}
	
	/**使用异常登录参数进行验证登录*/
	public void verifyLogin(abnormalLoginParam param) {
		if (KKCommon.isRecentlyStarted()) {
			Log.logDoTaskMsgIn(tag, "isLogining true");
			return;
		}

		// 开始生命周期
		KKCommon.setStartTime(true);
		
		// 验证一下登录是否正确。
		HttpTaskManager.getInstance().submit(new LoginVerifyReq(param, parser -> {
			onLoginVerifyResult(param, parser);
		}));
	}

	/**
	 * On code 0 it saves the profile with param.loginType and stores param.up and param.account.
	 * Message 40000022 is then posted for every code. After that comes -65501 on success, or
	 * -65420 for any failure except 1130121.
	 */
	private void onLoginVerifyResult(abnormalLoginParam param, LoginParser parser) throws Exception {
		if (parser.getResultCode() == 0) {
			// 保存用户相关信息
			handleLoginResult(parser.getResultCode(), parser.profileParser.nameCardInfo, parser.token,parser.gtClientId, param.loginType);
			
			// 保存修改的用户名和密码
			// 如果登录成功,刷新uid
			CommonSetting.getInstance().setUid("", -1);
			CommonSetting.getInstance().setUP(param.up);
			CommonSetting.getInstance().setAccountName(param.account);
			saveAccountToService(parser.profileParser.nameCardInfo, param.loginType, param.up, null, null, null);
		}else if (parser.getResultCode() == 1130108l) {
			// The account is compared with the stored phone number; a match means handleBlackDesc
			// also logs the user out.
			boolean autoLogin = !param.account.equals(CommonSetting.getInstance().getPhoneNum());
			handleBlackDesc(parser.blackDesc,autoLogin);
		}else if (parser.getResultCode() == 1130121l){
			showRegisteredDialog(parser.userId,parser.token);
		}else if (parser.getResultCode() == 1130120l){
			Util.showToastById(R.string.O0O);
		}
		KKCommon.setStartTime(false);
		
		HttpMessageDump.getInstance().postTask(40000022, parser.getResultCode(),new Serializable[]{false,param.loginType,	param.up});
		if (parser.getResultCode() == 0){
			// 数据替换完成后再发送登陆消息。
			HttpMessageDump.getInstance().sendNow(-65501);

		}else if (parser.getResultCode() != 1130121l){
			HttpMessageDump.getInstance().sendNow(-65420);
		}
	}
	
	/**
	 * 开放平台登录
	 * */
	public void openPlatformRegister(OpenPlatformUserInfo userInfo) {
		if (KKCommon.isRecentlyStarted()) {
			Log.logDoTaskMsgIn(tag, "isLogining true");
			return;
		}

		KKCommon.setStartTime(true);
		
		// No stored token is cleared here before the request is submitted.
		HttpTaskManager.getInstance().submit(new OpenplatformRegisterReq(userInfo, parser -> {
			onOpenPlatformRegisterResult(userInfo, parser);
		}));
	}

	/**
	 * On code 0 it stores the open id as uid under the platform type, plus the union id and access
	 * token, and always sends -270 and the 25/2411 event. Only 1130108 gets special handling;
	 * 1130121 and 1130120 fall through to the common messages, app message 40001003 and then
	 * dispatchResultCode.
	 */
	private void onOpenPlatformRegisterResult(OpenPlatformUserInfo userInfo, OpenplatformRegisterParser parser) throws Exception {
		if (parser.getResultCode() == 0) {

			handleLoginResult(parser.getResultCode(), parser.nameCard, parser.token,parser.loginId, userInfo.getPlatformType());

			CommonSetting.getInstance().setUid(userInfo.openId, userInfo.getPlatformType());
			CommonSetting.getInstance().setWeChatUnionId(userInfo.unionId);
			CommonSetting.getInstance().setQQToken(userInfo.accessToken);
			saveAccountToService(parser.nameCard, userInfo.getPlatformType(),null, userInfo.openId, userInfo.unionId, userInfo.accessToken);
			
			HttpMessageDump.getInstance().sendNow(-270);
			MeshowUtilActionEvent.postParams("25", "2411", "platfrom", String.valueOf(userInfo.getPlatformType()));
		} else if (parser.getResultCode() == 1130108l) {
			// The open id is compared with the stored uid; a match means a forced logout after the
			// blocked dialog.
			boolean autoLogin = !userInfo.openId.equals(CommonSetting.getInstance().getUid());
			handleBlackDesc(parser.blackDesc,autoLogin);
		}
		KKCommon.setStartTime(false);

		sendAppMessage(parser.getResultCode(), 40001003, userInfo.getPlatformType(), userInfo.openId, userInfo.unionId);
		dispatchResultCode(parser.getResultCode());
	}
	
	
	/***保存登陆信息*/
	private void saveAccountToService(NameCardInfo nameCard, int type, String password, String loginName,String wxUnionId,String qqToken) {
		KKService kkService = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
		if (kkService != null){
			kkService.saveAccount(type, nameCard.getUserId(), nameCard.getNickName(), 
					CommonSetting.getInstance().getPhoneNum(), nameCard.getSex(), password, loginName, wxUnionId,nameCard.getPortraitUrl(),qqToken);
		}
	}
	
	/***message事件通知，在需要在登录之后进行处理相关事件的时候使用*/
	private void notifyLoginResult(int type, String loginName, String password, LoginParser parser) {
		// Reports the result as an app message of type 40000002, reusing the unionIdOrPassword
		// slot for the password.
		sendAppMessage(parser.getResultCode(), 40000002, type, loginName, password);
	}
	/**注册弹窗*/
	private void showRegisteredDialog(long userId, String message) {
		KKService kkService = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
		if (kkService == null){
			return;
		}
		kkService.showRegisteredDialog(userId,message);
	}

	/**分发登录结果消息*/
	private void dispatchLoginMessage(LoginParser parser, String loginName, String password, String token, int loginType) {
		abnormalLoginParam param = null;
		if (parser.getResultCode() == 402101l) {
			param = new abnormalLoginParam(loginName, password, token, loginType, password != null,
					parser.phoneNum,parser.showPhoneNum,parser.userId, null);
		}
		// 登陆事件
		HttpMessageDump.getInstance().postTask(40000021, parser.getResultCode(), new Serializable[]{false, loginType, token,param});
		if (parser.getResultCode() == 0){
			// 数据替换完成后再发送登陆消息。
			HttpMessageDump.getInstance().sendNow(-65501);
		}else {		
			/**登陆失败事件*/
			if (parser.getResultCode() != 1130121l){
				HttpMessageDump.getInstance().sendNow(-65420, new Serializable[]{parser.getResultCode() == 402101l,param});
			}
		}
	}
	
	/**
	 * Maps a result code to the follow-up message: 0 sends -65501, 1130121 sends nothing, and any
	 * other code, e.g. 1130108, sends -65420 with {false}.
	 */
	private void dispatchResultCode(long resultCode) {
		if (resultCode == 0){
			// 数据替换完成后再发送登陆消息。
			HttpMessageDump.getInstance().sendNow(-65501);
		}else {		
			/**登陆失败事件*/
			if (resultCode != 1130121l){
				HttpMessageDump.getInstance().sendNow(-65420,new Boolean[]{false});
			}
		}
	}

	
	/***发送App消息*/
	private void sendAppMessage(long code, int type, int platformType, String loginName, String unionIdOrPassword) {
		AppMsgReq appMsgReq = new AppMsgReq() {

			@Override
			public int getRequestType() {
				return type;
			}

			@Override
			public AppMsgParser createParser() {
				AppMsgParser parser = new AppMsgParser();
				parser.setEnabled(false);
				parser.setType(platformType);
				parser.setMessage(loginName);
				parser.setData(unionIdOrPassword);
				parser.setResultCode(code);
				return parser;
			}
		};
		appMsgReq.setErrorCode(code);
		HttpMessageDump.getInstance().sendRequest(appMsgReq);
	}
	
	/**
	 * curHttp carries the newUser value and recommondKey the saved password; the generic result
	 * dispatch follows the posted task.
	 */
	private void dispatchMessage(long code, int type, int curHttp, boolean oneClickLogin, String recommondKey) {
		HttpMessageDump.getInstance().postTask(type, code, new Serializable[] { curHttp, oneClickLogin, recommondKey});
		dispatchResultCode(code);
	}

	/**
	 * On code 0 the login name becomes the uid under this type, and password and pwdmd5 are stored
	 * through the union-id and token setters and passed to KKService in those slots. The listener,
	 * which may be null, runs only after dispatchResultCode, so it sees the updated state.
	 */
	private void onLoginReqResult(int type, final String loginName, final String password, final String pwdmd5, Callback1<LoginParser> obj, LoginParser parser) throws Exception {
		if (parser.getResultCode() == 0) {

			handleLoginResult(parser.getResultCode(), parser.profileParser.nameCardInfo, parser.token,parser.gtClientId, type);

			// 如果登录成功,刷新uid
			CommonSetting.getInstance().setUid(loginName, type);
			
			// 存登录信息
			CommonSetting.getInstance().setWeChatUnionId(password);
			CommonSetting.getInstance().setQQToken(pwdmd5);
			saveAccountToService(parser.profileParser.nameCardInfo, type, null,loginName,password,pwdmd5);
		} else if (parser.getResultCode() == 1130108l) {
			// Compares against the uid stored by an earlier successful login; a match means a
			// forced logout.
			boolean autoLogin = !loginName.equals(CommonSetting.getInstance().getUid());
			handleBlackDesc(parser.blackDesc,autoLogin);
		}else if (parser.getResultCode() == 1130121L){
			showRegisteredDialog(parser.userId,parser.token);
		}else if (parser.getResultCode() == 1130120L){
			Util.showToastById(R.string.O0O);
		}
		KKCommon.setStartTime(false);

		dispatchResultCode(parser.getResultCode());
		if (obj != null) {
			obj.invoke(parser);
		}
	}

	/**
	 * On code 0 it stores the token as UP together with the account name. On 1130108 the token is
	 * compared with the UP from an earlier login, which this failure path has not overwritten.
	 * Messages are sent through dispatchLoginMessage.
	 */
	private void onLoginResult(int loginType, String token, String loginName, String password, LoginParser parser) throws Exception {
		if (parser.getResultCode() == 0) {

			handleLoginResult(parser.getResultCode(), parser.profileParser.nameCardInfo, parser.token,parser.gtClientId, loginType);

			// token缓存
			// 如果登录成功,刷新uid
			CommonSetting.getInstance().setUid("", -1);
			CommonSetting.getInstance().setUP(token);
			CommonSetting.getInstance().setAccountName(loginName);
			saveAccountToService(parser.profileParser.nameCardInfo, loginType, token, null, null, null);

		} else if (parser.getResultCode() == 1130108l) {
			boolean autoLogin = !token.equals(CommonSetting.getInstance().getUP());
			handleBlackDesc(parser.blackDesc,autoLogin);
		}else if (parser.getResultCode() == 1130121L){
			showRegisteredDialog(parser.userId,parser.token);
		}else if (parser.getResultCode() == 1130120L){
			Util.showToastById(R.string.O0O);
		}

        KKCommon.setStartTime(false);

		dispatchLoginMessage(parser, loginName, password, token, loginType);
	}

	/**
	 * Each caller runs this only inside its code-0 branch, so setLoginSuccess always receives
	 * true. The phone-info flag is reset when the incoming user id differs from the stored one,
	 * which has to be checked before saveMyProfile replaces the profile. The method then starts
	 * the heartbeat, clears and resends the push client id, logs in to the IM service and requests
	 * the message count (unless disabled) and the dynamic/match count.
	 */
	private void handleLoginResult(long resultCode, NameCardInfo nameCardInfo, String token, String loginId,int loginType) {
        //换账号重设phoneinfo标记
		if (nameCardInfo.getUserId() != CommonSetting.getInstance().getUserId()){
		      CommonSetting.getInstance().onPhoneInfoSended(false);
        }
		Log.logDoTaskMsgIn(tag, "==handleLoginResult");
		CommonSetting.getInstance().saveMyProfile(nameCardInfo);
		CommonSetting.getInstance().setToken(token);
		CommonSetting.getInstance().setLoginType(loginType);

		// 登录成功 启动心跳
		HttpTaskManager.getInstance().submit(new TimeHeartBeatReq(0, KKCommonApplication.getInstance().getIntegerOr(KKType.AppParamType.isExamineVersion, 0)));
		// 发送推送id
		CommonSetting.getInstance().setClientIdData("");
		KKService meshowService = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (meshowService != null){
			meshowService.sendClientId(CommonSetting.getInstance().getClientId());
		}
		// log in to the IM with the new account
		IMService imService = (IMService) Router.getInstance().getService(IMService.class.getSimpleName());
		if (imService != null) {
			imService.login(nameCardInfo.getUserId());
		}
		if (!Global.isMessageCountDisabled()){
			HttpTaskManager.getInstance().submit(new GetNewMessageCountReq(false));
		}
		// 获取新动态或比赛状态
		HttpTaskManager.getInstance().submit(new GetDynAndMatchCountReq());
		MeshowUtilActionEvent.setUserInfo(CommonSetting.getInstance().getUserId(), true);
        HttpFilterManager.getInstance().getLoginFilter().setLoginSuccess(resultCode == 0);
	}

	/**
	 * The logout callback ignores the parser's result and calls MeshowFragmentService.logout
	 * whenever that service is registered.
	 */
	public void logout() {
		HttpTaskManager.getInstance().submit(new LogoutReq(parser -> {
			MeshowFragmentService meshowService = (MeshowFragmentService) Router.getInstance().getService(MeshowFragmentService.class.getSimpleName());
			if (meshowService == null){
				return ;
			}
			meshowService.logout();
		}));
	}

	/**
	 * true shows the blocked dialog with flag false and keeps the session; false shows it with
	 * flag true and then calls Util.logoutUser.
	 */
	private void handleBlackDesc(LoginBlackDesc blackDesc, boolean showLoginBlackDialog) {
		if (showLoginBlackDialog) {
			Util.showLoginBlackDialog(blackDesc,false);
		} else {
			Util.showLoginBlackDialog(blackDesc,true);
			Util.logoutUser();
		}
	}
}
