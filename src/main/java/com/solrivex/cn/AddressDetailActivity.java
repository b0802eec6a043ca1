/*
 * Shows the logged-in user's delivery name, phone and address, with a back button and an edit
 * button. onCreate binds the three text views and wires the buttons. It then reads user_id from
 * the "test" preferences (0 when absent) and passes it to GetUserData. GetUserData fetches the
 * user record through RequestTask and fills the views from the JSON answer. The edit button opens
 * GetAddressActivity and finishes this screen, so coming back from the editor always shows a new
 * instance.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.RequestTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressDetailActivity extends Activity {
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address_detail);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_edit_address)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AddressDetailActivity.this, GetAddressActivity.class));
				finish();
			}
		});
		GetUserData(getSharedPreferences("test", MODE_PRIVATE).getInt("user_id", 0));
	}

	/**
	 * Sends nothing and leaves the views as they are when no network is connected. org.json's
	 * getString returns the text "null" for a JSON null, so an unset name shows as empty and an
	 * unset address1 shows the no-address prompt; the phone is shown as received. A missing key
	 * throws JSONException, which is only printed, so any setText calls already made stay applied.
	 */
	public void GetUserData(int uid) {
		if (HttpUtil.getInstance().isNetWorkAccess(this)) {
			RequestTask.getInstance().requestBase(HttpUrlConstant.GET_BALANCE + "uid=" + uid, null, new IHandlerBack() {
				@Override
				public void iHandlerBack(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String name = jsonObject.getString("shouhuo_name");
						String address1 = jsonObject.getString("address1");
						tv_name.setText(name.equals("null") ? "" : name);
						tv_phone.setText(jsonObject.getString("phone"));
						tv_address.setText(address1.equals("null") ? "您还没有设置收货地址" : address1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
