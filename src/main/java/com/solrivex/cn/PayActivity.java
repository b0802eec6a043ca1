/*
 * Runs an Alipay payment for the amount and text given in the extras, then sends the user on
 * according to the result. The order string is built on the main thread; payment and result
 * parsing run on a worker thread. A result status of 9000 with flag 0 records the purchase through
 * HttpClientUtil.buyGoods, using ids from the "buy" preferences. The UI thread then opens
 * PaySuccessActivity (flag 0) or MainActivity with a recharge marker (any other flag), or shows a
 * failure toast; in every case the screen finishes.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solrivex.cn.util.HttpClientUtil;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
		final Bundle bundle = getIntent().getExtras();
		final int flag = bundle.getInt("flag");
		String body = bundle.getString("body");
		// out_trade_no is the current time in milliseconds. total_fee is the int "num" extra, and
		// every value is wrapped in double quotes.
		final String orderInfo = "out_trade_no=\"" + System.currentTimeMillis() + "\""
				+ "&subject=\"" + body + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + bundle.getInt("num") + "\""
				+ "&notify_url=\"" + bundle.getString("NOTIFY_URL") + "\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		new Thread() {
			public void run() {
				// PayTask.pay blocks until the payment flow ends, which is why it runs on this
				// thread.
				String result = new PayTask(PayActivity.this).pay(orderInfo, true);
				// 14 is the length of "resultStatus={". The status is the text from there up to
				// the next "}", so "resultStatus={9000};memo={}" gives "9000".
				int start = result.indexOf("resultStatus={") + 14;
				final String resultStatus = result.substring(start, result.indexOf("}", start));
				if (resultStatus.equals("9000") && flag == 0) {
					SharedPreferences buy = getSharedPreferences("buy", MODE_PRIVATE);
					// This runs on the worker thread before the UI callback is posted, so the
					// purchase request is made before the success screen opens.
					new HttpClientUtil().buyGoods(bundle.getInt("num"), 1, buy.getInt("good_id", 0), buy.getInt("good_qishu", 0),
							getSharedPreferences("test", MODE_PRIVATE).getInt("user_id", 0), getSharedPreferences("zhifucanshu", MODE_PRIVATE).getInt("zhifuType", 1),
							OrderActivity.user_ip, OrderActivity.city);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (resultStatus.equals("9000")) {
							if (flag == 0) {
								startActivity(new Intent(PayActivity.this, PaySuccessActivity.class));
							} else {
								Intent intent = new Intent(PayActivity.this, MainActivity.class);
								intent.putExtra("czpaysuccesstocz", 1);
								startActivity(intent);
							}
						} else {
							Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						}
						finish();
					}
				});
			}
		}.start();
	}
}
