/*
 * Top-up screen: the user picks a payment channel with a radio group and an amount with five fixed
 * buttons or a free-entry field, then confirms. Confirming writes the amount and channel type to
 * shared preferences. It then does one of three things: opens PayActivity with the amount, asks
 * the app's server for a prepay order and hands a signed PayReq to the WeChat SDK, or shows a
 * not-yet-available dialog. onCreate starts a background thread that fills the static user_ip and
 * city fields, and the WeChat branch later sends user_ip to the server. The server's XML reply
 * becomes a map through decodeXml, and an anonymous callback builds, signs and sends the request
 * from that map.
 */
package com.solrivex.cn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.solrivex.cn.util.HttpUrlConstant;
import com.solrivex.cn.util.HttpUtil;
import com.solrivex.cn.util.IHandlerBack;
import com.solrivex.cn.util.MD5;
import com.solrivex.cn.util.RequestTask;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class ChongzhiActivity extends Activity {
	private ImageView iv_back;
	private RadioGroup radioGroup1;
	private RadioButton radio_zfb;
	private RadioButton radio_weixin;
	private RadioButton radio_yinlian;
	private Button btn_five;
	private Button btn_ten;
	private Button btn_twenty;
	private Button btn_fifty;
	private EditText et_other;
	private Button btn_one_hundred;
	private Button btn_ensure_chongzhi;
	/**
	 * The click_flag fields decide, in each amount handler, whether a click highlights that choice
	 * in red and greys the others, or only greys the clicked control.
	 */
	private boolean click_flag_five = true;
	private boolean click_flag_ten = true;
	private boolean click_flag_twenty = true;
	private boolean click_flag_fifty = true;
	private boolean click_flag_one_hundred = true;
	private boolean click_flag_other = true;
	/**
	 * Amount in whole units. It starts at 5 to match the five button highlighted in onCreate, and
	 * is then overwritten by the last amount button clicked or by text typed into et_other.
	 */
	private int money = 5;
	/**
	 * Selects the branch taken by the confirm handler; the radio group listener sets it to "zfb",
	 * "weixin" or "yinlian".
	 */
	private String biaoshi = "zfb";
	private Intent intent;
	private Bundle bundle;
	/**
	 * Channel code saved to preferences on confirm: 1 after the zfb radio, 2 after weixin. The
	 * third radio leaves whatever value was there before.
	 */
	private int zhifuType = 1;
	private static String key;
	private IWXAPI api;
	/**
	 * Replaced on each WeChat confirm and filled later inside the network callback, so the
	 * callback always works on the instance from the latest confirm.
	 */
	PayReq req;
	/**
	 * Trace buffer; the callback appends the signing string and the resulting signature to it.
	 */
	StringBuffer sb;
	private TextView tv_czRecord;
	/**
	 * Written by the thread started in getLocateCityNameAndIp and read on the UI thread; it stays
	 * null until that request succeeds.
	 */
	public static String user_ip;
	public static String city;
	/**
	 * Lookup address; it can be overridden with the ip.url system property, otherwise the literal
	 * default is used.
	 */
	public static final String sGetAddrUrl = System.getProperty("ip.url", "http://pv.sohu.com/cityjson?ie=utf-8");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.activity_chongzhi);
		// Starts the lookup as soon as the page loads, giving user_ip time to be set before a
		// WeChat confirm reads it.
		getLocateCityNameAndIp();
		SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
		// Read once here and captured by the confirm handler; 0 when no user id has been stored
		// under "user_id".
		final int userid = sp.getInt("user_id", 0);
		initView();
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChongzhiActivity.this,
						MainActivity.class);
				intent.putExtra("TbRecordToMine", 1);
				startActivity(intent);
				finish();
			}
		});
		tv_czRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChongzhiActivity.this,
						Cz_RecordActivity.class);
				startActivity(intent);
				finish();
			}
		});
		radioGroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId is compared with layout ids, and any id that is not zfb or
						// weixin falls to the last branch.
						if (checkedId == R.id.radio_zfb) {
							biaoshi = "zfb";
							zhifuType = 1;
						} else if (checkedId == R.id.radio_weixin) {
							biaoshi = "weixin";
							zhifuType = 2;
						} else {
							biaoshi = "yinlian";
						}
					}
				});
		// ------------------------设置默认选中---------------------------
		final GradientDrawable drawable5 = new GradientDrawable();
		drawable5.setStroke(1, Color.RED);
		btn_five.setTextColor(Color.RED);
		btn_five.setBackgroundDrawable(drawable5);

		final GradientDrawable drawable10 = new GradientDrawable();
		drawable10.setStroke(1, Color.GRAY);
		btn_ten.setTextColor(Color.GRAY);
		btn_ten.setBackgroundDrawable(drawable10);

		final GradientDrawable drawable20 = new GradientDrawable();
		drawable20.setStroke(1, Color.GRAY);
		btn_twenty.setTextColor(Color.GRAY);
		btn_twenty.setBackgroundDrawable(drawable20);

		final GradientDrawable drawable50 = new GradientDrawable();
		drawable50.setStroke(1, Color.GRAY);
		btn_fifty.setTextColor(Color.GRAY);
		btn_fifty.setBackgroundDrawable(drawable50);

		final GradientDrawable drawable100 = new GradientDrawable();
		drawable100.setStroke(1, Color.GRAY);
		btn_one_hundred.setTextColor(Color.GRAY);
		btn_one_hundred.setBackgroundDrawable(drawable100);

		final GradientDrawable drawableother = new GradientDrawable();
		drawableother.setStroke(1, Color.GRAY);
		et_other.setTextColor(Color.GRAY);
		et_other.setBackgroundDrawable(drawableother);
		// ------------------------设置完默认选中---------------------------
		// ●●●●●●●●●●●●●●●●●●●●●●点击按钮事件●●●●●●●●●●●●●●●●●●●●●●●●●●●●●●●●
		btn_five.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// money is assigned before the flag is checked, so the amount changes even on the
				// branch that only greys the button.
				money = 5;
				// This pattern repeats in every amount handler: red stroke and text on the clicked
				// control, grey on the other five, so one control looks selected at a time.
				if (click_flag_five) {
					drawable5.setStroke(1, Color.RED);
					btn_five.setTextColor(Color.RED);
					btn_five.setBackgroundDrawable(drawable5);
					// 设置其余按钮为灰色
					drawable10.setStroke(1, Color.GRAY);
					btn_ten.setTextColor(Color.GRAY);
					btn_ten.setBackgroundDrawable(drawable10);

					drawable20.setStroke(1, Color.GRAY);
					btn_twenty.setTextColor(Color.GRAY);
					btn_twenty.setBackgroundDrawable(drawable20);

					drawable50.setStroke(1, Color.GRAY);
					btn_fifty.setTextColor(Color.GRAY);
					btn_fifty.setBackgroundDrawable(drawable50);

					drawable100.setStroke(1, Color.GRAY);
					btn_one_hundred.setTextColor(Color.GRAY);
					btn_one_hundred.setBackgroundDrawable(drawable100);

					drawableother.setStroke(1, Color.GRAY);
					et_other.setTextColor(Color.GRAY);
					et_other.setBackgroundDrawable(drawableother);
				} else {
					drawable5.setStroke(1, Color.GRAY);
					btn_five.setTextColor(Color.GRAY);
					btn_five.setBackgroundDrawable(drawable5);
				}
			}
		});
		btn_ten.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				money = 10;
				if (click_flag_ten) {
					drawable10.setStroke(1, Color.RED);
					btn_ten.setTextColor(Color.RED);
					btn_ten.setBackgroundDrawable(drawable10);

					drawable5.setStroke(1, Color.GRAY);
					btn_five.setTextColor(Color.GRAY);
					btn_five.setBackgroundDrawable(drawable5);

					drawable20.setStroke(1, Color.GRAY);
					btn_twenty.setTextColor(Color.GRAY);
					btn_twenty.setBackgroundDrawable(drawable20);

					drawable50.setStroke(1, Color.GRAY);
					btn_fifty.setTextColor(Color.GRAY);
					btn_fifty.setBackgroundDrawable(drawable50);

					drawable100.setStroke(1, Color.GRAY);
					btn_one_hundred.setTextColor(Color.GRAY);
					btn_one_hundred.setBackgroundDrawable(drawable100);

					drawableother.setStroke(1, Color.GRAY);
					et_other.setTextColor(Color.GRAY);
					et_other.setBackgroundDrawable(drawableother);
				} else {
					drawable10.setStroke(1, Color.GRAY);
					btn_ten.setTextColor(Color.GRAY);
					btn_ten.setBackgroundDrawable(drawable10);
				}
			}
		});
		btn_twenty.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				money = 20;
				if (click_flag_twenty) {
					drawable20.setStroke(1, Color.RED);
					btn_twenty.setTextColor(Color.RED);
					btn_twenty.setBackgroundDrawable(drawable20);

					drawable5.setStroke(1, Color.GRAY);
					btn_five.setTextColor(Color.GRAY);
					btn_five.setBackgroundDrawable(drawable5);

					drawable10.setStroke(1, Color.GRAY);
					btn_ten.setTextColor(Color.GRAY);
					btn_ten.setBackgroundDrawable(drawable10);

					drawable50.setStroke(1, Color.GRAY);
					btn_fifty.setTextColor(Color.GRAY);
					btn_fifty.setBackgroundDrawable(drawable50);

					drawable100.setStroke(1, Color.GRAY);
					btn_one_hundred.setTextColor(Color.GRAY);
					btn_one_hundred.setBackgroundDrawable(drawable100);

					drawableother.setStroke(1, Color.GRAY);
					et_other.setTextColor(Color.GRAY);
					et_other.setBackgroundDrawable(drawableother);
				} else {
					drawable20.setStroke(1, Color.GRAY);
					btn_twenty.setTextColor(Color.GRAY);
					btn_twenty.setBackgroundDrawable(drawable20);
				}
			}
		});
		btn_fifty.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				money = 50;
				if (click_flag_twenty) {
					drawable50.setStroke(1, Color.RED);
					btn_fifty.setTextColor(Color.RED);
					btn_fifty.setBackgroundDrawable(drawable50);

					drawable5.setStroke(1, Color.GRAY);
					btn_five.setTextColor(Color.GRAY);
					btn_five.setBackgroundDrawable(drawable5);

					drawable10.setStroke(1, Color.GRAY);
					btn_ten.setTextColor(Color.GRAY);
					btn_ten.setBackgroundDrawable(drawable10);

					drawable20.setStroke(1, Color.GRAY);
					btn_twenty.setTextColor(Color.GRAY);
					btn_twenty.setBackgroundDrawable(drawable20);

					drawable100.setStroke(1, Color.GRAY);
					btn_one_hundred.setTextColor(Color.GRAY);
					btn_one_hundred.setBackgroundDrawable(drawable100);

					drawableother.setStroke(1, Color.GRAY);
					et_other.setTextColor(Color.GRAY);
					et_other.setBackgroundDrawable(drawableother);
				} else {
					drawable50.setStroke(1, Color.GRAY);
					btn_fifty.setTextColor(Color.GRAY);
					btn_fifty.setBackgroundDrawable(drawable50);
				}
			}
		});
		btn_one_hundred.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				money = 100;
				if (click_flag_one_hundred) {
					drawable100.setStroke(1, Color.RED);
					btn_one_hundred.setTextColor(Color.RED);
					btn_one_hundred.setBackgroundDrawable(drawable100);

					drawable5.setStroke(1, Color.GRAY);
					btn_five.setTextColor(Color.GRAY);
					btn_five.setBackgroundDrawable(drawable5);

					drawable10.setStroke(1, Color.GRAY);
					btn_ten.setTextColor(Color.GRAY);
					btn_ten.setBackgroundDrawable(drawable10);

					drawable20.setStroke(1, Color.GRAY);
					btn_twenty.setTextColor(Color.GRAY);
					btn_twenty.setBackgroundDrawable(drawable20);

					drawable50.setStroke(1, Color.GRAY);
					btn_fifty.setTextColor(Color.GRAY);
					btn_fifty.setBackgroundDrawable(drawable50);

					drawableother.setStroke(1, Color.GRAY);
					et_other.setTextColor(Color.GRAY);
					et_other.setBackgroundDrawable(drawableother);
				} else {
					drawable100.setStroke(1, Color.GRAY);
					btn_one_hundred.setTextColor(Color.GRAY);
					btn_one_hundred.setBackgroundDrawable(drawable100);
				}
			}
		});
		// Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
		// are left empty.
		et_other.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text leaves money at its previous value. Non-numeric text, or a number
				// beyond int range, makes parseInt throw NumberFormatException, which this
				// listener does not catch.
				if (et_other.getText() != null) {
					String num = et_other.getText().toString();
					if (!num.equals("") && !num.equals(null)) {
						money = Integer.parseInt(num);
					}
				}
			}
		});
		et_other.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Clicking the field only changes highlighting. money follows the field only when
				// its text changes, so clicking it again does not reapply an amount typed earlier.
				if (click_flag_other) {
					// drawableother is already the field's background from onCreate, so restroking
					// that object is enough to recolour its border.
					drawableother.setStroke(1, Color.RED);
					et_other.setTextColor(Color.RED);
					// 设置其余按钮为灰色
					drawable5.setStroke(1, Color.GRAY);
					btn_five.setTextColor(Color.GRAY);
					btn_five.setBackgroundDrawable(drawable5);

					drawable10.setStroke(1, Color.GRAY);
					btn_ten.setTextColor(Color.GRAY);
					btn_ten.setBackgroundDrawable(drawable10);

					drawable20.setStroke(1, Color.GRAY);
					btn_twenty.setTextColor(Color.GRAY);
					btn_twenty.setBackgroundDrawable(drawable20);

					drawable50.setStroke(1, Color.GRAY);
					btn_fifty.setTextColor(Color.GRAY);
					btn_fifty.setBackgroundDrawable(drawable50);

					drawable100.setStroke(1, Color.GRAY);
					btn_one_hundred.setTextColor(Color.GRAY);
					btn_one_hundred.setBackgroundDrawable(drawable100);

				} else {
					drawableother.setStroke(1, Color.GRAY);
					et_other.setTextColor(Color.GRAY);
					et_other.setBackgroundDrawable(drawableother);
				}
			}
		});
		btn_ensure_chongzhi.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// A new touch listener replaces the previous one on every confirm click. It
				// darkens the text while the button is pressed and returns false, so the touch
				// still produces clicks.
				btn_ensure_chongzhi.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							btn_ensure_chongzhi.setTextColor(Color.BLACK);
							break;
						case MotionEvent.ACTION_UP:
							btn_ensure_chongzhi.setTextColor(Color.WHITE);
							break;
						default:
							break;
						}
						return false;
					}

				});
				// Both values are committed synchronously before any navigation, so other screens
				// can read them at once from the "test" and "zhifucanshu" preference files.
				SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
				Editor edit = sp.edit();
				edit.putInt("money", money);
				edit.commit();
				SharedPreferences sp1 = getSharedPreferences("zhifucanshu", MODE_PRIVATE);
				Editor edit1 = sp1.edit();
				edit1.putInt("zhifuType", zhifuType);
				edit1.commit();
				if (biaoshi == "zfb") {
					// Hands the amount to PayActivity together with flag 1, the body text, and a
					// notify URL built by appending "/charge/insertMe" to HttpUrlConstant.URL.
					Intent intent = new Intent(ChongzhiActivity.this, PayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("num", money);
					bundle.putInt("flag", 1);
					bundle.putString("NOTIFY_URL",
							HttpUrlConstant.URL + "/charge/insertMe");
					bundle.putString("body", "同城淘购空间");
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (biaoshi == "weixin") {
					// A new API object, request and trace buffer are made on every confirm; the
					// callback registered in getPrePayData reads these fields when the reply
					// arrives.
					api = WXAPIFactory.createWXAPI(ChongzhiActivity.this, null);
					req = new PayReq();
					sb = new StringBuffer();
					key = "YOUR_WX_PARTNER_KEY";
					int uid = userid;
					// Sent in hundredths of the unit, so money 20 becomes total_money 2000.
					int total_money = money*100;
					System.out.println("uid----->" + uid);
					System.out.println("total_money----->" + total_money);
					System.out.println("user_ip----" + user_ip);
					// isinsert is 1 from this call. The toast below appears right away, because
					// the request completes later through its callback.
					getPrePayData(user_ip, total_money, uid, 1);
					Toast.makeText(ChongzhiActivity.this, "获取订单中...",
							Toast.LENGTH_SHORT).show();
				} else {
					// Third channel: the dialog's button only dismisses it. The preferences
					// written above have already been saved for this branch too.
					new AlertDialog.Builder(ChongzhiActivity.this)
							.setTitle("友情提醒").setMessage("该业务尚未开通,敬请期待!")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
				}
			}
		});
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radio_zfb = (RadioButton) findViewById(R.id.radio_zfb);
		radio_weixin = (RadioButton) findViewById(R.id.radio_weixin);
		btn_five = (Button) findViewById(R.id.btn_five);
		btn_ten = (Button) findViewById(R.id.btn_ten);
		btn_twenty = (Button) findViewById(R.id.btn_twenty);
		btn_fifty = (Button) findViewById(R.id.btn_fifty);
		et_other = (EditText) findViewById(R.id.et_other);
		btn_one_hundred = (Button) findViewById(R.id.btn_one_hundred);
		btn_ensure_chongzhi = (Button) findViewById(R.id.btn_ensure_chongzhi);
		tv_czRecord = (TextView) findViewById(R.id.tv_czRecord);
	}

	// 封装请求参数
	public void getPrePayData(String user_ip, int total_money, int uid, int isinsert) {
		// Builds a GET query of user_ip, total_money, uid and isinsert, appends it to
		// HttpUrlConstant.WEIXIN_PAY and sends it through RequestTask with the callback below.
		// When isNetWorkAccess reports no network, nothing is sent and the user is not told.
		// user_ip is concatenated without encoding, so a null value goes out as the text "null".
		String url;
		String params = "";
		if (HttpUtil.getInstance().isNetWorkAccess(ChongzhiActivity.this)) {
			try {
				params = "user_ip=" + user_ip + "&total_money="
						+ URLEncoder.encode(Integer.toString(total_money), "UTF-8") + "&uid="
						+ URLEncoder.encode(Integer.toString(uid), "UTF-8") + "&isinsert="
						+ URLEncoder.encode(Integer.toString(isinsert), "UTF-8");
				url = HttpUrlConstant.WEIXIN_PAY + params;
				RequestTask.getInstance().requestBase(url, null,
						new IHandlerBack() {
							private String partnerid;
							private String prepayid;
							@Override
							public void iHandlerBack(String result) {
									// The reply is decoded first; a null map means the parse
									// failed, so a toast is shown and nothing is sent. mch_id
									// becomes partnerId and prepay_id becomes prepayId. genPayReq
									// must run before startPay, because startPay sends the req
									// that genPayReq fills.
									System.out.println("-------result----weixinData----"
													+ result);
									Map<String, String> map = decodeXml(result);
									if (map == null) {
										Toast.makeText(ChongzhiActivity.this, "获取订单失败", Toast.LENGTH_SHORT).show();
										return;
									}
									System.out.println("mch_id---------"
											+ map.get("mch_id"));
									System.out.println("nonce_str---------"
											+ map.get("nonce_str"));
									System.out.println("prepay_id---------"
											+ map.get("prepay_id"));
									System.out.println("appid---------YOUR_WX_APP_ID");

									partnerid = map.get("mch_id");
									prepayid =  map.get("prepay_id");

									String s = map.get("nonce_str");
									String timeStamp = System.currentTimeMillis()+"";
									System.out.println("timeStamp---->"+timeStamp);

									genPayReq();
									startPay();
								}
							// Fills the shared req: packageValue is "prepay_id=" followed by the
							// id, and the nonce and seconds timestamp are generated on the device.
							private void genPayReq() {

								req.appId = "YOUR_WX_APP_ID";
								req.partnerId = partnerid;
								req.prepayId =  prepayid;
								req.packageValue = "prepay_id="+prepayid;

								req.nonceStr = genNonceStr();

								req.timeStamp = String.valueOf(genTimeStamp());

								// Names are added in ascending order (appid, noncestr, package,
								// partnerid, prepayid, timestamp), and genAppSign joins them in
								// list order, so this is the exact order that gets signed.
								List<NameValuePair> signParams = new LinkedList<NameValuePair>();

								signParams.add(new BasicNameValuePair("appid",
										req.appId));
								signParams.add(new BasicNameValuePair(
										"noncestr", req.nonceStr));
								signParams.add(new BasicNameValuePair(
										"package", req.packageValue));
								signParams.add(new BasicNameValuePair(
										"partnerid", req.partnerId));
								signParams.add(new BasicNameValuePair("prepayid",
										req.prepayId));
								signParams.add(new BasicNameValuePair(
										"timestamp", req.timeStamp));
								req.sign = genAppSign(signParams);

								sb.append("sign\n" + req.sign + "\n\n");

								Log.e("orion", signParams.toString());
							}

							// Joins each pair as name=value&, then appends key=, producing for
							// example
							// "appid=A&noncestr=N&package=P&partnerid=M&prepayid=I&timestamp=T&key=K".
							// It returns MD5.getMessageDigest of those bytes. The local sb shadows
							// the activity field, which is reached through
							// ChongzhiActivity.this.sb.
							private String genAppSign(List<NameValuePair> params) {
								StringBuilder sb = new StringBuilder();

								for (int i = 0; i < params.size(); i++) {
									sb.append(params.get(i).getName());
									sb.append('=');
									sb.append(params.get(i).getValue());
									sb.append('&');
								}
								sb.append("key=");
								sb.append("YOUR_WX_PARTNER_KEY");

								ChongzhiActivity.this.sb.append("sign str\n" + sb.toString()
										+ "\n\n");
								String appSign = MD5.getMessageDigest(sb
										.toString().getBytes());
								Log.e("orion", appSign);
								return appSign;
							}

							private long genTimeStamp() {
								// Milliseconds divided by 1000 with integer truncation, so
								// 12345678 ms gives 12345 seconds.
								return System.currentTimeMillis() / 1000;
							}

							private String genNonceStr() {
								// Hashes a random int from 0 to 9999, so there are at most 10000
								// distinct nonces; a fresh Random is made on each call.
								Random random = new Random();
								return MD5.getMessageDigest(String.valueOf(
										random.nextInt(10000)).getBytes());
							}
							// Registers the app id on the api from the latest confirm, then sends
							// the signed req to the WeChat client.
							private void startPay() {
								api.registerApp("YOUR_WX_APP_ID");
								api.sendReq(req);
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Flattens an XML reply into a name-to-text map, one entry per start tag. A null content makes
	 * the StringReader constructor throw NullPointerException, which the catch turns into a null
	 * return, as it does for any parse failure.
	 */
	public  Map<String, String> decodeXml(String content) {

		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			// parser.next() runs on every pass. After nextText the parser sits on the element's
			// END_TAG, so next() moves on to the following event.
			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					// The root "xml" tag is skipped because it holds child elements, and nextText
					// throws on an element with child tags. A repeated tag name keeps the last
					// value read.
					if ("xml".equals(nodeName) == false) {
						xml.put(nodeName, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}

			return xml;
		} catch (Exception e) {
			Log.e("orion", e.toString());
		}
		return null;

	}
	/**
	 * 根据ip来获取城市
	 */
	public void getLocateCityNameAndIp() {
		// The request runs off the main thread because Android rejects network calls made on the
		// UI thread. Results reach the screen only through the static fields.
		new Thread(){
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(sGetAddrUrl);
					HttpResponse response = client.execute(get);
					// A non-200 status leaves city and user_ip unchanged, and so does any
					// exception caught below.
					if (response.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(response.getEntity());
						System.out.println("result=="+result);
						// 去掉 "var returnCitySN = " 前缀，剩下的是 JSON
						result = result.substring(19, result.length());
						 // city is assigned before user_ip. getString throws JSONException on a
						 // missing key, so a reply lacking cip still updates city but leaves
						 // user_ip as it was.
						 JSONObject jsonObject = new JSONObject(result);
						 city = jsonObject.getString("cname");
						 user_ip = jsonObject.getString("cip");
						 System.out.println("当前城市为：-----"+city);
						 System.out.println("当前ip为：-----"+user_ip);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
}
