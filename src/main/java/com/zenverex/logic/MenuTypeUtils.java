/*
 * Fetches two menu type lists and a district list over HTTP GET, and turns each JSON reply into an
 * ArrayList of model objects. Each load method builds its URL, connects an HttpHelper and reads
 * the body as UTF-8 only on status 200. It then disconnects and passes the text to a parse method:
 * car and bid replies go through parse2CarType, district replies through parse2AreaType. A caught
 * exception, a non-200 status, a nonzero errorCode or an empty list all end in null rather than a
 * thrown error, so callers must check for null.
 */
package com.zenverex.logic;

import android.util.Log;

import com.zenverex.http.HttpHelper;
import com.zenverex.model.AreaTypeBean;
import com.zenverex.model.MenuType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public class MenuTypeUtils {
	private static final String TAG = MenuTypeUtils.class.getSimpleName();

	public static ArrayList<MenuType> loadCarTypeList() {
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = String.format("http://service.example/%s",
					"api/type/car");
			// connect must come before doGet, and every exit below, including the catch block,
			// calls disconnect to pair with it.
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			// Only status 200 reads the body; any other status disconnects and falls through to
			// return null.
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;
				// readLine drops line breaks, so a reply spread over several lines is joined into
				// one string before JSON parsing.
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();

				String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
				helper.disconnect();
				return parse2CarType(jsonResult);
			} else {
				helper.disconnect();
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns null unless errorCode is 0 and data.list is a non-empty array; optInt also yields 0
	 * when errorCode is missing. For example, {"errorCode":0,"data":{"list":[{"id":"3"}]}} gives
	 * one MenuType with id "3" and "" for the other four fields.
	 */
	public static ArrayList<MenuType> parse2CarType(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			int errorCode = jo.optInt("errorCode");
			if (errorCode == 0) {
				// Without a "data" object, optJSONObject returns null and the chained call throws
				// NullPointerException, which the catch turns into a null result.
				JSONArray lArray = jo.optJSONObject("data").optJSONArray("list");
				if (lArray != null && lArray.length() > 0) {
					ArrayList<MenuType> list = new ArrayList<MenuType>();
					for (int i = 0; i < lArray.length(); i++) {
						// A list element that is not an object gives null here, so optString
						// throws and the whole list is discarded as null.
						JSONObject carJo = lArray.optJSONObject(i);
						MenuType menuType = new MenuType();
						list.add(menuType);
						menuType.id = carJo.optString("id");
						menuType.data_type = carJo.optString("data_type");
						menuType.data_value = carJo.optString("data_value");
						menuType.data_desc = carJo.optString("data_desc");
						menuType.display_order = carJo
								.optString("display_order");
					}

					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Same flow as loadCarTypeList with a different path, and parsed by parse2CarType, so bid
	 * replies must use the car-type field names.
	 */
	public static ArrayList<MenuType> loadBidTypeList() {
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = String.format("http://service.example/%s",
					"api/type/bid");
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();

				String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
				helper.disconnect();
				return parse2CarType(jsonResult);
			} else {
				helper.disconnect();
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Requests districts with pid=1 and parses them with parse2AreaType.
	 */
	public static ArrayList<AreaTypeBean> loadAreaList() {
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = String.format("http://service.example/%s",
					"api/district/get?pid=1");
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();

				String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
				helper.disconnect();
				return parse2AreaType(jsonResult);
			} else {
				helper.disconnect();
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Follows the same null rules as parse2CarType; each element fills six string fields, and a
	 * missing key becomes "".
	 */
	public static ArrayList<AreaTypeBean> parse2AreaType(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			int errorCode = jo.optInt("errorCode");
			if (errorCode == 0) {
				JSONArray lArray = jo.optJSONObject("data").optJSONArray("list");
				if (lArray != null && lArray.length() > 0) {
					ArrayList<AreaTypeBean> list = new ArrayList<AreaTypeBean>();
					for (int i = 0; i < lArray.length(); i++) {
						JSONObject carJo = lArray.optJSONObject(i);
						AreaTypeBean menuType = new AreaTypeBean();
						list.add(menuType);
						menuType.id = carJo.optString("id");
						menuType.name = carJo.optString("name");
						menuType.level = carJo.optString("level");
						menuType.usetype = carJo.optString("usetype");
						menuType.upid = carJo.optString("upid");
						menuType.displayorder = carJo.optString("displayorder");
					}

					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
