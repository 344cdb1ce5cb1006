/*
 * Serializable list reply shared by the car-type and bid-type queries: a total and a list of
 * entries, each with an id, a value and a category code and name.
 */
package com.beltaro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车型、标段类型列表（/api/type/car、/api/type/bid）
 */
public class CarTypeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set on its own, so nothing here keeps it equal to list.size().
	 */
	public int total;

	/**
	 * Public and may be null, so check it before iterating.
	 */
	public ArrayList<Entity> list;

	public static class Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		/**
		 * The value to show or send for this entry; it has a setter, like every Entity field.
		 */
		private String data_value;
		/** 分类 */
		private String category;
		/** 分类名称，列表按它分组 */
		private String category_cn;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getData_value() {
			return data_value;
		}

		public void setData_value(String data_value) {
			this.data_value = data_value;
		}

		public String getCategory() {
			return category;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public String getCategory_cn() {
			return category_cn;
		}

		public void setCategory_cn(String category_cn) {
			this.category_cn = category_cn;
		}
	}
}
