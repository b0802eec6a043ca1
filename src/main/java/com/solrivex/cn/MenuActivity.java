/*
 * Shows a menu of seven category rows. Tapping a row saves that row's category id (1 to 7) and a
 * display name under "CateId" and "CateName" in the private "test" preferences. It then opens
 * MainActivity with a row-specific extra set to 1 and finishes this screen. initView must run
 * after setContentView so every field is bound before onCreate attaches the listeners. The back
 * image only finishes, without writing anything.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MenuActivity extends Activity {
	private ImageView iv_back;
	private LinearLayout lay_1, lay_2, lay_3, lay_4, lay_5, lay_6, lay_7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView; calling it afterwards makes
		// the platform throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu);
		// Binds the views first, because attaching listeners to still-null fields below would
		// throw a NullPointerException.
		initView();
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		lay_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every row writes the same file "test" and the same two keys, so the last tapped
				// row overwrites the earlier choice and later readers see only that one.
				SharedPreferences prefer = getSharedPreferences("test", Context.MODE_PRIVATE);
				Editor edit = prefer.edit();
				edit.putInt("CateId", 1);
				edit.putString("CateName", "安利专区");
				// commit writes synchronously, so the id and name are stored before MainActivity
				// is started and can read them.
				edit.commit();
				Intent intent = new Intent(MenuActivity.this, MainActivity.class);
				// Each row sends a different extra key, always with value 1, so MainActivity can
				// tell the rows apart by which key is present; the id and name travel through
				// preferences instead.
				intent.putExtra("digity", 1);
				startActivity(intent);
				// Finishing removes the menu from the back stack, so pressing back in MainActivity
				// does not return here.
				finish();
			}
		});
		lay_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences prefer = getSharedPreferences("test", Context.MODE_PRIVATE);
				Editor edit = prefer.edit();
				edit.putInt("CateId", 2);
				edit.putString("CateName", "百元专区");
				edit.commit();
				Intent intent = new Intent(MenuActivity.this, MainActivity.class);
				intent.putExtra("computer", 1);
				startActivity(intent);	
				finish();
			}
		});
		lay_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences prefer = getSharedPreferences("test", Context.MODE_PRIVATE);
				Editor edit = prefer.edit();
				edit.putInt("CateId", 3);
				edit.putString("CateName", "潮流数码");
				edit.commit();
				Intent intent = new Intent(MenuActivity.this, MainActivity.class);
				intent.putExtra("shumayy", 1);
				startActivity(intent);
				finish();
			}
		});
		lay_4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences prefer = getSharedPreferences("test", Context.MODE_PRIVATE);
				Editor edit = prefer.edit();
				edit.putInt("CateId", 4);
				edit.putString("CateName", "家用电器");
				edit.commit();
				Intent intent = new Intent(MenuActivity.this, MainActivity.class);
				intent.putExtra("fashion", 1);
				startActivity(intent);
				finish();
			}
		});
		lay_5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences prefer = getSharedPreferences("test", Context.MODE_PRIVATE);
				Editor edit = prefer.edit();
				edit.putInt("CateId", 5);
				edit.putString("CateName", "零食天地");
				edit.commit();
				Intent intent = new Intent(MenuActivity.this, MainActivity.class);
				intent.putExtra("meishi", 1);
				startActivity(intent);
				finish();
			}
		});
		lay_6.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences prefer = getSharedPreferences("test", Context.MODE_PRIVATE);
				Editor edit = prefer.edit();
				edit.putInt("CateId", 6);
				edit.putString("CateName", "生活日用");
				edit.commit();
				Intent intent = new Intent(MenuActivity.this, MainActivity.class);
				intent.putExtra("chaoliu", 1);
				startActivity(intent);
				finish();
			}
		});
		lay_7.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences prefer = getSharedPreferences("test", Context.MODE_PRIVATE);
				Editor edit = prefer.edit();
				edit.putInt("CateId", 7);
				edit.putString("CateName", "虚拟充值");
				edit.commit();
				Intent intent = new Intent(MenuActivity.this, MainActivity.class);
				intent.putExtra("dianqi", 1);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Binds the back image and the seven rows from activity_menu. The casts throw
	 * ClassCastException if the layout changes one of these views to another type.
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lay_1 = (LinearLayout) findViewById(R.id.lay_1);
		lay_2 = (LinearLayout) findViewById(R.id.lay_2);
		lay_3 = (LinearLayout) findViewById(R.id.lay_3);
		lay_4 = (LinearLayout) findViewById(R.id.lay_4);
		lay_5 = (LinearLayout) findViewById(R.id.lay_5);
		lay_6 = (LinearLayout) findViewById(R.id.lay_6);
		lay_7 = (LinearLayout) findViewById(R.id.lay_7);
	}
	
}
