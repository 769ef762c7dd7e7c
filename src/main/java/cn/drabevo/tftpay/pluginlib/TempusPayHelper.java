/*
 * Connects the host app to an external payment plugin service over Android binder and passes the
 * plugin's result back to a caller-supplied ITempusCallInfo. applyPay first checks that the plugin
 * package is installed; if it is not, the install flow starts and the request goes no further.
 * Otherwise it binds the service when no proxy is held, and a worker thread waits on lock until
 * onServiceConnected stores the proxy and notifies. The worker then saves the request in the
 * static fields of Contains and calls the remote applyPay. The restart broadcast, registered in
 * the constructor, resends the saved request while a payment is running. When the result callback
 * arrives, the state is cleared, the receiver is unregistered and the service is unbound.
 */
package cn.drabevo.tftpay.pluginlib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import cn.drabevo.tftpay.pluginlib.impl.ITempusPayCallBacks;
import cn.drabevo.tftpay.pluginlib.impl.ITempusPays;
import cn.drabevo.tftpay.pluginlib.tools.Contains;
import cn.drabevo.tftpay.pluginlib.tools.LogTools;
import cn.drabevo.tftpay.pluginlib.tools.TempusToolsHelper;

public class TempusPayHelper {
	private Context mContext;
	/**
	 * The same action is used to register the receiver in the constructor and to send the
	 * broadcast in restartPay.
	 */
	private static final String RESTARTBROADCAST = "com.tftpay.restart";
	private static final String Reserver_Param_Merchanpkgname = "merChantPkgName";
	private ITempusPays mITempusPay;
	/**
	 * Becomes true only after the remote applyPay call returns without throwing, and is cleared by
	 * the result callback; the restart receiver checks it.
	 */
	private boolean isRunning;
	private ITempusCallInfo mITempusCallInfo;
	private static final LogTools log = new LogTools();
	/**
	 * 支付回调处理
	 */
	private ITempusPayCallBacks mITempusPayCallBacks = new ITempusPayCallBacks.Stub() {

		// The plugin calls this through the binder. It passes back the callBackInfo that the
		// worker thread saved in Contains, then tears down the request, the receiver and the
		// binding.
		public void callInfo(int messageType, String callInfo) {
			if (mITempusCallInfo != null) {
				mITempusCallInfo.callInfo(messageType, callInfo, Contains.callBackInfo);
			}
			Log.i("messageType---" + messageType, "callInfo----" + callInfo);
			mITempusPay = null;
			isRunning = false;
			Contains.initParamater();
			mContext.unregisterReceiver(receiver);
			mContext.unbindService(mServiceConnection);
		}
	};
	/**
	 * Monitor shared by the worker thread, which waits on it, and onServiceConnected, which
	 * notifies it.
	 */
	private Object lock = new Object();

	/**
	 * 绑定远程服务
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			// Clearing the proxy makes the next applyPay bind the service again.
			mITempusPay = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (lock) {
				// asInterface returns the local Stub when the service runs in this process, and
				// otherwise a Proxy around the binder.
				mITempusPay = ITempusPays.Stub.asInterface(service);
				lock.notify();
			}
		}
	};

	/**
	 * 通知开启天付通
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("isRunning---\t" + isRunning, "ITempusPay---" + mITempusPay);
			// Resends only when a request has been dispatched and the connection is still held.
			if (isRunning && mITempusPay != null) {
				mITempusPay.applyPay(Contains.merchantId, Contains.orderNumber, Contains.sendParam,
						mITempusPayCallBacks);
			}
		}
	};

	public TempusPayHelper(Context context) {
		mContext = context;
		IntentFilter intent = new IntentFilter(RESTARTBROADCAST);
		mContext.registerReceiver(receiver, intent);
	}

	/**
	 * 天付通支付
	 * 
	 * @param merchantId
	 *            商户号
	 * @param orderNumber
	 *            订单号
	 * @param reserveParam
	 *            预留参数
	 * @param callBackInfo
	 *            自定义回调
	 * 
	 * @param mITempusCallInfo
	 */
	public void applyPay(final String merchantId, final String orderNumber,
			final String reserveParam, final String callBackInfo,
			final ITempusCallInfo mITempusCallInfo) {
		this.mITempusCallInfo = mITempusCallInfo;
		// When this is false the install prompt has started and the request is dropped, so the
		// caller must call applyPay again after installation.
		boolean bool = installTFT();
		if (bool) {
			if (mITempusPay == null) {
				Intent mITempusPayIntent = new Intent("cn.drabevo.tftpay.plugin.applications");
				mITempusPayIntent.setPackage("cn.drabevo.tftpay.plugin");
				mContext.bindService(mITempusPayIntent, mServiceConnection,
						Context.BIND_AUTO_CREATE);
			}
			// ServiceConnection callbacks are delivered on the main thread, so the wait runs on a
			// separate thread to avoid blocking the notify it depends on.
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (lock) {
						// The check is made while holding lock, so a connection that arrived
						// before this point is seen and no wait happens.
						if (mITempusPay == null) {
							try {
								lock.wait();
							} catch (InterruptedException e) {
								log.e(e);
							}
						}
						try {
							Contains.callBackInfo = callBackInfo;
							String pkgname = mContext.getPackageName();
							// For example, reserveParam "a=1" and package "com.shop" give
							// "a=1&merChantPkgName=com.shop"; a null reserveParam gives
							// "&merChantPkgName=com.shop".
							String sendParam = "&" + Reserver_Param_Merchanpkgname + "=" + pkgname;
							if (reserveParam != null) {
								sendParam = reserveParam + sendParam;
							}
							// Saved so that the restart receiver can resend exactly the same
							// request.
							Contains.merchantId = merchantId;
							Contains.orderNumber = orderNumber;
							Contains.sendParam = sendParam;
							mITempusPay.applyPay(merchantId, orderNumber, sendParam,
									mITempusPayCallBacks);
							isRunning = true;
						} catch (Exception ex) {
							log.e(ex);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * 重启开启天付通
	 */
	public void restartPay() {
		Intent intent = new Intent(RESTARTBROADCAST);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 安装客户端
	 */
	private boolean installTFT() {
		// Returns true when the plugin is installed; otherwise it shows progress and schedules the
		// install dialog.
		TempusToolsHelper helper = new TempusToolsHelper(mContext);
		return helper.actionPlan();
	}

}
