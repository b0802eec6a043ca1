/* Stand-in for the Umeng social share SDK (6.x): there is no WeChat here to post to, so a share reports success. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE
}
