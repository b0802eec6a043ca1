/*
 * Logs a user in and keeps the session details for other screens. The login button checks that
 * usercode (trimmed) and password are non-empty. It sends the usercode and the password passed
 * through MD5Utils.MD5 as query parameters via RequestTask, then reads the JSON reply's "code". On
 * 200 it copies the userinfo fields into a Bundle, writes the session id, user code, user id,
 * phone, photo and the transformed password to the "test" preferences, and closes; on 500 it shows
 * an error toast. The other two controls open RegisterActivity and ChangePassActivity.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.MD5Utils;
import com.solrivex.cn.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private EditText et_usercode;
	private EditText et_pwd;
	private Button btn_login;
	private Button btn_register;
	private TextView tv_forget_pass;
	private Bundle bundle;
	/**
	 * Set from userinfo.user_id inside the reply callback and also written to preferences.
	 */
	private int user_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		initView();
		//点击登录    发请求
		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取信息
				String usercode = et_usercode.getText().toString();
				// Declared final so the reply callback can transform it again for storage in
				// preferences.
				final String pwd = et_pwd.getText().toString();
				// Only the usercode is trimmed; a password made of spaces passes this check.
				if (usercode.trim().equals("")||pwd.equals("")) {
					Toast.makeText(LoginActivity.this, "用户名和密码不能为空", Toast.LENGTH_LONG).show();
				}else {
					//1.先判断网络
					if (HttpUtil.getInstance().isNetWorkAccess(LoginActivity.this)) {
						String params;
						try {
							// URLEncoder turns a space into '+', so a usercode of "a b" is sent as
							// usercode=a+b.
							params = "usercode="+URLEncoder.encode(usercode,"UTF-8")+"&pwd="+URLEncoder.encode(MD5Utils.MD5(pwd), "UTF-8");
							//2.创建的真正的请求任务
							RequestTask.getInstance().requestBase(HttpUrlConstant.LOGIN_ACCESS+params
									, null, new IHandlerBack() {
										@Override
										public void iHandlerBack(String result) {
											JSONObject jsonObject;
											try {
												jsonObject = new JSONObject(result);
												String code = jsonObject.getString("code");
												// The code arrives as a string and is compared as an
												// int; only 200 and 500 get a response, and any
												// other value leaves the screen unchanged.
												if (Integer.parseInt(code) == 200) {
													String sessionid = jsonObject.getString("sessionid");
													// Each getString or getInt on userinfo throws
													// JSONException for a missing key, which aborts the
													// success path before anything is saved or shown.
													String phone = jsonObject.getJSONObject("userinfo").getString("phone");
													String user_code = jsonObject.getJSONObject("userinfo").getString("user_code");
													String user_pho = jsonObject.getJSONObject("userinfo").getString("user_pho");
													String user_nickname = jsonObject.getJSONObject("userinfo").getString("user_nickname");
													String address1 =  jsonObject.getJSONObject("userinfo").getString("address1");
													String address2 =  jsonObject.getJSONObject("userinfo").getString("address2");
													String address3 =  jsonObject.getJSONObject("userinfo").getString("address3");
													String default_address =  jsonObject.getJSONObject("userinfo").getString("default_address");
													int balance =  jsonObject.getJSONObject("userinfo").getInt("balance");
													String user_pwd =  jsonObject.getJSONObject("userinfo").getString("user_pwd");
													user_id =  jsonObject.getJSONObject("userinfo").getInt("user_id");
													
													// Role data sits one level deeper, in the object
													// userinfo.r.
													int role_id =  jsonObject.getJSONObject("userinfo").getJSONObject("r").getInt("role_id");
													String role_name =  jsonObject.getJSONObject("userinfo").getJSONObject("r").getString("role_name");
													bundle = new Bundle();
													bundle.putString("sessionid", sessionid);
													bundle.putString("code", code);
													bundle.putString("phone",phone);
													bundle.putString("user_code", user_code);
													bundle.putString("user_pho", user_pho);
													bundle.putString("user_nickname", user_nickname);
													bundle.putString("address1", address1);
													bundle.putString("address2", address2);
													bundle.putString("address3", address3);
													bundle.putString("default_address", default_address);
													bundle.putInt("balance", balance);
													bundle.putString("user_pwd", user_pwd);
													bundle.putInt("user_id", user_id);
													bundle.putString("role_name",role_name);
													bundle.putInt("role_id", role_id);
													Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
													// Same preferences file and "user_id" key that
													// GetAddressActivity reads its uid from.
													SharedPreferences sp = LoginActivity.this.getSharedPreferences("test",Context.MODE_PRIVATE);
													 System.out.println(user_id+"-----------");
													SharedPreferences.Editor edit = sp.edit();
													edit.putString("sessionid", sessionid);
													edit.putString("user_code", user_code);
													edit.putInt("user_id", user_id);
													edit.putString("phone", phone);
													edit.putString("user_pho", user_pho);
													// Stores the same transformed password that was
													// sent, not the raw input.
													edit.putString("pwd", MD5Utils.MD5(pwd));
													//提交
													edit.commit();
													
													// Runs after commit, so the preferences are already
													// written when the next screen reads them.
													finish();
												}if (Integer.parseInt(code) == 500) {
													Toast.makeText(LoginActivity.this, "用户名或者密码错误", Toast.LENGTH_LONG).show();
												}
	
											} catch (JSONException e) {
												e.printStackTrace();
											}
											
										}
									});
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					
				}
				
			}
		});
		//点击注册    跳转到注册界面    填写注册信息
		btn_register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login stays on the back stack under the registration screen.
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				startActivity(intent);
			}
		});
		//忘记密码   点击忘记密码   跳转到   忘记密码界面    填写信息   修改密码
		tv_forget_pass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The forgot-password link opens ChangePassActivity on top of this screen.
				Intent intent = new Intent(LoginActivity.this,ChangePassActivity.class);
				startActivity(intent);
			}
		});
		
	}

	private void initView() {
		et_usercode = (EditText) findViewById(R.id.et_usercode);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		tv_forget_pass = (TextView) findViewById(R.id.tv_forget_pass);
		
	}
}
