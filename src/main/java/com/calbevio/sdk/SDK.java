/*
 * Bridges a game host (reached through AFSDK) to the QuickSDK channel SDK, plus Volley HTTP calls
 * to the game's own server. globalInit and androidOnCreate register method names with AFSDK so the
 * host can call them by name; androidOnCreate must run before the others because it fills the
 * context, activity and request queue they all use. Login runs SDK_Init (installs notifiers), then
 * SDK_Login, then the LoginNotifier stores the user, then the main-thread handler, then
 * tryEnterGame, which checks the token with the server and reports back through numbered AFSDK
 * messages. All state is static, so every method shares one user session.
 */
package com.calbevio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenvenor.library.AFSDK;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members, so the whole class works as a single global instance tied to one activity.
 */
public class SDK {
    /**
     * Handler message codes, delivered to the handler on the main looper; their values are
     * separate from the numbers sent through AFSDK.sendEmptyMessage.
     */
    private static final int LOGIN = 1000;
    private static final int CHECK_LOGIN = 1001;

    /**
     * Set once in androidOnCreate; methods that use them before that call get null and fail.
     */
    private static Context mContext = null;
    private static Activity mActivity = null;
    /**
     * Prefix for the uid stored in Game_Sdk_Uid after a successful token check; when it is null or
     * empty, plain mUid is stored.
     */
    private static String mChannelId = null;

    private static String TAG = "SDK_Info";

	/**
	 * Volley queue built in androidOnCreate and shared by tryEnterGame and SDK_CheckSession.
	 */
	private static RequestQueue mHttpQueue = null;
    /**
     * Channel-prefixed user id, for example channel type 3 and UID "abc" give "3_abc"; null means
     * no one is logged in, and SDK_Login branches on this.
     */
    private static String mUid = null ;
    /**
     * Raw UID as the channel returned it; tryEnterGame sends this one, not the prefixed mUid.
     */
    private static String mUidoriginal = null;
    /**
     * Channel token from the last login or switch, sent to the server as the token or session.
     */
    private static String mSession = null;

    private static String mUsername = null;

