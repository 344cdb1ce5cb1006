package com.beltaro.logic;

import com.beltaro.bean.RegisterBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the form fields of requests that send a map.
 */
public class UserPackageParams {

	private UserPackageParams() {
	}

	/**
	 * 注册第二步（/api/user/register）：account, password, code, true_name, id_num, address, seller_id,
	 * and district_id or adcode, whichever the driver chose. Fields not set are left out.
	 */
	public static Map<String, String> packageRegisterTwoStep(RegisterBean bean) {
		Map<String, String> params = new HashMap<String, String>();
		put(params, "account", bean.getPhoneNum());
		put(params, "password", bean.getPassword());
		put(params, "code", bean.getCheckCode());
		put(params, "true_name", bean.getName());
		put(params, "id_num", bean.getIdNum());
		put(params, "address", bean.getDriverDistrict());
		put(params, "seller_id", bean.getSellerId());
		put(params, "district_id", bean.getDistrictId());
		put(params, "adcode", bean.getAdcode());
		return params;
	}

	private static void put(Map<String, String> params, String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
	}
}
