/*
 * Entry screen of the payment demo: it shows one button, and a tap on it opens the order-entry
 * screen.
 */
package com.drabevo.tftpay.pluginlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvatro.tempusmall.R;

/**
 * The activity is its own click listener, so onClick handles every tap on orderbtn.
 */
public class TFTPLuginLibsDemo extends Activity implements View.OnClickListener{
	private Button orderbtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abs__action_bar_home);
		orderbtn = (Button)findViewById(R.string.bdp_update_title_download);
		orderbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		 // Starts the next screen with an explicit intent and no extras; merchant and order ids
		 // are typed in on that screen.
		 Intent it = new Intent();
		 it.setClass(this, TFTPLuginLibsDemoOrder.class);
		 startActivity(it);
	}
	
	

}