    // 在主线程上延迟执行登录和登录校验
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Runs on the main thread whatever thread posted the message, so delayed login and
            // token checks always run on the UI thread.
            switch (what) {
            case LOGIN:
                SDK_Login();
                break;
            case CHECK_LOGIN:
                tryEnterGame();
                break;
            default:
                break;
            }
        }
    };

    // 要注册所有方法
    public static void globalInit() {
        // Tells AFSDK which static method to call for each function name; the method names must
        // match the declarations below exactly or the host's calls will not reach them.
        System.out.println("!!!! globalInit");
        // 注册函数列表
        AFSDK.getInstance().registerFunction("Fun_Init", "SDK_Init");
        AFSDK.getInstance().registerFunction("Fun_Login", "SDK_Login");
        AFSDK.getInstance().registerFunction("Fun_CheckSession",
                "SDK_CheckSession");
        AFSDK.getInstance().registerFunction("Fun_SwitchAccount",
                "SDK_SwitchAccount");
        AFSDK.getInstance().registerFunction("Fun_QuitDialog", "SDK_QuitDialog");
        AFSDK.getInstance().registerFunction("Fun_EnterUserCenter",
                "SDK_EnterUserCenter");
        AFSDK.getInstance().registerFunction("Fun_Charge", "SDK_ChargeCoin");
        AFSDK.getInstance().registerFunction("Fun_OnRoleCreate",
                "SDK_OnRoleCreate");
        AFSDK.getInstance().registerFunction("Fun_OnEnterGame",
                "SDK_OnEnterGame");
        AFSDK.getInstance().registerFunction("Fun_OnRoleLevelUp",
                "SDK_OnRoleLevelUp");
    }

    // 保存上下文, 注册生命周期函数并初始化SDK
    public static void androidOnCreate() {
        Log.d(TAG, "!!!! androidOnCreate");
        // The cast assumes the host context is an Activity; any other context throws
        // ClassCastException here.
        mContext = AFSDK.getInstance().getContext();
        mActivity = (Activity) mContext;
        // Created before any request is made, because tryEnterGame and SDK_CheckSession add to
        // this queue without a null check.
        mHttpQueue = Volley.newRequestQueue(mContext);

        // 生命周期
        AFSDK.getInstance().registerFunction("Fun_Android_On_Start",
                "androidOnStart");
        AFSDK.getInstance().registerFunction("Fun_Android_On_Stop",
                "androidOnStop");
        AFSDK.getInstance().registerFunction("Fun_Android_On_Destroy",
                "androidOnDestroy");
        AFSDK.getInstance().registerFunction("Fun_Android_On_Resume",
                "androidOnResume");
        AFSDK.getInstance().registerFunction("Fun_Android_On_Pause",
                "androidOnPause");
        AFSDK.getInstance().registerFunction("Fun_Android_On_Restart",
                "androidOnRestart");
        AFSDK.getInstance().registerFunction("Fun_Android_On_New_Intent",
                "androidOnIntent");
        AFSDK.getInstance().registerFunction("Fun_Android_On_Activity_Result",
                "androidOnActivityResult");

        // 初始化SDK
        String Appid = AFSDK.getInstance().getValue("Appid");
        // Appid is read again in tryEnterGame as product_code, so both the SDK and the server
        // check see the same value.
        String Appkey = AFSDK.getInstance().getValue("Appkey");

        // init must come before onCreate, and both run only after mActivity is set above.
        Sdk.getInstance().init(mActivity, Appid, Appkey);
    	Sdk.getInstance().onCreate(mActivity);

    	// Stored in AFSDK, where the host can read it to decide how account switching is offered.
    	AFSDK.getInstance().setValue("Game_Switch_Account_Option", "Switch");

        // Crash reporting starts only after the channel SDK has been initialised.
        doInit();
    }

    /**
     * Each lifecycle forwarder passes the saved mActivity, not a fresh one, so they rely on
     * androidOnCreate having run first.
     */
    public static void androidOnStart() {
    	Sdk.getInstance().onStart(mActivity);
    }
    public static void androidOnStop() {
    	Sdk.getInstance().onStop(mActivity);
    }
    public static void androidOnDestroy() {
    	Sdk.getInstance().onDestroy(mActivity);
    }
    public static void androidOnResume() {
    	Sdk.getInstance().onResume(mActivity);
    }
    public static void androidOnPause() {
    	Sdk.getInstance().onPause(mActivity);
    }
    public static void androidOnRestart() {
    	Sdk.getInstance().onRestart(mActivity);
    }

    /**
     * Only the intent is forwarded; the channel SDK gets no activity for new intents.
     */
    public static void androidOnIntent (Intent data) {
        Sdk.getInstance().onNewIntent(data);
    }

    /**
     * Forwards the activity result unchanged so the channel SDK can finish flows it started
     * itself, such as login or payment screens.
     */
    public static void androidOnActivityResult(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(mActivity, requestCode,
                resultCode, data);
    }

    private static void doInit()
    {
        initBugly();
    }

    // 腾讯BUGLY
    private static void initBugly() {
        // The last argument false starts Bugly with debug mode off.
        CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID", false);
    }

    // 初始化
    public static void SDK_Init() {
        Log.d("Unity", "!!!! start Init");
        // Notifiers must be set before any login, logout, switch or exit, because those results
        // reach this class only through these callbacks.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
            	Log.d(TAG, "SDK初始化成功");
            }

            @Override
            public void onFailed(String message, String arg1) {
            	Log.d(TAG, "SDK初始化失败:" +message);
            }
        });

        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Both ids are kept: mUidoriginal for the server token check, and the
                // channel-prefixed mUid as the id the game sees.
                mUidoriginal = userInfo.getUID();
                mUid = (Extend.getInstance().getChannelType()) + "_" + userInfo.getUID();
                Log.d(TAG, "登陆成功   "+mUid+"  " + userInfo.getUserName());
                // The token and name stored here are the values tryEnterGame later sends in its
                // query string.
                mSession = userInfo.getToken();
                mUsername = userInfo.getUserName();

                // The uid is published right away, and may be set again with a prefix once the
                // server accepts the token.
                AFSDK.getInstance().setValue("Game_Sdk_Uid", mUid);

                // 延时后向服务器校验登录
                handler.sendEmptyMessageDelayed(CHECK_LOGIN, 1001);
            }

            @Override
            public void onFailed(String message, String arg1) {
                // Clearing mUid makes the next SDK_Login call open the login screen again instead
                // of re-checking a stale session.
                mUid = null;
                mUidoriginal = null;
                Log.d(TAG, "登陆失败:"+message);
            }

            @Override
            public void onCancel() {
                mUid = null;
                mUidoriginal = null;
                Log.d(TAG, "取消登陆");
            }

        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // Logout clears the ids, empties the published uid and then sends message 1008 to
                // the host.
                mUid = null;
                mUidoriginal = null;
                AFSDK.getInstance().setValue("Game_Sdk_Uid", "");

                Log.d(TAG, "注销成功");
                AFSDK.getInstance().sendEmptyMessage(1008);
            }

            @Override
            public void onFailed(String message, String arg1) {
            	Log.d(TAG, "注销失败:" +message);
            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A switch refreshes the same four fields as a login but runs no server token
                // check; it publishes the new uid and sends 1008 at once.
                mUidoriginal = userInfo.getUID();
                mUid = (Extend.getInstance().getChannelType()) + "_" + userInfo.getUID();
                mSession = userInfo.getToken();
                mUsername = userInfo.getUserName();

                // 设置用户Sdk ID
                AFSDK.getInstance().setValue("Game_Sdk_Uid", mUid);

                AFSDK.getInstance().sendEmptyMessage(1008);
            }

            @Override
            public void onFailed(String arg0, String arg1) {
            }

            @Override
            public void onCancel() {
            }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
            	Log.d(TAG, "onSDKExit");
                // Finishes the activity first, then kills the process so no background threads
                // outlive the exit.
                mActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onFailed(String arg0, String arg1) {
            }
        });

        Log.d("Unity", "!!!! Init finish");
        // Sent only after every notifier is in place, so anything the host starts on 1000 will
        // find them ready.
        AFSDK.getInstance().sendEmptyMessage(1000);
    }

    // 已登录时直接校验, 否则调起登录
    public static void SDK_Login() {
    	Log.d("Unity", "!!!! start SDK_Login  ");
        // 已经登录了
        if (mUid != null && mUid != "") {
            // Already logged in: skip the login screen and go straight to the server token check
            // after one second.
            handler.sendEmptyMessageDelayed(CHECK_LOGIN, 1000);
        }
        else {
            // Not logged in: the result comes back later through the LoginNotifier set in
            // SDK_Init.
            User.getInstance().login(mActivity);
        }
    }

    // URL查询参数编码, null 保持为 "null"
    private static String encodeParam(String value) {
        // Null turns into the literal text "null" rather than an empty value, so the server still
        // gets every parameter.
        if (value == null)
            return "null";
        try {
            // Form encoding: "a b&c" becomes "a+b%26c", which keeps names with spaces or
            // ampersands from breaking the query.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this fallback returns the value unencoded only
            // in theory.
            return value;
        }
    }

    // 向服务器校验token后进入游戏
    private static void tryEnterGame() {
    	Log.d("Unity", "!!!! tryEnterGame");

    	// Appid and channel type identify the product and channel to the server; the channel code
    	// is a plain integer and needs no encoding.
    	String product_code = AFSDK.getInstance().getValue("Appid");
    	String channel_code = Integer.toString (Extend.getInstance().getChannelType());
    	// Client_Url must not end in a slash, or the path becomes "//check_token".
    	String url = AFSDK.getInstance().getValue("Client_Url") + "/check_token";
    	url += "?token=" + encodeParam(mSession) +"&uid=" + encodeParam(mUidoriginal) + "&name=" + encodeParam(mUsername) +
    	        "&product_code=" + encodeParam(product_code) + "&channel_code="+channel_code;

        // Sent as POST, but all data rides in the query string; getParams returns an empty map, so
        // the body is empty.
        StringRequest mPostRequest = new StringRequest(Method.POST, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                        // Any parse problem leaves isOK false, so a non-JSON reply or one without
                        // "valid" is treated as a rejected token.
                        boolean isOK = false;
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String validStr = jsonObj.getString("valid");
                            System.out.println("!!!! 成功" + response);
                            // Only a "valid" value whose text is exactly "true" passes; "True" or
                            // "1" count as failure.
                            isOK = validStr.equals("true");
                        }
                        catch(JSONException e) {
                        	e.printStackTrace();
                        }

                        if (isOK == false) {
                        	AFSDK.getInstance().sendEmptyMessage(1003);
                        } else {
	                        // Success re-publishes the uid, adding the mChannelId prefix when one
	                        // is set, then sends 1002; failure sends 1003.
	                        if (mChannelId != null && mChannelId.length() > 0)
	                            AFSDK.getInstance().setValue("Game_Sdk_Uid", mChannelId+"_"+mUid);
	                        else
	                        	AFSDK.getInstance().setValue("Game_Sdk_Uid", mUid);

	                        AFSDK.getInstance().sendEmptyMessage(1002);
                        }
                    }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                	Log.d("Unity", "!!!! 失败");
                	// Network errors and non-success HTTP statuses report the same 1003 as a
                	// rejected token.
                	AFSDK.getInstance().sendEmptyMessage(1003);
                }
            }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }
        };

        mHttpQueue.add(mPostRequest);
    }

    public static void SDK_CheckSession(){
    	System.out.println("!!!! SDK_CheckSession");
		// Unlike tryEnterGame, this check sends its data in the POST body and uses the prefixed
		// mUid.
		String url = AFSDK.getInstance().getValue("Client_Url");
		StringRequest mPostRequest = new StringRequest(
				Method.POST,
				url + "/check_sgin",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("!!!! SDK_CheckSession:"
								+ response);
						// Broader catch than in tryEnterGame: any exception while parsing, a null
						// response included, counts as invalid.
						boolean isOK = false;
				        try {
				            JSONObject jsonObj = new JSONObject(response);
				            String validStr = jsonObj.getString("valid");
				            isOK = validStr.equals("true");
				        }
				        catch(Exception e) {
				        	e.printStackTrace();
				        }

						// Valid sends 1006, while invalid or any network error sends 1007.
						if (isOK == false) {
							AFSDK.getInstance().sendEmptyMessage(1007);
						} else {
							AFSDK.getInstance().sendEmptyMessage(1006);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Handle error
						AFSDK.getInstance().sendEmptyMessage(1007);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// These body parameters are read from the shared fields when Volley builds the
				// body, not when the request is queued.
				params.put("operation", "CHECK_UID");
				params.put("uid", mUid);
				params.put("session", mSession);
				return params;
			}
		};
		mHttpQueue.add(mPostRequest);
	}

    public static void SDK_SwitchAccount() {
        // State is cleared locally before logout so the LOGIN message below finds no user and
        // opens the login screen.
        mUid = null;
        mUidoriginal = null;
        AFSDK.getInstance().setValue("Game_Sdk_Uid", "");

        AFSDK.getInstance().sendEmptyMessage(1008);
        // Logout runs before the delayed LOGIN; the one-second delay gives it time to finish
        // before login starts again.
        User.getInstance().logout(mActivity);
        handler.sendEmptyMessageDelayed(LOGIN, 1000);
    }

    public static void SDK_QuitDialog() {
    	Sdk.getInstance().exit(mActivity);
    }

    /**
     * No user center is opened; the player only sees a toast pointing to the floating window.
     */
    public static void SDK_EnterUserCenter() {
        // 处理用户中心的事情
    	AFSDK.getInstance().ToastMessage("请通过悬浮窗进行操作");
    }

    public static void SDK_ChargeCoin() {
        Log.d(TAG, "!!!! SDK_ChargeCoin");
        // 获得数据
        String roleId = AFSDK.getInstance().getValue("Game_Role_Id");
        // Every role field comes from AFSDK values that the game must set before calling; missing
        // ones get the defaults below.
        String vipLevel = AFSDK.getInstance().getValue("Game_Role_Vip_Level");
        String roleLevel = AFSDK.getInstance().getValue("Game_Role_Level");
        String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
        String serverID = AFSDK.getInstance().getValue("Game_Server_Id");
        String serverName = AFSDK.getInstance().getValue("Game_Server_Name");
        String partyName = AFSDK.getInstance().getValue("Game_Role_Guild_Name");
        String roleGameMoney = AFSDK.getInstance().getValue("Game_Role_Money");
        String cpid = AFSDK.getInstance().getValue("Game_Charge_Cpid");
        String charge_money_str = AFSDK.getInstance().getValue("Game_Charge_Money");
        Integer.parseInt(charge_money_str);

        // Milliseconds since the epoch, not seconds, taken at the moment of the call.
        String unixtime = Long.toString(new Date().getTime());

        if(vipLevel == null || vipLevel.equals(""))
        	vipLevel = "0";
        if(roleLevel == null || roleLevel.equals(""))
        	roleLevel = "1";
        // trim means a guild name of only spaces also falls back to the default party name.
        if(partyName == null || partyName.trim().equals(""))
        	partyName = "无帮派";
        if(roleGameMoney == null || roleGameMoney.equals(""))
        	roleGameMoney = "0";

        String rate = AFSDK.getInstance().getValue("Rate");
        // Amount paid is game currency divided by Rate: money "60" with rate "10" gives 6.0; with
        // rate "3" and money "10" it gives 3.33, which the cast below cuts to 3. A missing or
        // non-numeric rate throws before any order is built.
        float pay_money= Integer.parseInt(charge_money_str) / Float.parseFloat(rate);

        String game_money_name;
        // A missing or non-numeric Game_Charge_CoinType throws NumberFormatException; codes 201,
        // 202, 301 and 401 pick fixed product names, and anything else uses Game_Money_Name.
        int coin_type = Integer.parseInt(AFSDK.getInstance().getValue("Game_Charge_CoinType"));
        // 201:月卡 202:至尊卡
        // 301:成长基金
        // 401:百倍返利
        switch(coin_type)
        {
        case 201:
        	game_money_name = "月卡";
        	break;
        case 202:
        	game_money_name = "至尊卡";
        	break;
        case 301:
        	game_money_name = "成长基金";
        	break;
        case 401:
        	game_money_name = "百倍返利";
        	break;
        default:
        	game_money_name = AFSDK.getInstance().getValue("Game_Money_Name");
        	break;
        }

        // parseInt normalises the amount, so "060" and "60" both give a name starting with "60";
        // this name is both the goods name and the AFSDK key used to look up the product id.
        String product = Integer.parseInt(charge_money_str) + game_money_name;
        String productId = AFSDK.getInstance().getValue(product);

        // 设置订单信息
        OrderInfo orderInfo = new OrderInfo();
        // The cast truncates toward zero and does not round.
        orderInfo.setAmount((int) pay_money);
        // The same cpid is sent both as the CP order id and as the extras parameter.
        orderInfo.setCpOrderID(cpid);
        orderInfo.setCount(1);
        orderInfo.setExtrasParams(cpid);
        orderInfo.setGoodsID(productId);
        orderInfo.setGoodsName(product);

        // 设置角色扩展信息
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(serverID);
        roleInfo.setServerName(serverName);
        roleInfo.setGameRoleName(roleName);
        roleInfo.setGameUserLevel(roleLevel);
        roleInfo.setGameRoleID(roleId);
        roleInfo.setVipLevel(vipLevel);
        roleInfo.setGameBalance(roleGameMoney);
        roleInfo.setPartyName(partyName);
        roleInfo.setRoleCreateTime(unixtime);

        // 请求支付
        Payment.getInstance().pay(mActivity, orderInfo, roleInfo);
    }

    public static void SDK_OnRoleCreate() {
    	// All three role-report methods build the same GameRoleInfo with the same defaults; they
    	// differ only in the flag passed to setGameRoleInfo.
    	GameRoleInfo roleInfo = new GameRoleInfo();
    	String roleId = AFSDK.getInstance().getValue("Game_Role_Id");
    	String vipLevel = AFSDK.getInstance().getValue("Game_Role_Vip_Level");
    	String roleLevel = AFSDK.getInstance().getValue("Game_Role_Level");
    	String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
        String serverID = AFSDK.getInstance().getValue("Game_Server_Id");
        String serverName = AFSDK.getInstance().getValue("Game_Server_Name");
        String partyName = AFSDK.getInstance().getValue("Game_Role_Guild_Name");
        String roleGameMoney = AFSDK.getInstance().getValue("Game_Role_Money");

        // The creation time is the moment of this call in milliseconds, not the role's actual
        // creation time.
        String unixtime = Long.toString(new Date().getTime());

    	if(vipLevel == null || vipLevel.equals(""))
    		vipLevel = "0";
    	if(roleLevel == null || roleLevel.equals(""))
    		roleLevel = "1";
    	// A null or blank guild name falls back to the default party name, so the SDK never gets
    	// an empty party.
    	if(partyName == null || "".equals(partyName.trim()))
    		partyName = "无帮派";
    	if(roleGameMoney == null || roleGameMoney.equals(""))
        	roleGameMoney = "0";

    	roleInfo.setServerID(serverID);
    	roleInfo.setServerName(serverName);
    	roleInfo.setGameRoleName(roleName);
    	roleInfo.setGameUserLevel(roleLevel);
    	roleInfo.setGameRoleID(roleId);
    	roleInfo.setVipLevel(vipLevel);
    	roleInfo.setGameBalance(roleGameMoney);
        roleInfo.setPartyName(partyName);
    	roleInfo.setRoleCreateTime(unixtime);

    	// Passes true only here, on role creation; the enter-game and level-up reports pass false.
    	User.getInstance().setGameRoleInfo(mActivity, roleInfo, true);
    }

    public static void SDK_OnEnterGame() {
    	GameRoleInfo roleInfo = new GameRoleInfo();
    	String roleId = AFSDK.getInstance().getValue("Game_Role_Id");
    	String vipLevel = AFSDK.getInstance().getValue("Game_Role_Vip_Level");
    	String roleLevel = AFSDK.getInstance().getValue("Game_Role_Level");
    	String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
        String serverID = AFSDK.getInstance().getValue("Game_Server_Id");
        String serverName = AFSDK.getInstance().getValue("Game_Server_Name");
        String partyName = AFSDK.getInstance().getValue("Game_Role_Guild_Name");
        String roleGameMoney = AFSDK.getInstance().getValue("Game_Role_Money");

        String unixtime = Long.toString(new Date().getTime());

    	if(vipLevel == null || vipLevel.equals(""))
    		vipLevel = "0";
    	if(roleLevel == null || roleLevel.equals(""))
    		roleLevel = "1";
    	if (partyName == null || "".equals(partyName.trim()))
    		partyName = "无帮派";
    	if(roleGameMoney == null || roleGameMoney.equals(""))
        	roleGameMoney = "0";

    	roleInfo.setServerID(serverID);
    	roleInfo.setServerName(serverName);
    	roleInfo.setGameRoleName(roleName);
    	roleInfo.setGameUserLevel(roleLevel);
    	roleInfo.setGameRoleID(roleId);
    	roleInfo.setVipLevel(vipLevel);
    	roleInfo.setGameBalance(roleGameMoney);
        roleInfo.setPartyName(partyName);
    	roleInfo.setRoleCreateTime(unixtime);

    	// Enter-game report: the same data as role creation, but with the flag false.
    	User.getInstance().setGameRoleInfo(mActivity, roleInfo, false);
    }

    public static void SDK_OnRoleLevelUp() {
    	GameRoleInfo roleInfo = new GameRoleInfo();
    	String roleId = AFSDK.getInstance().getValue("Game_Role_Id");
    	String vipLevel = AFSDK.getInstance().getValue("Game_Role_Vip_Level");
    	String roleLevel = AFSDK.getInstance().getValue("Game_Role_Level");
    	String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
        String serverID = AFSDK.getInstance().getValue("Game_Server_Id");
        String serverName = AFSDK.getInstance().getValue("Game_Server_Name");
        String partyName = AFSDK.getInstance().getValue("Game_Role_Guild_Name");
        String roleGameMoney = AFSDK.getInstance().getValue("Game_Role_Money");

        String unixtime = Long.toString(new Date().getTime());

    	if(vipLevel == null || vipLevel.equals(""))
    		vipLevel = "0";
    	if(roleLevel == null || roleLevel.equals(""))
    		roleLevel = "1";
    	if(partyName == null || "".equals(partyName.trim()))
    		partyName = "无帮派";
    	if(roleGameMoney == null || roleGameMoney.equals(""))
        	roleGameMoney = "0";

    	roleInfo.setServerID(serverID);
    	roleInfo.setServerName(serverName);
    	roleInfo.setGameRoleName(roleName);
    	roleInfo.setGameUserLevel(roleLevel);
    	roleInfo.setGameRoleID(roleId);
    	roleInfo.setVipLevel(vipLevel);
    	roleInfo.setGameBalance(roleGameMoney);
        roleInfo.setPartyName(partyName);
    	roleInfo.setRoleCreateTime(unixtime);

    	// Level-up report: this uses the same flag as entering the game, so Game_Role_Level must
    	// already hold the new level when this is called.
    	User.getInstance().setGameRoleInfo(mActivity, roleInfo, false);
    }

    private static void submitExtendData(String type) {
    }
}
