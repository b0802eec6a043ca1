/*
 * Confirmation screen after a balance payment. It makes the success panel of the pay_result layout
 * visible and offers two ways on. Each button starts its next screen and then finishes this one,
 * so Back never returns to the confirmation.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 余额支付成功
 * */
public class PaySuccessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_result);
		// The success panel is shown explicitly here rather than relying on its visibility in the
		// layout.
		findViewById(R.id.successPage).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_continue_taobao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
				// MainActivity receives paysuccesstotaobao = 1 as the sign that it was opened from
				// a successful payment.
				intent.putExtra("paysuccesstotaobao", 1);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.btn_look_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PaySuccessActivity.this, TbRecordActivity.class));
				finish();
			}
		});
	}
}
