/*
 * Builds the request parameters that carry the account fields from Constant.
 */
package com.melmelin.bible.util;

import com.loopj.android.http.RequestParams;
import com.melmelin.bible.base.Constant;

public class NetUtil {

	/**
	 * 每个请求都带上的账号参数
	 * @return
	 */
	public static RequestParams getCommonParams() {
		RequestParams params = new RequestParams();
		// The values are sent as plain parameters named username and password.
		params.put("username", Constant.USER_NAME);
		params.put("password", Constant.PASSWORD);
		return params;
	}
}
