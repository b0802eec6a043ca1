/*
 * Counts down on the registration page's SMS button. Each tick makes the button unclickable and
 * shows the remaining whole seconds, with the first two characters in red. When the countdown
 * ends, the button shows a retry label and is clickable again. Counting starts only on start();
 * mActivity is kept but not used by this code.
 */
package com.solrivex.cn.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.solrivex.cn.RegisterActivity;

/**
 * 发送短信计时器,时间按照毫秒为限定单位
 */
public class TimeCountUtil extends CountDownTimer {
	private RegisterActivity mActivity;
	private Button btn;

	/**
	 * 重写计时器的构造函数
	 * 
	 * @param activity
	 *            调用计时器的activity
	 * @param millisInFuture
	 *            要进行的总的时间总量
	 * @param countDownInterval
	 *            每隔这个时间毫秒，进行一次刷新UI显示
	 * @param btn
	 *            计时器如果有倒数进行会显示剩余的秒数
	 */
	public TimeCountUtil(RegisterActivity activity, long millisInFuture,
			long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		this.mActivity = activity;
		this.btn = btn;
	}

	@Override
	public void onFinish() {
		/*
		 * 计时器倒数完毕 复位获取验证码
		 */
		btn.setText("重新获取");
		btn.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);
		// Truncating division: 4,900 ms left displays 4.
		btn.setText(millisUntilFinished / 1000 + "秒后重发");
		Spannable span = new SpannableString(btn.getText().toString());// 获取按钮的文字
		// The red span always covers characters 0 and 1, so for a single-digit count it reaches
		// the first character of the suffix.
		span.setSpan(new ForegroundColorSpan(Color.RED), 0, 2,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 讲倒计时时间显示为红色
		btn.setText(span);

	}

}
