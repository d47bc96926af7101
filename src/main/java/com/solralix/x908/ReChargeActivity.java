/*
 * Shows the payment-method screen on top of BasePayActivity. It sets the layout and a fixed title
 * and hides the action view, and payResult and preparePay do nothing here.
 */
package com.solralix.x908;

import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.solralix.x908.pay.BasePayActivity;

public class ReChargeActivity extends BasePayActivity{

	private AQuery mAquery;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_re_charge);
		mAquery = new AQuery(this);
		
		mAquery.id(R.id.title).text("选择支付方式");
		mAquery.id(R.id.action_view).text(R.string.recharge_detail).visibility(View.GONE);
	}
	
	@Override
	public void payResult(int resultCode) {
		
	}

	@Override
	public void preparePay() {
		
	}
}
