/*
 * Handles login, account switching, logout and role-data reporting between QuickSDK and the
 * SuperPlatform SDK through one shared instance. Platform login and switch callbacks build a local
 * UserInfo from openid, username and token, then check it with Connect.login. When that check
 * succeeds, an adult flag and an age come from the server's reply. They are stored in
 * ExtendAdapter and in the local UserInfo, and the game's login or switch-account notifier gets
 * the server's UserInfo. userInfo holds the current user and is cleared on logout. firstCollect
 * links a finished login to setGameRoleInfo, so the first non-create role report after it is typed
 * as entering the game.
 */
package com.quicksdk.apiadapter.ewan;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.ewan.supersdk.open.CollectInfo;
import cn.ewan.supersdk.open.SuperLogin;
import cn.ewan.supersdk.open.SuperLoginListener;
import cn.ewan.supersdk.open.SuperPlatform;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;

public class UserAdapter implements IUserAdapter {

	/**
	 * Replaced before server verification finishes, so getUserInfo can return channel values whose
	 * age and real name are not yet filled.
	 */
	UserInfo userInfo = null;
	String logTag = ActivityAdapter.logTag;
	/**
	 * Set true only after a login or switch succeeds, and consumed by the first non-create
	 * setGameRoleInfo call.
	 */
	boolean firstCollect;

	private static class AdapterHolder {
		private final static UserAdapter INSTANCE = new UserAdapter();
	}

	public static UserAdapter getInstance() {
		return AdapterHolder.INSTANCE;
	}

	// 获取用户信息
	@Override
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	// 登录
	@Override
	public void login(final Activity activity) {
		Log.d(logTag, "login");
		try {
			// Cleared at the start of every login, so role reports made before this login
			// completes are typed as level updates.
			firstCollect = false;
			SuperPlatform.getInstance().login(activity,
					new SuperLoginListener() {

						@Override
						public void onLoginSuccess(SuperLogin login) {
							// firstCollect is set after loginSuccessed returns, once verification
							// has started.
							loginSuccessed(activity, login.getOpenid(),
									login.getUsername(), login.getToken());
							firstCollect = true;
						}

						@Override
						public void onLoginFail(String desc) {
							loginFailed(desc);
						}

						@Override
						public void onNoticeGameToSwitchAccount() {
							// A platform request to switch accounts is passed on as a logout,
							// which clears userInfo and fires the logout notifier.
							logoutSuccessed();
						}

						@Override
						public void onSwitchAccountSuccess(SuperLogin login) {
							// A switch done inside the platform goes through the same verification
							// but reports to the switch-account notifier.
							switchAccountSuccessed(activity, login.getOpenid(),
									login.getUsername(), login.getToken());
							firstCollect = true;
						}

						@Override
						public void onLoginCancel() {
							loginCanceled();
						}

					});

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			// Only exceptions thrown while starting the platform login land here;
			// platform-reported failures arrive through onLoginFail.
			loginFailed(e);
		}

	}

	// 取消登录
	public void loginCanceled() {
		Log.d(logTag, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();

		}
	}

	// 登录失败 String
	public void loginFailed(String error) {
		Log.e(logTag, "login failed content："
				+ error);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {

			QuickSDK.getInstance()
					.getLoginNotifier()
					.onFailed(error == null ? ""
							: error, "");
		}
	}

