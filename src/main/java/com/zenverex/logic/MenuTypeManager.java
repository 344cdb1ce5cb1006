package com.zenverex.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenverex.application.AppApplication;
import com.zenverex.db.ObjectSerializer;
import com.zenverex.model.AreaTypeBean;
import com.zenverex.model.MenuType;

import java.util.ArrayList;

/**
 * Keeps menu type lists as serialized strings in the private "zenverex" preferences file, under the
 * keys menu_type_car, menu_type_bid and menu_type_area.
 */
public class MenuTypeManager {
	private static MenuTypeManager instance;

	private MenuTypeManager() {
	}

	/**
	 * Creates the single instance lazily on first call.
	 */
	public static MenuTypeManager getInstance() {
		if (instance == null) {
			instance = new MenuTypeManager();
		}

		return instance;
	}

	public ArrayList<MenuType> loadCarTypes() {
		SharedPreferences sp = AppApplication.appContext
				.getSharedPreferences("zenverex", Context.MODE_PRIVATE);
		ArrayList<MenuType> list = null;

		try {
			// An absent key falls back to a serialized empty list, so a first load returns an
			// empty list. Null comes back only when serializing or deserializing throws.
			list = (ArrayList<MenuType>) ObjectSerializer.deserialize(sp
					.getString("menu_type_car", ObjectSerializer
							.serialize(new ArrayList<MenuType>())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public void saveCarTypes(ArrayList<MenuType> carTypes) {
		SharedPreferences sp = AppApplication.appContext
				.getSharedPreferences("zenverex", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		try {
			editor.putString("menu_type_car",
					ObjectSerializer.serialize(carTypes));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If serialization threw, nothing was put, so this commit leaves the stored value as it
		// was.
		editor.commit();
	}
	
	public ArrayList<MenuType> loadBidTypes() {
		SharedPreferences sp = AppApplication.appContext
				.getSharedPreferences("zenverex", Context.MODE_PRIVATE);
		ArrayList<MenuType> list = null;

		try {
			list = (ArrayList<MenuType>) ObjectSerializer.deserialize(sp
					.getString("menu_type_bid", ObjectSerializer
							.serialize(new ArrayList<MenuType>())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public void saveBidTypes(ArrayList<MenuType> bidTypes) {
		SharedPreferences sp = AppApplication.appContext
				.getSharedPreferences("zenverex", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		try {
			editor.putString("menu_type_bid",
					ObjectSerializer.serialize(bidTypes));
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.commit();
	}
	
	public ArrayList<AreaTypeBean> loadAreaTypes() {
		SharedPreferences sp = AppApplication.appContext
				.getSharedPreferences("zenverex", Context.MODE_PRIVATE);
		ArrayList<AreaTypeBean> list = null;

		try {
			list = (ArrayList<AreaTypeBean>) ObjectSerializer.deserialize(sp
					.getString("menu_type_area", ObjectSerializer
							.serialize(new ArrayList<AreaTypeBean>())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public void saveAreaTypes(ArrayList<AreaTypeBean> bidTypes) {
		SharedPreferences sp = AppApplication.appContext
				.getSharedPreferences("zenverex", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		try {
			editor.putString("menu_type_area",
					ObjectSerializer.serialize(bidTypes));
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.commit();
	}
}
