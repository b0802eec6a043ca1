/*
 * Shows a static registration-notice screen, opened from the register page's notice link; its only
 * action is the back icon, which finishes it.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

public class RegisterKnownActivity extends Activity {

	private ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_known);
		// initView has to run first, because iv_back is only looked up there.
		initView();
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initView(){
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
	}

}