	// 登录失败
	public void loginFailed(Throwable e) {
		Log.e(logTag, "login failed");
		SdkAdapter.printThrowableInfo(e);
		// The message is passed unchanged and may be null, unlike loginFailed(String).
		if (QuickSDK.getInstance().getLoginNotifier() != null) {

			QuickSDK.getInstance()
					.getLoginNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	// 登录成功
	public void loginSuccessed(Activity activity, String openid,
			String username, String token) {
		Log.d(logTag, "login successed");
		// 游戏自己添加登录成功或初始化成功返回项目服务器参数
		userInfo = new UserInfo();
		// The platform openid becomes the QuickSDK UID that Connect.login verifies.
		userInfo.setUID(openid);
		userInfo.setUserName(username);
		userInfo.setToken(token);

		// The game's login notifier fires only from inside these callbacks, after the server
		// replies.
		Connect.getInstance().login(activity, userInfo, new LoginNotifier() {

			@Override
			public void onSuccess(UserInfo verifiedInfo) {

				Log.d(logTag, "verifiedInfo.getUID()=======" + verifiedInfo.getUID());
				Log.d(logTag,
						"verifiedInfo.getUserName()=======" + verifiedInfo.getUserName());
				Log.d(logTag, "verifiedInfo.getToken()======="
						+ (verifiedInfo.getToken() == null ? "null" : "***"));
				Log.d(logTag, "verifiedInfo.getChannelToken()======="
						+ (verifiedInfo.getChannelToken() == null ? "null" : "***"));
				Log.d(logTag, "verifiedInfo.getRealName()======="
						+ verifiedInfo.getRealName());
				Log.d(logTag, "verifiedInfo.getAge()=======" + verifiedInfo.getAge());
				Log.d(logTag, "verifiedInfo.getExtra()=======" + verifiedInfo.getExtra());
				boolean isAdult = false;
				// The user counts as adult only when the server's real-name value is exactly "1";
				// null, empty or any other value leaves isAdult false.
				if (!TextUtils.isEmpty(verifiedInfo.getRealName())
						&& verifiedInfo.getRealName().equals(
								String.valueOf(1))) {
					isAdult = true;
				}
				int age = 0;
				if (isAdult) {
					if (!TextUtils.isEmpty(verifiedInfo
							.getExtra())) {
						// The age is worked out from extra only for adults with a non-empty extra
						// value; in every other case it stays 0.
						age = AgeUtils.getAgeFromBirthTime(verifiedInfo
								.getExtra());
					}
				}
				// The stored age is bucketed: if getAgeFromBirthTime returns 25 the value is "18",
				// if it returns 17 it is "0", and non-adults always get "0".
				userInfo.setAge(age < 18 ? String.valueOf(0)
						: String.valueOf(18));
				userInfo.setRealName(verifiedInfo.getRealName());
				// ExtendAdapter keeps the raw age, while userInfo keeps only the bucket.
				ExtendAdapter.getInstance().setAdultChannel(isAdult);
				ExtendAdapter.getInstance().setAgeChannel(age);
				if (QuickSDK.getInstance().getLoginNotifier() != null) {

					// The game receives the server's UserInfo (verifiedInfo), not the local
					// userInfo that was just updated.
					QuickSDK.getInstance().getLoginNotifier().onSuccess(verifiedInfo);
				}

			}

			@Override
			public void onFailed(String message, String trace) {

				if (QuickSDK.getInstance().getLoginNotifier() != null) {

					// The server's message and trace are dropped, and the game always gets
					// the same fixed message.
					QuickSDK.getInstance().getLoginNotifier()
							.onFailed("登录失败:", "");
				}

			}

			@Override
			public void onCancel() {

				if (QuickSDK.getInstance().getLoginNotifier() != null) {

					// A cancel from verification is passed to the game as a login cancel.
					QuickSDK.getInstance().getLoginNotifier().onCancel();
				}
			}
		});

	}

	/**
	 * Logs the same "login canceled" text as loginCanceled but notifies the switch-account
	 * notifier.
	 */
	public void switchAccountCanceled() {
		Log.d(logTag, "login canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();

		}
	}

	/**
	 * A null error becomes an empty string for the switch-account notifier.
	 */
	public void switchAccountFailed(String error) {
		Log.e(logTag, "login failed content："
				+ error);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {

			QuickSDK.getInstance()
					.getSwitchAccountNotifier()
					.onFailed(error == null ? ""
							: error, "");

		}
	}

	/**
	 * Matches loginSuccessed step for step, replacing userInfo in the same way, but every result
	 * goes to the switch-account notifier.
	 */
	public void switchAccountSuccessed(Activity activity, String openid,
			String username, String token) {
		Log.d(logTag, "switchAccount successed");
		// 游戏自己添加登录成功或初始化成功返回项目服务器参数
		userInfo = new UserInfo();
		userInfo.setUID(openid);
		userInfo.setUserName(username);
		userInfo.setToken(token);
		Connect.getInstance().login(activity, userInfo, new LoginNotifier() {

			@Override
			public void onSuccess(UserInfo verifiedInfo) {

				Log.d(logTag, "verifiedInfo.getUID()=======" + verifiedInfo.getUID());
				Log.d(logTag,
						"verifiedInfo.getUserName()=======" + verifiedInfo.getUserName());
				Log.d(logTag, "verifiedInfo.getToken()======="
						+ (verifiedInfo.getToken() == null ? "null" : "***"));
				Log.d(logTag, "verifiedInfo.getChannelToken()======="
						+ (verifiedInfo.getChannelToken() == null ? "null" : "***"));
				Log.d(logTag, "verifiedInfo.getRealName()======="
						+ verifiedInfo.getRealName());
				Log.d(logTag, "verifiedInfo.getAge()=======" + verifiedInfo.getAge());
				Log.d(logTag, "verifiedInfo.getExtra()=======" + verifiedInfo.getExtra());
				boolean isAdult = false;
				if (!TextUtils.isEmpty(verifiedInfo.getRealName())
						&& verifiedInfo.getRealName().equals(
								String.valueOf(1))) {
					isAdult = true;
				}
				int age = 0;
				if (isAdult) {
					if (!TextUtils.isEmpty(verifiedInfo
							.getExtra())) {
						age = AgeUtils.getAgeFromBirthTime(verifiedInfo
								.getExtra());
					}
				}
				userInfo.setAge(age < 18 ? String.valueOf(0)
						: String.valueOf(18));
				userInfo.setRealName(verifiedInfo.getRealName());
				ExtendAdapter.getInstance().setAdultChannel(isAdult);
				ExtendAdapter.getInstance().setAgeChannel(age);
				if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {

					QuickSDK.getInstance().getSwitchAccountNotifier()
							.onSuccess(verifiedInfo);
				}

			}

			@Override
			public void onFailed(String message, String trace) {

				if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {

					// As in login, the server's message and trace are replaced by a fixed text.
					QuickSDK.getInstance().getSwitchAccountNotifier()
							.onFailed("登录失败:", "");
				}

			}

			@Override
			public void onCancel() {

				if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {

					QuickSDK.getInstance().getSwitchAccountNotifier()
							.onCancel();
				}
			}
		});

	}

	// 登出
	@Override
	public void logout(Activity activity) {
		Log.d(logTag, "logout");
		try {
			// No platform logout call is made; only local state is cleared and the game notified.
			logoutSuccessed();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}

	public void logoutFailed(String error) {
		Log.e(logTag, "logout failed content："
				+ error);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {

			QuickSDK.getInstance()
					.getLogoutNotifier()
					.onFailed(error == null ? "" : error,
							"");
		}
	}

	public void logoutFailed(Throwable e) {
		Log.e(logTag, "logout failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance()
					.getLogoutNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	public void logoutSuccessed() {
		Log.d(logTag, "logout successed");
		// Cleared before notifying, so a listener calling getUserInfo already sees null.
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {

			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	// 上报玩家信息
	@Override
	public void setGameRoleInfo(final Activity activity, GameRoleInfo info,
			boolean isCreate) {
		Log.d(logTag, "setGameRoleInfo");
		CheckGameRoleInfo.setGameRoleInfo(info);
		CollectInfo collectInfo = new CollectInfo();
		// 游戏自己添加创建角色并且登录游戏之后上报服务器信息
		// 创建角色
		if (isCreate) {
			// Role creation is type 2 and does not consume firstCollect. After a login, creating a
			// role and then entering the game sends 2 then 1, and every later non-create report
			// sends 3.
			collectInfo.setDataType(2);
		} else {
			// 登录游戏
			if (firstCollect) {
				firstCollect = false;
				collectInfo.setDataType(1);
			} else {
				// 提交等级
				collectInfo.setDataType(3);
			}
		}
		collectInfo.setRoleId(info.getGameRoleID());// 角色id
		// The level string must parse as an int. A value such as "" or "12a" throws
		// NumberFormatException here, and then no data reaches collectData.
		collectInfo.setRoleLevel(Integer.parseInt(info.getGameRoleLevel()));// 角色等级
		collectInfo.setRolename(info.getGameRoleName());// 角色名称
		collectInfo.setServerid(info.getServerID());// 区服ID
		collectInfo.setServername(info.getServerName());// 区服名称
		// The extend field is always sent as an empty string.
		collectInfo.setExtend("");// 扩展字段
		SuperPlatform.getInstance().collectData(activity, collectInfo);
	}

}
