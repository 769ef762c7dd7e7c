/*
 * A second copy of the payment service binder interface, with the same descriptor and code layout
 * but in the tools package; TempusPayHelper imports the copy in impl. Proxy.applyPay writes the
 * token, merchant id, order number, reserved parameters and callback binder, then makes a blocking
 * code 2 transaction. Stub hands every incoming code to Binder.onTransact.
 */
package cn.drabevo.tftpay.pluginlib.tools;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.drabevo.tftpay.pluginlib.impl.ITempusPayCallBacks;

/**
 * 支付接口
 */
public interface ITempusPays extends IInterface {

	/**
	 * 执行支付
	 * 
	 * @param merchantId
	 *            商号
	 * @param orderNumber
	 *            订单号
	 * @param reserveParam
	 *            预留参数
	 * @param mITempusPayCallBack
	 *            反馈处理
	 */
	public void applyPay(final String merchantId, final String orderNumber,
			final String reserveParam,
			final ITempusPayCallBacks mITempusPayCallBack);

	/**
	 * The call uses code ACTION + 1, which is 2, matching the code that ITempusPayCallBacks.Stub
	 * uses for its own incoming results.
	 */
	public static final int ACTION = 1;

	/**
	 * This must equal the descriptor of the impl copy and of the service, or the remote token
	 * check fails.
	 */
	public static final String INTERFACENAME = "cn.drabevo.tftpay.plugin.impl.ITempusPays";

	public abstract static class Stub extends Binder implements ITempusPays {

		public Stub() {
			this.attachInterface(this, INTERFACENAME);
		}

		public static ITempusPays asInterface(IBinder mIBinder) {
			if (mIBinder == null) {
				return null;
			}
			IInterface iin = mIBinder.queryLocalInterface(INTERFACENAME);
			if (iin != null && (iin instanceof ITempusPays)) {
				return (ITempusPays) iin;
			}
			return new Proxy(mIBinder);
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}

	}

	public static class Proxy implements ITempusPays {
		private IBinder mIBinder;

		public Proxy(IBinder mIBinder) {
			this.mIBinder = mIBinder;
		}

		public IBinder asBinder() {
			return mIBinder;
		}

		public void applyPay(final String merchantId,
				final String orderNumber, final String reserveParam,
				final ITempusPayCallBacks mITempusPayCallBack) {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			try {
				_data.writeInterfaceToken(INTERFACENAME);
				_data.writeString(merchantId);
				_data.writeString(orderNumber);
				_data.writeString(reserveParam);
				// The callback's binder travels with the request so the plugin can report the
				// result asynchronously.
				_data.writeStrongBinder(mITempusPayCallBack != null ? mITempusPayCallBack
						.asBinder() : null);
				// Blocks until the remote side returns. Failures are printed and are not rethrown
				// to the caller.
				mIBinder.transact(ACTION + 1, _data, _reply, 0);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Both parcels are recycled on every path, including after an exception.
				_data.recycle();
				_reply.recycle();
			}
		}

	}

}
