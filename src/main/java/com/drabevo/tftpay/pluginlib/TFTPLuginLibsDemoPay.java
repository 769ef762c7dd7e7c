/*
 * Pay screen of the demo: it shows the order id, the creation date and the status, then starts a
 * payment through TempusPayHelper. The payment library reports back through callInfo, which
 * forwards the result to mHandler so the status text changes on the handler's thread. The field th
 * links a click to onResume and callInfo.
 */
package com.drabevo.tftpay.pluginlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.drabevo.tftpay.pluginlib.ITempusCallInfo;
import cn.drabevo.tftpay.pluginlib.TempusPayHelper;

import com.velvatro.tempusmall.R;

import java.sql.Date;

public class TFTPLuginLibsDemoPay extends Activity implements View.OnClickListener, ITempusCallInfo{
	
	/**
	 * paybtn starts a default payment; mpaybtn starts one with merChantPaytype=3.
	 */
	private Button    paybtn,mpaybtn;
	private TextView   morderidText,mordertimeText,morderstatus;
    private String  merId,orderId;
    private TempusPayHelper th;

    /**
     * Created with the no-argument Handler constructor during construction, so it runs on that
     * thread's looper.
     */
    private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
		      // Codes 3 and 4 show the response text alone. Codes 0, 1, 2 and -1 prefix it with
		      // the status label. Any other code leaves the text as it is.
		      switch(msg.what){
		      case 0:
		    	  morderstatus.setText("订单状态："+(String)msg.obj);
		    	  break;
		      case 1:
		   	    morderstatus.setText("订单状态："+(String)msg.obj);
		    	  break;
		      case 2:
		    	  morderstatus.setText("订单状态："+(String)msg.obj);
		    	  break;
		      case 3:
		    	  morderstatus.setText((String)msg.obj);
		    	  break;
		      case 4:
		    	  morderstatus.setText((String)msg.obj);
		    	  break;
		      case -1:
		    	  morderstatus.setText("订单状态："+(String)msg.obj);
		    	  break;
		      }
			
		}};
	
	@Override
	protected void onResume() {
		super.onResume();
		// th is set by a click and cleared in callInfo, so returning to this screen before a
		// result arrives calls applyPay again with the same ids.
		if( th != null ){
			String param = null;
			// Any merchant id other than this literal adds merChantTest=1; for that id the
			// parameter string stays null.
			if( !merId.equals( "00026360") )
			param ="merChantTest=1";
			th.applyPay(merId, orderId, param, null, TFTPLuginLibsDemoPay.this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abs__action_bar_tab_bar_view);
		morderidText = (TextView)findViewById(R.string.bdp_update_action_install);
		mordertimeText = (TextView)findViewById(R.string.bdp_update_not_now);
		morderstatus = (TextView)findViewById(R.string.bdp_update_ignore);
		Intent it = getIntent();
		merId = it.getStringExtra("merId");
		orderId = it.getStringExtra("orderId");
		morderidText.setText("商品订单： "+orderId);
		// java.sql.Date.toString prints only the date, in yyyy-mm-dd form, with no time of day.
		mordertimeText.setText("订单生成时间:   "+new Date( System.currentTimeMillis()).toString());
		morderstatus.setText("订单状态： 未支付");
		paybtn = (Button)findViewById(R.string.bdp_update_new_download);
		paybtn.setOnClickListener(this);
		mpaybtn = (Button)findViewById(R.string.bdp_update_download_complete);
		mpaybtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new helper is made on every click, replacing any earlier one held in th.
		th = new TempusPayHelper(this);
		switch(v.getId()){
		case R.string.bdp_update_new_download:
		         String param = null;
		         if( !merId.equals( "00026360"))
		        	 param ="merChantTest=1";
		        th.applyPay(merId, orderId, param, null, TFTPLuginLibsDemoPay.this);
		         break;
		case R.string.bdp_update_download_complete:
			// This branch calls applyPay on a local helper of the same name, and passes an empty
			// string where the other branch passes null.
			TempusPayHelper th = new TempusPayHelper( this);
			// Parameters are joined as key=value pairs with '&', e.g.
			// "merChantPaytype=3&merChantTest=1".
			String paramb = "merChantPaytype=3";
	        if( !merId.equals( "00026360"))
	        	paramb = paramb + "&merChantTest=1";
			th.applyPay(merId, orderId, paramb, "", TFTPLuginLibsDemoPay.this);
		    break;
		}
	}

	@Override
	public void callInfo(int what, String response, String respCode) {
		       // The response becomes msg.obj and what picks the handler case, so respCode is not
		       // shown.
		       mHandler.obtainMessage( what, response).sendToTarget();
		       th = null;
	}
	
	

}
