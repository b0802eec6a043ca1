/*
 * Registers a new account by phone number in two steps. The get-code button checks the number,
 * asks the server to send a verification code, saves the returned rndNum in the "testx"
 * preferences and starts a 60-second countdown on that button. The register button reads that
 * saved value, compares it with the typed code, checks the password length, and then sends the
 * phone with an MD5 hash of the password. The code has to be requested before register can pass,
 * because register only trusts the value stored by the first step. The phone field carries the
 * number from the first handler into the second.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.MD5Utils;
import com.solrivex.cn.util.RequestTask;
import com.solrivex.cn.util.TimeCountUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {

	private EditText et_reg_phone;
	private EditText et_reg_yanzhengma;
	private EditText et_reg_pass;
	private Button btn_register;
	private Button btn_access_yzm;
	private Bundle bundle;
	private String phone;
	private String pass;
	private ImageView iv_back;
	private TextView tv_register_konwn;
	/**
	 * Sent as the appName parameter with the code request, URL-encoded as UTF-8 so its non-ASCII
	 * characters survive in the query string.
	 */
	private static String appname = "同城淘购";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		initView();
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_register_konwn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RegisterActivity.this, RegisterKnownActivity.class);
				startActivity(intent);
			}
		});

		btn_access_yzm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = et_reg_phone.getText().toString();
				int len = phone.length();
				// The pattern needs a leading 1, one allowed second digit and nine more digits, 11
				// characters in all. For example, "13812345678" matches and "12812345678" fails on
				// its second digit. The length check below runs first, so a wrong length gets its
				// own message.
				Pattern p_phone = Pattern.compile("^1[3|4|5|7|8][0-9]\\d{8}$");
				Matcher m_phone = p_phone.matcher(phone);

				if (len != 11) {
					Toast.makeText(RegisterActivity.this, "号码长度必须为11位", Toast.LENGTH_SHORT)
							.show();
				} else if (len == 11 && !m_phone.matches()) {
					Toast.makeText(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT)
							.show();
				} else if (HttpUtil.getInstance().isNetWorkAccess(
						RegisterActivity.this)) {
					try {
						// The encoded mobile and appName pairs are appended directly to SEND_NUM
						// as the request's query string.
						String params = "mobile="
								+ URLEncoder.encode(phone, "UTF-8")+ "&appName="+ URLEncoder.encode(appname, "UTF-8");
												
						RequestTask.getInstance().requestBase(
								HttpUrlConstant.SEND_NUM + params,
								null,
								new IHandlerBack() {
									private Editor edit;

									@Override
									public void iHandlerBack(String result) {
										JSONObject jsonObject;
										try {
											jsonObject = new JSONObject(result);
											String rndNum = null;
											// Code 0 starts the countdown (60000 ms total, ticking
											// every 1000 ms) on the get-code button and captures
											// rndNum. Code 100 means the number is already
											// registered. Any other code is only logged.
											String code = jsonObject.getString("code");		
											if(Integer.valueOf(code)==0){
												 rndNum = jsonObject.getString("rndNum");
												TimeCountUtil timeCountUtil = new TimeCountUtil(RegisterActivity.this, 60000, 1000, btn_access_yzm);
												timeCountUtil.start();
										}
											System.out.println(code+"----------------code");
											
											if(Integer.valueOf(code)==100){
												Toast.makeText(RegisterActivity.this, "该手机号已经注册过了", Toast.LENGTH_SHORT).show();
											}
											// rndNum is non-null only after code 0. For any other
											// code, an earlier saved value in "testx" stays in
											// place.
											if(rndNum!=null){
												   SharedPreferences sp=getSharedPreferences("testx", MODE_PRIVATE);	
													edit=sp.edit();
													edit.putString("rndNum", rndNum);		
													edit.commit();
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

		btn_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pass = et_reg_pass.getText().toString();
				int passlength = pass.length();
				String yzm=et_reg_yanzhengma.getText().toString();
				// compare with the code saved when it was requested
				SharedPreferences sp=getSharedPreferences("testx", MODE_PRIVATE);
				String rndNum=sp.getString("rndNum", "");
				// An empty stored value means no code was ever received, so it is rejected like a
				// mismatch. For example, stored "4821" with typed "4821" passes. The code check
				// runs before the password length check.
				if(rndNum.length()==0||!yzm.equals(rndNum)){
					Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
				}else{
				// A length of 6 is accepted; only 5 or fewer characters are rejected.
				if (passlength < 6) {
					Toast.makeText(RegisterActivity.this, "密码长度必须为6位以上", Toast.LENGTH_SHORT)
							.show();
				} else {
				if (HttpUtil.getInstance().isNetWorkAccess(
						RegisterActivity.this)) {
					try {
						// phone is null when no code was requested in this instance, and then the
						// current field text is used. Otherwise the number captured at
						// code-request time is sent even if the field was edited later. The
						// password goes out only as its MD5 hash.
						String params = "mobile="
								+ URLEncoder.encode(phone != null ? phone : et_reg_phone.getText().toString(), "UTF-8")
								+ "&pwd=" + URLEncoder.encode(MD5Utils.MD5(pass), "UTF-8");
						RequestTask.getInstance().requestBase(
								HttpUrlConstant.REGISTER_ACCESS + params,
								null,
								new IHandlerBack() {

									@Override
									public void iHandlerBack(String result) {
										System.out.println(result
												+ "----------------result");
										JSONObject jsonObject;
										try {
											jsonObject = new JSONObject(result);
											String code = jsonObject
													.getString("code");
											 // This endpoint signals success with 200, unlike the
											 // 0 used by the code request. Success closes the
											 // screen; every other code shows a failure message.
											 if (Integer.parseInt(code) == 200) {
												Toast.makeText(
														RegisterActivity.this,
														"注册成功", Toast.LENGTH_SHORT).show();
												finish();
											  } else {
												Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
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
			}
		}});
	}

	/**
	 * Must run before onCreate attaches the listeners, since every view field stays null until it
	 * is looked up here.
	 */
	private void initView() {
		et_reg_phone = (EditText) findViewById(R.id.et_reg_phone);
		et_reg_yanzhengma = (EditText) findViewById(R.id.et_reg_yanzhengma);
		et_reg_pass = (EditText) findViewById(R.id.et_reg_pass);
		btn_access_yzm = (Button) findViewById(R.id.btn_access_yzm);
		btn_register = (Button) findViewById(R.id.btn_register);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_register_konwn = (TextView) findViewById(R.id.tv_register_konwn);
	}

}
