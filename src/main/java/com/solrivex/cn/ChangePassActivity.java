/*
 * Resets a password in two steps, one per button: request an SMS code for a phone number, then
 * submit the code with a new password. The code button validates the number. When the server
 * answers code 100, it stores the returned rndNum in the "testx" preferences, remembers the number
 * in phone and starts a countdown on the button. The reset button compares the typed code with
 * that stored rndNum locally, then sends the phone and the MD5 of the new password. Because the
 * check reads preferences, a code already stored there is accepted without a new request in this
 * screen.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.MD5Utils;
import com.solrivex.cn.util.RequestTask;
import com.solrivex.cn.util.TimeCountChangeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassActivity extends Activity {

	private EditText et_change_phone;
	private EditText et_change_yzm;
	private EditText et_change_pass;
	private Button btn_change_yzm;
	private Button btn_change_pass;
	private ImageView iv_back;
	private String phone;
	/**
	 * Sent as the appName parameter of every code request; it is URL-encoded as UTF-8 because it
	 * is not ASCII.
	 */
	private static String appname = "同城淘购";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_pass);
		et_change_phone = (EditText) findViewById(R.id.et_change_phone);
		et_change_yzm = (EditText) findViewById(R.id.et_change_yzm);
		et_change_pass = (EditText) findViewById(R.id.et_change_pass);
		btn_change_yzm = (Button) findViewById(R.id.btn_change_yzm);
		btn_change_pass = (Button) findViewById(R.id.btn_change_pass);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_change_yzm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String mobile = et_change_phone.getText().toString();
				int len = mobile.length();
				// The length is checked before the pattern so a wrong length gets its own message.
				// The pattern needs a leading 1, a second character from the bracketed class and
				// nine more digits, so 12000000000 passes the length check but fails here.
				Pattern p_phone = Pattern.compile("^1[3|4|5|7|8][0-9]\\d{8}$");
				Matcher m_phone = p_phone.matcher(mobile);
				if (len != 11) {
					Toast.makeText(ChangePassActivity.this, "号码长度必须为11位", Toast.LENGTH_SHORT).show();
				} else if (!m_phone.matches()) {
					Toast.makeText(ChangePassActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				} else if (HttpUtil.getInstance().isNetWorkAccess(ChangePassActivity.this)) {
					try {
						String params = "mobile=" + URLEncoder.encode(mobile, "UTF-8")
								+ "&appName=" + URLEncoder.encode(appname, "UTF-8");
						RequestTask.getInstance().requestBase(HttpUrlConstant.CHANGE_SEND_NUM + params, null,
								new IHandlerBack() {
							@Override
							public void iHandlerBack(String result) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									// The code arrives as a string and is parsed. Only 100 and 0
									// are acted on; any other value shows nothing.
									int code = Integer.valueOf(jsonObject.getString("code"));
									if (code == 100) {
										getSharedPreferences("testx", MODE_PRIVATE).edit().putString("rndNum", jsonObject.getString("rndNum")).commit();
										// Keeps the number the code was sent to, so later edits of
										// the phone field do not change which account the reset
										// targets.
										phone = mobile;
										// Counts down 60000 ms in 1000 ms ticks on the code
										// button.
										new TimeCountChangeUtil(ChangePassActivity.this, 60000, 1000, btn_change_yzm).start();
									}
									if (code == 0) {
										Toast.makeText(ChangePassActivity.this, "该手机号尚未注册", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
			}
		});

		btn_change_pass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pass = et_change_pass.getText().toString();
				String yzm = et_change_yzm.getText().toString();
				String rndNum = getSharedPreferences("testx", MODE_PRIVATE).getString("rndNum", "");
				// An empty stored code always fails, so nothing is sent until some code is stored.
				// The checks run in order: code match, then password length (at least 6, so
				// "abcde" is refused), then network.
				if (rndNum.length() == 0 || !yzm.equals(rndNum)) {
					Toast.makeText(ChangePassActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
				} else if (pass.length() < 6) {
					Toast.makeText(ChangePassActivity.this, "密码长度必须为6位以上", Toast.LENGTH_SHORT).show();
				} else if (HttpUtil.getInstance().isNetWorkAccess(ChangePassActivity.this)) {
					try {
						// Falls back to the phone field when no code request succeeded in this
						// instance (phone is null), for example when rndNum was stored earlier.
						// Only the MD5 of the password is sent, not the typed text.
						String params = "mobile=" + URLEncoder.encode(phone != null ? phone : et_change_phone.getText().toString(), "UTF-8")
								+ "&pwd=" + URLEncoder.encode(MD5Utils.MD5(pass), "UTF-8");
						RequestTask.getInstance().requestBase(HttpUrlConstant.SAVE_ACCESS + params, null,
								new IHandlerBack() {
							@Override
							public void iHandlerBack(String result) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									// Only code 200 closes the screen. Any other answer leaves it
									// open with no message.
									if (Integer.parseInt(jsonObject.getString("code")) == 200) {
										Toast.makeText(ChangePassActivity.this, "密码重置成功", Toast.LENGTH_SHORT).show();
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
	}
}
