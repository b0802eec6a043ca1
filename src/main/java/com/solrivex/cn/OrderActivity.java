/*
 * Shows an order screen where the user picks a quantity `num`, which is also the price shown in
 * yuan, and a payment option, then pays. On creation it binds the views, starts a background
 * lookup that fills the static `city` and `user_ip`, and fetches the balance for the stored user
 * id, caching it in preferences. The pay button branches on `biaoshi`. The zfb option hands `num`
 * to `PayActivity`. The weixin option asks the server for a prepay order and signs a `PayReq` for
 * the WeChat SDK. The yue option checks the cached balance and posts a JSON purchase on a worker
 * thread.
 */
package com.solrivex.cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import java.util.ArrayList;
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class OrderActivity extends Activity {

	private ImageView iv_back;
	private TextView tv_money;
	private TextView tv_balance;
	private Button btn_ensure_pay;
	private RadioGroup radioGroup1;
	private RadioButton radio_zfb;
	private RadioButton radio_weixin;
	private RadioButton radio_yue;
	private LinearLayout ll_money;
	private Button btn_add_renci;
	private Button btn_decrease_renci;
	private EditText et_num_renci;
	private Button btn_buy;
	/**
	 * Chosen quantity; the price label shows it as yuan. It is sent as `in_joinPerson` and
	 * multiplied by 100 for the prepay amount.
	 */
	private int num;
	private Button btn_addlist;
	/**
	 * Upper bound for `num` from the launching intent, checked when the quantity dialog is
	 * confirmed.
	 */
	private int leave;
	private Button btn_date;
	private IWXAPI api;
	private static String key ;
	StringBuffer sb;
	/**
	 * Created fresh on each weixin press and filled in later by `genPayReq` inside the prepay
	 * callback.
	 */
	PayReq req;
	/**
	 * Written by the location thread and read by the purchase and prepay code on other threads;
	 * `volatile` makes the write visible to them.
	 */
	public static volatile String city;
	public static volatile String user_ip;
	/**
	 * The `ip.url` system property overrides the lookup address; otherwise the default is used.
	 */
	public static final String sGetAddrUrl = System.getProperty("ip.url", "http://pv.sohu.com/cityjson?ie=utf-8");

	/**
	 * Kept in step by the radio listener: zfb/1, weixin/2, yue/3. The defaults match the zfb
	 * option.
	 */
	private String biaoshi = "zfb";
	private int zhifuType = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order);
		initView();
		getLocateCityNameAndIp();
		SharedPreferences sp = getSharedPreferences("test", Context.MODE_PRIVATE);
		// 0 when no user id is stored, and the balance request is then sent with uid 0.
		int userid = sp.getInt("user_id", 0);
		getBalance(userid);
 
		// The launching intent must carry extras; `getInt` yields 0 for a missing `num` or
		// `leave`.
		Bundle bundle = getIntent().getExtras();
		num = bundle.getInt("num");
		leave = bundle.getInt("leave");
		tv_money.setText(num + "元");

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 购买的人次期数
		ll_money.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The value before the dialog is saved so that cancel, the negative button or an
				// over-limit confirm can restore it. The text watcher changes `num` live while the
				// user types.
				final int before = num;
				View myView = LayoutInflater.from(OrderActivity.this).inflate(
						R.layout.buy_hddialog, null);
				btn_add_renci = (Button) myView.findViewById(R.id.btn_add_renci);
				btn_decrease_renci = (Button) myView
						.findViewById(R.id.btn_decrease_renci);
				et_num_renci = (EditText) myView.findViewById(R.id.et_num_renci);
				
				btn_add_renci.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// An empty field counts as 1, so pressing plus on an empty field shows 2.
						num = et_num_renci.length() == 0 ? 1 : Integer.parseInt(et_num_renci.getText().toString());
						num = num+1;
						et_num_renci.setText(num+"");
					}
				});
	
				btn_decrease_renci.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						num = et_num_renci.length() == 0 ? 1 : Integer.parseInt(et_num_renci.getText().toString());
						// Clamped so the quantity never goes below 1; at 1, minus gives 0, which
						// becomes 1 again.
						num = num-1;
						if (num<=1) {
							num = 1;
						}
						et_num_renci.setText(num+"");
					}
				});
	
				et_num_renci.addTextChangedListener(new TextWatcher() {
	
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
						// Keeps the cursor at the end and copies every non-empty edit into `num`.
						// Typing 7 sets num to 7 before OK is pressed. Clearing the field leaves
						// num at its last value. The `setText` calls in the plus and minus
						// handlers also pass through here.
						if (et_num_renci.getText() != null) {
							String n = et_num_renci.getText().toString();
							Editable ea = et_num_renci.getText();
							int length = ea.length();
							et_num_renci.setSelection(length);		
							if ((n.equals("")) || (n.equals(null))) {
								System.out.println("不做任何处理");
							} else {
								num = Integer.parseInt(n);
								num = Integer.parseInt(et_num_renci.getText().toString());
							}
						}
					}
				});
				
				
				new AlertDialog.Builder(OrderActivity.this)
						.setTitle("人次期数选择").setView(myView)
						.setPositiveButton("确定", 
								new DialogInterface.OnClickListener() {							
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// With leave 5 and num 8, a toast is shown and num
										// reverts. Otherwise only the price label is updated.
										if (num>leave) {
											Toast.makeText(OrderActivity.this, "距离开奖还差"+leave+"人次,请重新选择", Toast.LENGTH_LONG).show();
											num = before;
										}else{
											tv_money.setText(num + "元");
										}
									}
								})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								num = before;
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								num = before;
							}
						}).show();
			}
		});

		// 选择支付的按钮
		radioGroup1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// 支付类型 zfb---支付宝，weixin---微信，yue---余额
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the first two falls to the yue option.
				if (checkedId == R.id.radio_zfb) {
					biaoshi = "zfb";
					zhifuType = 1;
				} else if (checkedId == R.id.radio_weixin) {
					biaoshi = "weixin";
					zhifuType = 2;
				} else {
					biaoshi = "yue";
					zhifuType = 3;
				}
			}
		});

		// 立即支付按钮
		btn_ensure_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The chosen `zhifuType` is stored in the `zhifucanshu` preferences on every
				// press, before any branch runs.
				SharedPreferences sp = getSharedPreferences("zhifucanshu", Context.MODE_PRIVATE);
				Editor edit = sp.edit();
				edit.putInt("zhifuType", zhifuType);
				edit.commit();
				
				if (biaoshi == "zfb") {
					// `PayActivity` gets flag 0, the quantity, a notify URL and a body text. This
					// screen then finishes, so back does not return to it.
					Intent intent = new Intent(OrderActivity.this,
							PayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 0);
					bundle.putInt("num", num);
					bundle.putString("NOTIFY_URL",HttpUrlConstant.URL + "/charge/insertMeBuy");
					bundle.putString("body", "同城淘购空间");
					intent.putExtras(bundle);
					startActivity(intent);
					OrderActivity.this.finish();
				} else if (biaoshi == "weixin") {
					
					// The API handle, request, log buffer and key are rebuilt on each press. The
					// prepay callback later reaches `api` and `req` through these fields.
					api = WXAPIFactory.createWXAPI(OrderActivity.this, null);
					req = new PayReq();
					sb = new StringBuffer();
					key = "YOUR_WECHAT_API_KEY";
					
					int uid = userid;
					// The amount is 100 times the yuan shown, so num 3 is sent as 300.
					int total_money = num*100;
					System.out.println("uid----->" + uid);
					System.out.println("total_money----->" + total_money);
					System.out.println("user_ip----" + user_ip);
					
					// The quantity is also stored under `num` in the `buy` preferences.
					SharedPreferences sp1 = getSharedPreferences("buy", Context.MODE_PRIVATE);
					Editor edit2 = sp1.edit();
					System.out.println("num----->" + num);
					edit2.putInt("num", num);
					edit2.commit();
					int isinsert = 0;
					getPrePayData(user_ip,total_money,uid,isinsert);					
					Toast.makeText(OrderActivity.this, "获取订单中...",Toast.LENGTH_SHORT).show();
				} else {
					
					SharedPreferences sp2 = getSharedPreferences("balance", Context.MODE_PRIVATE);
					// Reads the value cached by `getBalance`, which is 0 if that request has not
					// stored anything. With balance 10 and num 12, the warning dialog is shown.
					int balance = sp2.getInt("balance", 0);
					if (balance < num) {
						new AlertDialog.Builder(OrderActivity.this)
								.setTitle("友情提醒").setMessage("余额不足，请更换支付方式或前去充值!")
								.setPositiveButton("确定", new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					} else {
						
						SharedPreferences sp1 = getSharedPreferences("buy", Context.MODE_PRIVATE);
						// Goods id and period come from the `buy` preferences and default to 0
						// when absent.
						int goods_id= sp1.getInt("good_id", 0);
						int good_qishu = sp1.getInt("good_qishu", 0);
						
						int join_qishu = 1;
						String url = HttpUrlConstant.URL + "//goods/buyGoods";
						HttpPost request = new HttpPost(url);
						
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// One JSON object carries the purchase fields. It is wrapped in a
						// one-element array and sent as a UTF-8 `application/json` body.
						JSONObject jsonParam = new JSONObject();
						try {
							jsonParam.put("in_joinPerson", num);
							jsonParam.put("in_joinQishu", join_qishu);
							jsonParam.put("in_goodId", goods_id);
							jsonParam.put("in_goodQishu", good_qishu);
							jsonParam.put("in_userId", userid);
							jsonParam.put("in_zhifuType", zhifuType);
							jsonParam.put("in_buyip", user_ip);
							jsonParam.put("in_buycity", city);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
						JSONArray jsonarray = new JSONArray();
						jsonarray.put(jsonParam);

						StringEntity entity = null;
						try {
							entity = new StringEntity(jsonarray.toString(),"utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						entity.setContentEncoding("UTF-8");
						entity.setContentType("application/json");
						request.setEntity(entity);
						// The request runs on a new thread because Android forbids network I/O on
						// the main thread.
						final HttpClient client = new DefaultHttpClient();
	
						// 开启一个客户端 线程发送请求
						Thread thread = new Thread() {
							public void run() {
								try {
	
									HttpResponse response = client
											.execute(request);
	
									// Only an HTTP 200 response is inspected; the `code` field in
									// its JSON body then decides between the success screen and a
									// failure toast. Other statuses and exceptions are only
									// printed.
									if (response.getStatusLine()
											.getStatusCode() == 200) {
										// 得到服务器响应的内容
										String data = EntityUtils
												.toString(response.getEntity());
										JSONObject jsonObject = new JSONObject(
												data);
										int responseCode = jsonObject.getInt("code");
										if (responseCode==200) {
											//跳转页面
											Intent intent=new Intent(OrderActivity.this,PaySuccessActivity.class);
											startActivity(intent);
											OrderActivity.this.finish();
										}else{
											// A Toast must be shown on the UI thread, so the
											// failure message is posted there.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(OrderActivity.this,"购买失败！！",Toast.LENGTH_LONG).show();
												}
											});
										}
									}
								} catch (ClientProtocolException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
	
						thread.start();
					}
					
				}
			}
		});

	}

	// 获取微信预支付订单详情
	public void getPrePayData(String user_ip,int total_money,int uid,int isinsert) {
		
		// 判断是否连接网络
		if (HttpUtil.getInstance().isNetWorkAccess(OrderActivity.this)) {
			// Runs only when `HttpUtil` reports network access; otherwise it returns without any
			// message. The query is appended straight to `WEIXIN_PAY`, e.g.
			// `user_ip=…&total_money=300&uid=7&isinsert=0`.
			try {
				String params = "user_ip=" + user_ip+ "&total_money="
						+ URLEncoder.encode(Integer.toString(total_money), "UTF-8") + "&uid="
						+ URLEncoder.encode(Integer.toString(uid), "UTF-8")+ "&isinsert="
						+ URLEncoder.encode(Integer.toString(isinsert), "UTF-8");
				
				RequestTask.getInstance().requestBase(
						HttpUrlConstant.WEIXIN_PAY + params,
						null, new IHandlerBack() {

							// Set in `iHandlerBack` from the prepay response and read by
							// `genPayReq`, so they must be assigned first.
							private String partnerid;
							private String prepayid;

							@Override
							public void iHandlerBack(String result) {
								System.out.println("-------result----weixinData----"+ result);
								// `decodeXml` returns null on any parse failure, which ends the
								// flow with a toast. A response missing a key just leaves that
								// value null.
								Map<String, String> xml = decodeXml(result);
								if (xml == null) {
									Toast.makeText(OrderActivity.this, "获取订单失败", Toast.LENGTH_SHORT).show();
									return;
								}
								System.out.println("mch_id---------"+ xml.get("mch_id"));
								System.out.println("nonce_str---------"+ xml.get("nonce_str"));
								System.out.println("prepay_id---------"+ xml.get("prepay_id"));
								System.out.println("appid---------"+ "YOUR_WECHAT_APP_ID");
								
								partnerid = xml.get("mch_id");
								prepayid = xml.get("prepay_id");
								String s = xml.get("nonce_str");
								
								Long timestap = System.currentTimeMillis();
								String timeStamp = timestap + "";
								System.out.println("timeStamp---->" + timeStamp);						
								
								/* 发送支付请求 */
								genPayReq();
								// Runs after `genPayReq` so the request already carries its
								// signature when it is sent.
								startPay();
							}

							// Fills the outer `req` from the prepay response. It uses its own
							// nonce and a timestamp in seconds rather than the server's nonce.
							private void genPayReq() {
								req.appId = "YOUR_WECHAT_APP_ID";
								req.partnerId = partnerid;
								req.prepayId = prepayid;
								req.packageValue = "prepay_id=" + prepayid;
								req.nonceStr = genNonceStr();
								req.timeStamp = String
										.valueOf(genTimeStamp());

								// The pairs are added in alphabetical key order. `genAppSign`
								// joins them in list order, so reordering them changes the
								// signature.
								List<NameValuePair> signParams = new LinkedList<NameValuePair>();
								signParams.add(new BasicNameValuePair(
										"appid", req.appId));
								signParams.add(new BasicNameValuePair(
										"noncestr", req.nonceStr));
								signParams.add(new BasicNameValuePair(
										"package", req.packageValue));
								signParams.add(new BasicNameValuePair(
										"partnerid", req.partnerId));
								signParams.add(new BasicNameValuePair(
										"prepayid", req.prepayId));
								signParams.add(new BasicNameValuePair(
										"timestamp", req.timeStamp));

								req.sign = genAppSign(signParams);
								sb.append("sign\n" + req.sign + "\n\n");
								Log.e("orion", signParams.toString());
							}

							// Builds
							// `appid=…&noncestr=…&package=…&partnerid=…&prepayid=…&timestamp=…&key=…`
							// and hashes it with `MD5.getMessageDigest`. `getBytes` uses the
							// platform default charset.
							private String genAppSign(
									List<NameValuePair> params) {
								StringBuilder sb = new StringBuilder();

								for (int i = 0; i < params.size(); i++) {
									sb.append(params.get(i).getName());
									sb.append('=');
									sb.append(params.get(i).getValue());
									sb.append('&');
								}
								sb.append("key=");
								sb.append("YOUR_WECHAT_API_KEY");

								// The local `sb` shadows the field, so the outer instance is named
								// explicitly to log the sign string.
								OrderActivity.this.sb.append("sign str\n"
										+ sb.toString() + "\n\n");
								String appSign = MD5
										.getMessageDigest(sb.toString()
												.getBytes());
								Log.e("orion", appSign);
								return appSign;
							}

							private long genTimeStamp() {
								// Milliseconds divided by 1000 gives whole seconds.
								return System.currentTimeMillis() / 1000;
							}

							private String genNonceStr() {
								// The nonce is the MD5 of a random integer from 0 to 9999.
								Random random = new Random();
								return MD5.getMessageDigest(String.valueOf(
										random.nextInt(10000)).getBytes());
							}

							private void startPay() {
								// The app id is registered before `sendReq`.
								api.registerApp("YOUR_WECHAT_APP_ID");
								api.sendReq(req);
							}
						});

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	// xml解析
	public Map<String, String> decodeXml(String content) {
		try {
			// Flattens a one-level document. Each start tag except the `xml` root maps its name to
			// its text. A repeated name keeps its last value. A root with no children gives an
			// empty map. Nested elements make `nextText` throw, and any exception is logged and
			// yields null.
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// `getName` is null for non-tag events, but the name is used only for `START_TAG`.
				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (!"xml".equals(nodeName)) {
						xml.put(nodeName, parser.nextText());
					}
					break;
				default:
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

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		btn_ensure_pay = (Button) findViewById(R.id.btn_ensure_pay);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radio_zfb = (RadioButton) findViewById(R.id.radio_zfb);
		radio_weixin = (RadioButton) findViewById(R.id.radio_weixin);
		radio_yue = (RadioButton) findViewById(R.id.radio_yue);
		ll_money = (LinearLayout) findViewById(R.id.ll_money);
	}

	public void getBalance(int uid) {

		// Skipped entirely when `HttpUtil` reports no network, so the label and the cached balance
		// keep their previous values.
		if (HttpUtil.getInstance().isNetWorkAccess(OrderActivity.this)) {
			try {
				String params = "uid="
						+ URLEncoder.encode(Integer.toString(uid), "UTF-8");

				RequestTask.getInstance().requestBase(
						HttpUrlConstant.GET_BALANCE
								+ params, null, new IHandlerBack() {
							@Override
							public void iHandlerBack(String result) {
								int balance;
								try {
									// On success the balance goes to the label and to the
									// `balance` preferences read by the yue branch. A JSON error
									// leaves both unchanged.
									JSONObject jsonObject = new JSONObject(result);
									balance = jsonObject.getInt("balance");
									tv_balance.setText("(余额：" + balance + "元)");
									SharedPreferences sp = getSharedPreferences("balance", Context.MODE_PRIVATE);
									Editor edit = sp.edit();
									edit.putInt("balance", balance);
									edit.commit();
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
	public void getLocateCityNameAndIp() {
		// Runs the lookup on a background thread. If it fails or the status is not 200, `city` and
		// `user_ip` keep their previous values.
		new Thread() {
			@Override
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet request = new HttpGet(sGetAddrUrl);
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(response
								.getEntity());
						System.out.println("result====" + result);
						// The first 19 characters are dropped. The rest must parse as a JSON
						// object holding `cname` and `cip`.
						String json = result.substring(19, result.length());
						JSONObject jsonObject = new JSONObject(json);
						city = jsonObject.getString("cname");
						user_ip = jsonObject.getString("cip");
						System.out.println("当前城市为：-----" + city);
						System.out.println("当前ip为：-----" + user_ip);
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
