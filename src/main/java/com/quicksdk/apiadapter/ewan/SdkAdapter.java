/*
 * Connects QuickSDK's adapter calls for start-up and exit to the SuperPlatform SDK through one
 * shared instance. init calls the platform's onCreate once, then builds an InitInfo from three
 * AppConfig values and passes the platform's result to initSuccessed or initFailed. exit asks the
 * platform to log out on the UI thread. The platform then either has the game show its own confirm
 * dialog or exits at once, and the result goes to the exit notifier. Every success or failure
 * helper does nothing beyond logging when QuickSDK has no notifier of that kind set.
 */
package com.quicksdk.apiadapter.ewan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import cn.ewan.supersdk.open.InitInfo;
import cn.ewan.supersdk.open.SuperInitListener;
import cn.ewan.supersdk.open.SuperLogoutListener;
import cn.ewan.supersdk.open.SuperPlatform;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

	private static String logTag = ActivityAdapter.logTag; // Log标签
	/**
	 * Only assigned here, so isShowExitDialog always returns true.
	 */
	private boolean showExitDialog = true; // 是否展示退出框

	// 是否还需调用渠道SDK的onCreate
	boolean platformInitialized = true;

	/**
	 * The JVM creates INSTANCE when getInstance first touches this holder class, which makes
	 * creation lazy and runs it once.
	 */
	private static class AdapterHolder {
		private final static SdkAdapter INSTANCE = new SdkAdapter();
	}

	public static SdkAdapter getInstance() {
		return AdapterHolder.INSTANCE;
	}

	// 打印异常错误信息
	public static void printThrowableInfo(Throwable e) {
		// The stack trace is printed into a string first, so it goes out as one error entry
		// between the begin and end markers.
		Log.e(logTag, "====printThrowableInfo begin====");
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		Log.e(logTag, writer.toString());
		Log.e(logTag, "====printThrowableInfo end====");
	}

	// 第三方SDK版本号
	@Override
	public String getChannelSdkVersion() {
		return "4.2.9";
	}

	/**
	 * Expects at least three dot-separated parts, taking the second as the resource type and the
	 * third as its name: "R.layout.main" looks up layout "main". Fewer parts throw
	 * ArrayIndexOutOfBoundsException, and Android's getIdentifier returns 0 when nothing matches.
	 */
	public int getResId(Context context, String resStr) {
		String[] tmp = resStr.split("\\.");
		String type = tmp[1];
		String name = tmp[2];
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	@Override
	public void init(final Activity activity) {

		Log.d(logTag, "init");
		try {
			// 游戏自己添加游戏渠道原生sdk初始化代码
			if (platformInitialized) {
				// The flag is cleared only after onCreate returns normally. A later init, such as
				// a retry after failure, skips onCreate, but if onCreate threw it runs again.
				SuperPlatform.getInstance().onCreate(activity);
				platformInitialized = false;
			}
			InitInfo gameInfo = new InitInfo();
			String appId = AppConfig.getInstance().getConfigValue(
					"channel_app_id");
			String packId = AppConfig.getInstance().getConfigValue(
					"channel_package_id");
			String signKey = AppConfig.getInstance().getConfigValue(
					"channel_sign_key");
			gameInfo.setAppId(appId);
			gameInfo.setPacketid(packId);
			gameInfo.setSignKey(signKey);
			// The game learns the outcome only through these listener callbacks, not from init
			// returning.
			SuperPlatform.getInstance().init(activity, gameInfo,
					new SuperInitListener() {

						@Override
						public void onFail(String desc) {
							initFailed(desc);
						}

						@Override
						public void onSuccess() {
							initSuccessed();
						}
					});

		} catch (Exception e) {
			// Covers exceptions thrown while init runs, not failures the platform reports through
			// onFail.
			ExCollector.reportError(e, ExNode.INIT);

			// 第三方sdk验证出现异常
			initFailed(e);

		}

	}

	// 初始化失败
	public void initFailed(String error) {
		Log.e(logTag, "init failed:" + error);
		// A null description becomes an empty string before it reaches the game.
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance()
					.getInitNotifier()
					.onFailed(error == null ? "" : error,
							"");
		}
	}

	// 初始化失败
	public void initFailed(Throwable e) {
		Log.e(logTag, "init failed");
		printThrowableInfo(e);
		// Unlike the String overload, e.getMessage() is passed unchanged and may be null.
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance()
					.getInitNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	// 初始化成功
	public void initSuccessed() {

		Log.d(logTag, "init successed");

		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();

		}
	}

	@Override
	public void exit(final Activity activity) {

		Log.d(logTag, "exit");
		try {
			// When exit is called on the UI thread the Runnable runs at once, so the catch below
			// covers it. From another thread it is posted, and later exceptions fall outside this
			// try.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SuperPlatform.getInstance().logout(activity,
							new SuperLogoutListener() {
								@Override
								public void onGamePopExitDialog() {
									// The platform asks the game for its own confirmation. Only
									// the positive button exits and reports success; cancelling
									// just closes the dialog and tells the exit notifier nothing.
									AlertDialog.Builder builder = new AlertDialog.Builder(
											activity);
									builder.setTitle("游戏自带退出框")
											.setCancelable(false)
											.setMessage("您确定要退出游戏吗?")
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															// The platform exit runs before the game is told
															// exit succeeded.
															SuperPlatform
																	.getInstance()
																	.exit(activity);
															exitSuccessed();
														}
													})
											.setNegativeButton(
													"取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													});
									builder.create().show();
								}

								@Override
								public void onGameExit() {
									// The platform handled confirmation itself, so the game exits
									// and reports success without a dialog.
									SuperPlatform.getInstance().exit(activity);
									exitSuccessed();
								}
							});
				}

			});

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}

	}

	// 退出失败 String error
	public void exitFailed(String error) {
		// Mirrors initFailed(String) but reports to the exit notifier, with null turned into an
		// empty string.
		Log.e(logTag, "exit failed :" + error);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance()
					.getExitNotifier()
					.onFailed(error == null ? "" : error,
							"");
		}
	}

	// 退出失败
	public void exitFailed(Throwable e) {
		Log.e(logTag, "exit failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance()
					.getExitNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	// 退出成功
	public void exitSuccessed() {
		Log.d(logTag, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();

		}
	}

	@Override
	public String getSdkSubVersion() {

		return "18";
	}

	@Override
	public boolean isShowExitDialog() {
		return showExitDialog;
	}

	// 检查更新
	@Override
	public void checkUpdate(Activity activity) {

	}
	
}
