/*
 * Forwards a QuickSDK order to SuperPlatform's pay call and maps its success, failure and cancel
 * callbacks onto the QuickSDK pay notifier. pay stores the order id and OrderInfo in this
 * singleton's fields, and the callbacks and getOrderId read them from there. Results therefore
 * refer to the order stored by the latest pay call.
 */
package com.quicksdk.apiadapter.ewan;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.ewan.supersdk.open.PayInfo;
import cn.ewan.supersdk.open.PaymentCallbackListener;
import cn.ewan.supersdk.open.PaymentInfo;
import cn.ewan.supersdk.open.SuperPlatform;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {

	@Override
	public String getPayParams() {
		return null;
	}

	private String logTag = ActivityAdapter.logTag;
	private OrderInfo orderInfo;
	private String orderId;
	
	public static PayAdapter getInstance() {
		return AdapterHolder.INSTANCE;
	}
	
	/**
	 * Joins the fixed callback base with the channel type and product code, separated by slashes.
	 */
	public String getCallbackURL() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://callback.sdk.quicksdk.net/callback/");
		sb.append(AppConfig.getInstance().getChannelType());
		sb.append("/");
		sb.append(AppConfig.getInstance().getProductCode());
		return sb.toString();
	}

	public void charge(Activity activity, OrderInfo orderInfo,
			GameRoleInfo roleInfo) {
	}

	/**
	 * A count of 1 gives just the goods name; any other count is prefixed with no separator, e.g.
	 * 3 and Gold give "3Gold". Needs orderInfo to have been stored by pay.
	 */
	public String getGoodsDes() {
		StringBuilder sb = new StringBuilder();
		if (orderInfo.getCount() != 1) {
			sb.append(orderInfo.getCount());
		}
		sb.append(orderInfo.getGoodsName());
		return sb.toString();
	}

	/** * 获取订单号 */
	public String getOrderId() {
		// isEmpty covers null too, so when pay got no order id the CP order id from OrderInfo is
		// used.
		if (TextUtils.isEmpty(orderId)) {
			return orderInfo.getCpOrderID();
		} else {
			return orderId;
		}
	}

	@Override
	public void pay(Activity activity, String orderId, String extrasParams,
			final OrderInfo orderInfo, GameRoleInfo roleInfo) {
		// 平台付款
		Log.d(logTag, "pay");
		if (orderInfo == null) {
			Log.e(logTag, "pay orderInfo is null error, return");
			payFailed("没有订单信息");
			return;
		}
		// 记录订单信息
		this.orderId = orderId;
		this.orderInfo = orderInfo;
		try {
			// 记录角色信息
			CheckGameRoleInfo.setGameRoleInfo(roleInfo);
			// 封装数据
			final PayInfo info = new PayInfo();
			info.setOrder(getOrderId());
			info.setPrice((float) orderInfo.getAmount());
			// Custom info carries the same id as the order number.
			info.setCutsomInfo(getOrderId());
			info.setProductName(orderInfo.getGoodsName());
			info.setProductNumber(orderInfo.getCount());
			// Reads the server id from the role info stored a few lines above, so that call must
			// come first.
			info.setServerId(CheckGameRoleInfo.getServerID());
			SuperPlatform.getInstance().pay(activity, info, new PaymentCallbackListener() {
				@Override
				public void onSuccessPay(PaymentInfo paymentInfo) {
					paySuccessed();
				}
				
				@Override
				public void onFailedPay(int errorCode, PaymentInfo paymentInfo) {
					payFailed("charge failed errCode: " + errorCode);
				}
				
				@Override
				public void onCanceled(PaymentInfo paymentInfo) {
					payCanceled();
				}
			});
		} catch (Exception e) {
			// Exceptions are reported to ExCollector under the pay node before the failure
			// callback.
			ExCollector.reportError(e, ExNode.PAY);
			payFailed(e);
		}
	}

	/**
	 * 充值成功时调用本方法。
	 */
	public void paySuccessed() {
		Log.d(logTag, "pay success");
		// Without a pay notifier the result is only logged; success passes the stored order id
		// plus the CP order id and extras of the stored OrderInfo.
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier()
					.onSuccess(orderId, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
		}
	}

	/**
	 * 充值被取消时调用本方法。
	 */
	public void payCanceled() {
		Log.d(logTag, "pay canceled");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier()
					.onCancel(orderInfo.getCpOrderID());
		}
	}

	/**
	 * Takes the CP order id from the stored OrderInfo and the message of the throwable; pay
	 * reaches this only after orderInfo is stored.
	 */
	public void payFailed(Throwable t) {
		Log.e(logTag, "pay failed");
		SdkAdapter.printThrowableInfo(t);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance()
					.getPayNotifier()
					.onFailed(orderInfo.getCpOrderID(), t.getMessage(),
							"");
		}
	}

	/**
	 * A null orderInfo or info is reported as an empty string, which lets pay call this before any
	 * order is stored.
	 */
	public void payFailed(String info) {
		Log.e(logTag, "pay failed: " + info);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier()
					.onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), info == null ? "" : info, "");
		}
	}

	/**
	 * Holder class that creates the single instance when getInstance is first called.
	 */
	private static class AdapterHolder {
		private static final PayAdapter INSTANCE = new PayAdapter();
	}
}
