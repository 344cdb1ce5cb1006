package com.beltaro.logic;

import com.beltaro.AppApplication;
import com.beltaro.bean.AreaTypeBean;
import com.beltaro.bean.CarTypeBean;
import com.beltaro.utils.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * Keeps menu type lists as serialized objects in the "beltaro" preferences file, under the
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

	private SharedPreferencesUtils getSps() {
		return new SharedPreferencesUtils(AppApplication.sAppContext, "beltaro");
	}

	/**
	 * Null when nothing is stored yet, or when a null list was saved.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<CarTypeBean.Entity> loadCarTypes() {
		return getSps().getObject("menu_type_car", ArrayList.class);
	}

	public void saveCarTypes(ArrayList<CarTypeBean.Entity> carTypes) {
		getSps().setObject("menu_type_car", carTypes);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<CarTypeBean.Entity> loadBidTypes() {
		return getSps().getObject("menu_type_bid", ArrayList.class);
	}

	public void saveBidTypes(ArrayList<CarTypeBean.Entity> bidTypes) {
		getSps().setObject("menu_type_bid", bidTypes);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<AreaTypeBean.Entity> loadAreaTypes() {
		return getSps().getObject("menu_type_area", ArrayList.class);
	}

	public void saveAreaTypes(ArrayList<AreaTypeBean.Entity> bidTypes) {
		getSps().setObject("menu_type_area", bidTypes);
	}
}
