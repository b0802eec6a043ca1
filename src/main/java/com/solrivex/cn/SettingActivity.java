/*
 * Settings screen with back, common-problems, clear-data and logout entries. onCreate reads
 * sessionid and user_id from the "test" preferences. An empty sessionid hides the logout text.
 * Logout clears every key in "test" and closes the screen. GetUserData asks the balance endpoint
 * for the user's address and routes to the address screens when a session exists, or to login
 * otherwise.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements OnClickListener{

	private ImageView iv_back;
	private TextView tv_exit,tv_data;
	private LinearLayout lay_normal_problem,lay_cleardata;
	/**
	 * The "test" preferences file, holding sessionid and user_id; logout empties all of it.
	 */
	private SharedPreferences sp;
	private String sessionid;
	private Intent intent;
	
	private int uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		sp = getSharedPreferences("test", MODE_PRIVATE);
		// Defaults to "" when absent, so an empty string is what marks a logged-out user below.
		sessionid=sp.getString("sessionid", "");
		initView();
		// Falls back to 0 when no user_id is stored.
		uid=getSharedPreferences("test", MODE_PRIVATE).getInt("user_id", 0);
	}

	private void initView(){
		iv_back=(ImageView) findViewById(R.id.iv_back);
		tv_exit=(TextView) findViewById(R.id.tv_exit);
		tv_data=(TextView) findViewById(R.id.tv_data);
		lay_normal_problem=(LinearLayout) findViewById(R.id.lay_normal_problem);
		lay_cleardata=(LinearLayout) findViewById(R.id.lay_cleardata);
		
		lay_normal_problem.setOnClickListener(this);
		lay_cleardata.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		
		// Only the empty-length test decides here. With no session, logout is hidden and gets no
		// click listener.
		if((sessionid.equals(null))||(sessionid.length()==0))
		{
			tv_exit.setVisibility(View.GONE);
		}else{
			tv_exit.setOnClickListener(this);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		// sessionid is read only in onCreate, so this re-check on resume sees the same value as
		// initView did.
		if((sessionid.equals(null))||(sessionid.length()==0))
		{
			tv_exit.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.lay_normal_problem:
			intent=new Intent(SettingActivity.this, NormalProblemActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_cleardata:
			// Only the displayed size text changes; this branch removes no stored data.
			tv_data.setText("0MB");
			Toast.makeText(this, "清除成功", Toast.LENGTH_LONG).show();
			break;
		case R.id.tv_exit:
			// clear removes every key in "test", including sessionid and user_id. commit writes
			// synchronously before the activity finishes.
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();
			finish();
			break;
		}	
	}
	/**
	 * Sends uid to GET_BALANCE and reads "address1" from the reply. If that key is missing,
	 * getString throws and the catch below only logs it. With a session, the user is sent to
	 * either the address-entry or the address-detail screen and this one finishes. Without a
	 * session, login opens with addressflag 1 and this screen stays open.
	 */
	public void GetUserData(int uid) {
		if (HttpUtil.getInstance().isNetWorkAccess(SettingActivity.this)) {
			try {
				String params = "uid="+ URLEncoder.encode(Integer.toString(uid), "UTF-8");
				RequestTask.getInstance().requestBase(
						HttpUrlConstant.GET_BALANCE + params, null,
						new IHandlerBack() {

							@Override
							public void iHandlerBack(String result) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									String address = jsonObject
											.getString("address1");
									if (!sessionid.equals(null)&&(sessionid.length() != 0)) {
										// A JSON null comes back from getString as the text
										// "null", which the string comparison catches.
										if(address==null||address.equals("null")){
											
											intent = new Intent(
													SettingActivity.this,
													GetAddressActivity.class);
											startActivity(intent);
											finish();
										}else{
											intent = new Intent(SettingActivity.this,
													AddressDetailActivity.class);
											startActivity(intent);
											finish();	
										}
									}else{
										intent = new Intent(SettingActivity.this,
												LoginActivity.class);
										intent.putExtra("addressflag", 1);
										startActivity(intent);		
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
