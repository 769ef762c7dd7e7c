/*
 * Order-entry step of the payment demo: it collects a merchant id and an order id from two text
 * fields and hands them to the pay screen.
 */
package com.drabevo.tftpay.pluginlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvatro.tempusmall.R;

public class TFTPLuginLibsDemoOrder extends Activity implements View.OnClickListener{
	
	private Button okbtn;
	/**
	 * Read from the fields only at click time, not in onCreate, so whatever is typed by then is
	 * sent.
	 */
	private String merId,orderId;
	private EditText merIdEdit,orderIdEdit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abs__action_bar_tab);
		merIdEdit = (EditText)findViewById(R.string.bdp_update_install_main_tip);
		orderIdEdit = (EditText)findViewById(R.string.bdp_update_minor_tip);
		okbtn = (Button)findViewById(R.string.bdp_update_action_download);
		okbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		 // Empty fields give empty strings, not null; these are passed on without checks.
		 merId = merIdEdit.getText().toString();
		 orderId = orderIdEdit.getText().toString();
		 Intent it = new Intent();
		 it.setClass(this, TFTPLuginLibsDemoPay.class);
		 // The extra keys "merId" and "orderId" must match the getStringExtra keys read by the pay
		 // screen.
		 it.putExtra("merId", merId);
		 it.putExtra("orderId", orderId);
		 startActivity(it);
	}

}
