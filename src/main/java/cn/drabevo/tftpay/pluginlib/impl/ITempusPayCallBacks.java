/*
 * Binder interface through which the plugin reports a payment result to this app; TempusPayHelper
 * passes a Stub subclass of it as the callback. Stub.onTransact decodes incoming calls: code 1
 * replies with the descriptor, and code 2 reads an int status and a string and passes them to
 * callInfo. Proxy only wraps a remote binder.
 */
package cn.drabevo.tftpay.pluginlib.impl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 回调处理接口
 */
public interface ITempusPayCallBacks extends IInterface {
	/**
	 * 反馈消息
	 * 
	 * @param messageType
	 *            反馈消息状态
	 * @param callInfo
	 *            支付结果消息
	 */
	public void callInfo(int messageType, String callInfo) ;


	/**
	 * Transaction codes are ACTION (1) for the descriptor query and ACTION + 1 (2) for a result.
	 * For code 2 the sender must write, in order, the interface token, an int and a string.
	 */
	public static final int ACTION = 1;

	public static final String INTERFACEDES = "cn.drabevo.tftpay.plugin.impl.ITempusPayCallBacks";

	public abstract static class Stub extends Binder implements
			ITempusPayCallBacks {

		public Stub() {
			// Registering the descriptor lets queryLocalInterface return this object directly when
			// caller and callee share a process.
			this.attachInterface(this, INTERFACEDES);
		}

		public static ITempusPayCallBacks asInterface(IBinder mIBinder) {
			if (mIBinder == null) {
				return null;
			}
			IInterface iin = mIBinder.queryLocalInterface(INTERFACEDES);
			if (iin != null && (iin instanceof ITempusPayCallBacks)) {
				return (ITempusPayCallBacks) iin;
			}
			return new Proxy(mIBinder);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case ACTION:
				reply.writeString(INTERFACEDES);
				return true;
			case ACTION + 1:
				// Checks that the token written by the sender matches INTERFACEDES; the framework
				// throws SecurityException when it does not.
				data.enforceInterface(INTERFACEDES);
				int status = data.readInt();
				String callInfo = data.readString();
				callInfo(status, callInfo);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

	}

	public static class Proxy implements ITempusPayCallBacks {
		private IBinder mIBinder;

		public Proxy(IBinder mIBinder) {
			this.mIBinder = mIBinder;
		}

		public IBinder asBinder() {
			return this.mIBinder;
		}

		public String getInterfaceDes() {
			return INTERFACEDES;
		}

		public void callInfo(int status, String callInfo) {
			
		}

	}
}
