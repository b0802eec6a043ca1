/*
 * Lets the signed-in user fill in and save a receiver name, phone and address. onCreate reads the
 * user id stored under "user_id" in the "test" preferences, calls GetUserData to prefill the three
 * fields from the server, and wires the back icon and the save button. Saving checks each field in
 * turn, then AddressData sends all three values with the id as a query string. When the JSON
 * reply's "result" is "success", it opens AddressDetailActivity and closes this screen. Both
 * requests are sent only when HttpUtil reports network access.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAddressActivity extends Activity {
	private EditText et_Address;
	private EditText et_name;
	private EditText et_phone;
	/**
	 * Filled from the edit fields on each save click, so they hold the last submitted values.
	 */
	private String Address;
	private String name;
	private String phone;
	private Button btn_save;
	private ImageView iv_back;
	/**
	 * Read once in onCreate; it is 0 when no login has stored an id, and 0 is then sent as is.
	 */
	private int uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_get_address);
		initView();
		// The "test" file and "user_id" key are the ones LoginActivity writes after a successful
		// login.
		SharedPreferences preferences = getSharedPreferences("test", Context.MODE_PRIVATE);
		uid = preferences.getInt("user_id", 0);
		// Runs after initView because its reply callback writes into the edit fields that initView
		// looks up.
		GetUserData(uid);
		//点击返回按钮  关闭当前界面
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 finish();
			}
		});
		//Button  点击  保存地址
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				name = et_name.getText().toString();
				phone = et_phone.getText().toString();
				Address = et_Address.getText().toString();
				System.out.println("name===="+name);
				System.out.println("phone===="+phone);
				System.out.println("Address===="+Address);
				// Checks run in the order name, phone, address, so only the first empty field is
				// reported; input made only of spaces passes.
				if ( name.equals(null) ||  name.equals("")) {
					Toast.makeText(GetAddressActivity.this, "请填写收货人姓名", Toast.LENGTH_LONG).show();
				}else {
					if ( phone.equals(null) ||  phone.equals("")) {
						Toast.makeText(GetAddressActivity.this, "请填写手机号码", Toast.LENGTH_LONG).show();
					}else {
						if ( Address.equals(null) ||  Address.equals("")) {
							Toast.makeText(GetAddressActivity.this, "请填写详细地址", Toast.LENGTH_LONG).show();
						}else {
							// Reached only when all three fields are non-empty.
							AddressData(uid, name, phone, Address);
						}
					}
				}
			}
		});
	}

	private void initView() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_Address = (EditText) findViewById(R.id.et_Address);
		btn_save = (Button) findViewById(R.id.btn_save);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}
	public void AddressData(int uid,String usernickname,String phone,String address){
		//1.判断网络
		if (HttpUtil.getInstance().isNetWorkAccess(this)) {
			//3.拼接参数
			String params;
			try {
				// The query string is appended directly to HttpUrlConstant.ADDRESS with no
				// separator added here; uid 7 and name Li give
				// uid=7&usernickname=Li&phone=...&address=....
				params = "uid="+URLEncoder.encode(Integer.toString(uid),"UTF-8")+
						"&usernickname="+URLEncoder.encode(usernickname)+
						"&phone="+URLEncoder.encode(phone)+
						"&address="+URLEncoder.encode(address);
				System.out.println("params=="+params);
				//2.创建的真正的请求任务
				RequestTask.getInstance().requestBase(HttpUrlConstant.ADDRESS+params
						, null, new IHandlerBack() {
					@Override
					public void iHandlerBack(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A reply without a "result" key throws JSONException, which is only
							// printed, so the screen neither changes nor shows the failure toast.
							if (jsonObject.getString("result").equals("success")) {
								Intent intent = new Intent(GetAddressActivity.this,AddressDetailActivity.class);
								startActivity(intent);
								// Closing this form keeps it from reappearing when the user goes
								// back from the detail screen.
								finish();
							} else {
								Toast.makeText(GetAddressActivity.this, "地址保存失败", Toast.LENGTH_LONG).show();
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
	public void GetUserData(int uid){
		//1.判断网络
		if (HttpUtil.getInstance().isNetWorkAccess(this)) {
			//3.拼接参数
			String params;
			try {
				// Only the id is sent; the reply is read for shouhuo_name, phone and address1, and
				// any missing key aborts the whole prefill.
				params = "uid="+URLEncoder.encode(Integer.toString(uid),"UTF-8");
				//2.创建的真正的请求任务
				RequestTask.getInstance().requestBase(HttpUrlConstant.GET_BALANCE+params
						, null, new IHandlerBack() {
					@Override
					public void iHandlerBack(String result) {
						
						try {
							JSONObject jsonObject = new JSONObject(result);
							String user_nickname = jsonObject.getString("shouhuo_name");
							String phone = jsonObject.getString("phone");
							String address1 = jsonObject.getString("address1");
							
							// org.json's getString turns a JSON null into the text "null", which
							// is shown as an empty field instead.
							if (user_nickname !=null && !user_nickname.equals("null")) {
								et_name.setText(user_nickname);
							}else {
								et_name.setText("");
							}
							// Same "null" handling; getString throws rather than returning null,
							// so equals is always called on a real string.
							et_phone.setText(phone.equals("null") ? "" : phone);
							if (address1 !=null && !address1.equals("null")) {
								et_Address.setText(address1);
							}else {
								et_Address.setText("");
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
