/*
 * Shows the account screen, switching between a logged-in view and a login button depending on
 * stored session data. onResume reloads the session id, user code, phone and user id from the
 * "test" SharedPreferences, starts a balance request and toggles view visibility. The click
 * handlers read those same fields: with a non-empty session id they open the row's activity,
 * otherwise LoginActivity. getBalance fills the name, balance and avatar from the server reply.
 * GetUserData opens AddressDetailActivity only after a reply carrying "address1" arrives.
 */
package com.solrivex.cn.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrivex.cn.AddressDetailActivity;
import com.solrivex.cn.ChongzhiActivity;
import com.solrivex.cn.LoginActivity;
import com.solrivex.cn.MyHongbaoActivity;
import com.solrivex.cn.MyShaidanActivity;
import com.solrivex.cn.R;
import com.solrivex.cn.SettingActivity;
import com.solrivex.cn.TbRecordActivity;
import com.solrivex.cn.UploadHeadsActivity;
import com.solrivex.cn.ZjRecordActivity;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.ImageLoader;
import com.solrivex.cn.util.RequestTask;
import com.solrivex.cn.util.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment{
	
	private Button btn_login,btn_chongzhi;
	private TextView tv_username,tv_yue,tv_money,tv_taojinbi;
	private RoundImageView go_login;
	private ImageLoader  mImageLoader;
	/**
	 * userid, sessionid, usercode and phonename are written only in onResume and read by the click
	 * handlers and the network callbacks.
	 */
	private int userid;
	/**
	 * A single Intent field is shared by every handler, and each click overwrites it before
	 * starting its activity.
	 */
	private Intent intent;
	private String sessionid;
	private String usercode;
	private String phonename;
	private LinearLayout ly_tb_record,ly_tb_address,ly_tb_zjrecord,
	                     ly_tb_myshaidan,ly_tb_myhongbao,ly_tb_czrecord;
	private ImageButton iv_set;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, null);
		// This is the shared loader that getBalance uses to put the avatar image into go_login.
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		// initView must run before any listener is attached, because the view fields stay null
		// until it looks them up.
		initView(view);
		// Opens LoginActivity without a session check; onResume shows this button only when no
		// session id is stored.
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
		});
		
		// No session check is done here; onResume makes this button visible only when a session id
		// is stored.
		btn_chongzhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent(getActivity(),ChongzhiActivity.class);
				startActivity(intent);
			}
		});
		ly_tb_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The preferences default is "", so a missing session key fails the length test
				// and the user is sent to LoginActivity.
				if(!sessionid.equals(null) && sessionid.length()!=0){
					intent=new Intent(getActivity(),TbRecordActivity.class);
					Bundle b=new Bundle();
					// The record screen receives the user id stored in onResume under the key
					// "userid".
					b.putInt("userid",userid);
					intent.putExtras(b);
					startActivity(intent);
				}else {
					intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		ly_tb_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!sessionid.equals(null) && sessionid.length()!=0){
					// The address row starts no activity directly; GetUserData opens it only after
					// the server answers.
					GetUserData(userid);
				}else {
					intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		ly_tb_zjrecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!sessionid.equals(null) && sessionid.length()!=0){
					intent=new Intent(getActivity(),ZjRecordActivity.class);
					startActivity(intent);
				}else {
					intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		ly_tb_myshaidan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!sessionid.equals(null) && sessionid.length()!=0){
					intent=new Intent(getActivity(),MyShaidanActivity.class);
					startActivity(intent);
				}else {
					intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		ly_tb_myhongbao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!sessionid.equals(null) && sessionid.length()!=0){
					intent=new Intent(getActivity(),MyHongbaoActivity.class);
					startActivity(intent);
				}else {
					intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		ly_tb_czrecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!sessionid.equals(null) && sessionid.length()!=0){
					// This row opens the same ChongzhiActivity as the recharge button.
					intent=new Intent(getActivity(),ChongzhiActivity.class);
					startActivity(intent);
				}else {
					intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		// Settings opens without any login check.
		iv_set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent(getActivity(),SettingActivity.class);
				startActivity(intent);
			}
		});
		go_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the avatar leads to UploadHeadsActivity when logged in, or to
				// LoginActivity otherwise.
				if(!sessionid.equals(null) && sessionid.length()!=0){
					intent=new Intent(getActivity(),UploadHeadsActivity.class);
					startActivity(intent);
				}else {
					intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		return view;
	}

	private void initView(View view) {
		btn_login=(Button)view.findViewById(R.id.btn_login);
		btn_chongzhi=(Button)view.findViewById(R.id.btn_chongzhi);
		tv_username=(TextView)view.findViewById(R.id.tv_username);
		tv_yue=(TextView)view.findViewById(R.id.tv_yue);
		tv_money=(TextView)view.findViewById(R.id.tv_money);
		tv_taojinbi=(TextView)view.findViewById(R.id.tv_taojinbi);
		iv_set=(ImageButton)view.findViewById(R.id.iv_set);
		go_login=(RoundImageView)view.findViewById(R.id.go_login);
		ly_tb_record=(LinearLayout)view.findViewById(R.id.ly_tb_record);
		ly_tb_address=(LinearLayout)view.findViewById(R.id.ly_tb_address);
		ly_tb_zjrecord=(LinearLayout)view.findViewById(R.id.ly_tb_zjrecord);
		ly_tb_myshaidan=(LinearLayout)view.findViewById(R.id.ly_tb_myshaidan);
		ly_tb_myhongbao=(LinearLayout)view.findViewById(R.id.ly_tb_myhongbao);
		ly_tb_czrecord=(LinearLayout)view.findViewById(R.id.ly_tb_czrecord);
	}
	
	
	
	public void getBalance(int id){
		// Nothing is sent and no view changes when the network check fails.
		if (HttpUtil.getInstance().isNetWorkAccess(getActivity())) {
			String params;
			try {
				// Encoding a plain integer leaves it unchanged, so an id of 42 produces "uid=42",
				// which is appended directly to GET_BALANCE.
				params = "uid="+URLEncoder.encode(Integer.toString(id), "UTF-8");
				RequestTask.getInstance().requestBase(HttpUrlConstant.GET_BALANCE+params, null, new IHandlerBack(){

					@Override
					public void iHandlerBack(String json) {
						try {
							JSONObject obj1 = new JSONObject(json);
							// A reply missing "balance" or "user_pho" throws JSONException, which
							// is printed, and the views keep their earlier values.
							int num = obj1.getInt("balance");
							String user_pho = obj1.getString("user_pho");
							// The phone number is preferred for display, and the user code is used
							// when no phone is stored.
							if(phonename.equals(null) || phonename.length()==0){
								tv_username.setText(usercode);
							}else {
								tv_username.setText(phonename);
							}
							tv_money.setText(num+"");
							// The avatar is skipped when the server sends JSON null, which
							// getString returns as the text "null".
							if(!user_pho.equals("null")){
								String format=user_pho.replace('\\','/');
								final String newviewpath="http://"+format;
								mImageLoader.loadImage(newviewpath, go_login, true);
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
	
	/*Get the user address detail data*/
	public void GetUserData(final int id){
		if (HttpUtil.getInstance().isNetWorkAccess(getActivity())) {
			String params;
			try {
				// This builds the same uid query as getBalance.
				params = "uid="+URLEncoder.encode(Integer.toString(id), "UTF-8");
				RequestTask.getInstance().requestBase(HttpUrlConstant.GET_BALANCE+params, null, new IHandlerBack(){

					@Override
					public void iHandlerBack(String json) {
						try {
							JSONObject obj1 = new JSONObject(json);
							// The value is read only so that a missing "address1" throws and the
							// address screen is not opened.
							obj1.getString("address1");
							// The reply can arrive after the fragment has detached, and
							// getActivity() then returns null.
							if(getActivity()==null) return;
							intent=new Intent(getActivity(),AddressDetailActivity.class);
							startActivity(intent);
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
	@Override
	public void onResume() {
		// Preferences are reread on each resume, so a login or logout done in another activity
		// shows up on return.
		SharedPreferences sp = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
		sessionid = sp.getString("sessionid", "");
		usercode = sp.getString("user_code", "");
		phonename = sp.getString("phone", "");
		// When no user is stored the id defaults to 0, and getBalance is still called with it on
		// the next line.
		userid = sp.getInt("user_id", 0);
		getBalance(userid);
		if(!sessionid.equals(null)&&sessionid.length()!=0){
			//进入我的则显示我的用户名，余额，淘金币
			tv_username.setVisibility(View.VISIBLE);
			tv_yue.setVisibility(View.VISIBLE);
			tv_money.setVisibility(View.VISIBLE);
			tv_taojinbi.setVisibility(View.VISIBLE);
			btn_chongzhi.setVisibility(View.VISIBLE);
			btn_login.setVisibility(View.GONE);
			// The same name rule as the balance callback applies here, so a name is shown before
			// the reply arrives.
			if(phonename.equals(null) || phonename.length()==0){
				tv_username.setText(usercode);
			}else {
				tv_username.setText(phonename);
			}
		}else {
			//如果没有登录，则显示马上登录按钮
			tv_username.setVisibility(View.GONE);
			tv_yue.setVisibility(View.GONE);
			tv_money.setVisibility(View.GONE);
			tv_taojinbi.setVisibility(View.GONE);
			btn_chongzhi.setVisibility(View.GONE);
			btn_login.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}
	
}
