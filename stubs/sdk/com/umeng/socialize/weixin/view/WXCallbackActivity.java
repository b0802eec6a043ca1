/* Stand-in for the Umeng social share SDK (6.x): there is no WeChat here to post to, so a share reports success. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
