/*
 * Serializable user profile from login and the user-info query: an outer wrapper with a count and
 * one UserInfo. UserInfo holds account and contact fields, two int flags telling which profile
 * parts still need filling, a nested DriverExtend with identity, vehicle, review and image fields,
 * and a list of DriverCertificate entries. Most fields have only getters; setters exist just for
 * account, avatar, gender, alternate phone and the two flags in UserInfo, and for a few
 * DriverExtend fields. Nothing validates or copies values, so readers must handle nulls at every
 * level.
 */
package com.beltaro.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息（登录、/api/user/info 的返回）
 */
public class UserInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int total;

	/**
	 * Public and may be null; every profile read goes through it, so check it first.
	 */
	public UserInfo info;

	public static class UserInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Has only a getter, so nothing here can change it.
		 */
		private String uid;
		private String account;
		private String avatar;
		/** 性别 */
		private String gender;
		/**
		 * Read-only here, unlike alternate_phone which has a setter.
		 */
		private String phone_num;
		/** 备用电话 */
		private String alternate_phone;
		/**
		 * A plain string; no date parsing happens in this class.
		 */
		private String birthday;
		/** 接单地址 */
		private String district_name;
		/** 1-需要补全基本信息 */
		private int need_base_info;
		/** 1-需要补全车辆信息 */
		private int need_car_info;
		/**
		 * Null when the reply carried no driver record; check before reading any status.
		 */
		private DriverExtend driver_extend;
		/** 其它证件 */
		private List<DriverCertificate> driver_certificate;

		public String getUid() {
			return uid;
		}

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getPhone_num() {
			return phone_num;
		}

		public String getAlternate_phone() {
			return alternate_phone;
		}

		public void setAlternate_phone(String alternate_phone) {
			this.alternate_phone = alternate_phone;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getDistrict_name() {
			return district_name;
		}

		/**
		 * An unset int reads 0, the same as not needing base info, since only 1 marks the need.
		 */
		public int getNeed_base_info() {
			return need_base_info;
		}

		/**
		 * Changes only this object; saving it anywhere is up to the caller.
		 */
		public void setNeed_base_info(int need_base_info) {
			this.need_base_info = need_base_info;
		}

		public int getNeed_car_info() {
			return need_car_info;
		}

		public void setNeed_car_info(int need_car_info) {
			this.need_car_info = need_car_info;
		}

		public DriverExtend getDriver_extend() {
			return driver_extend;
		}

		/**
		 * Returns the list itself and may be null, so callers must null-check and copy before
		 * changing it.
		 */
		public List<DriverCertificate> getDriver_certificate() {
			return driver_certificate;
		}

		/**
		 * 司机资料。认证状态 is_auth / id_auth / cert_auth / is_train：
		 * "0"-未提交，"1"-已通过，"2"-审核中，"3"-未通过
		 */
		public static class DriverExtend implements Serializable {

			/**
			 * Both serialVersionUIDs are fixed at 1, so adding or removing fields does not break
			 * reading older saved copies by version check.
			 */
			private static final long serialVersionUID = 1L;

			private String true_name;
			/**
			 * id_num has a setter, while id_num_image below is read-only.
			 */
			private String id_num;
			private String id_address;
			private String id_num_image;
			private String age;
			private String address;
			private String car_type;
			/**
			 * car_type and car_type_cn are set separately; changing one does not update the other.
			 */
			private String car_type_cn;
			private String car_num;
			private String curriculum_vitae;
			/**
			 * A money amount kept as a string; parse before use.
			 */
			private String margin_money;
			/**
			 * The four status fields are strings, so compare with equals against "0" to "3"; for
			 * example "2" means under review.
			 */
			private String is_auth;
			private String id_auth;
			private String cert_auth;
			private String is_train;
			/**
			 * Kept as a raw string; nothing here parses or checks the expiry.
			 */
			private String driver_id_expire;
			/**
			 * Eight vehicle and identity image fields follow, each read-only here and holding
			 * whatever string the reply gave.
			 */
			private String image_id;
			private String image_id_back;
			private String image_id_man;
			private String image_driver_id;
			private String image_car;
			private String image_car_id;
			private String image_car_man;
			private String image_car_side;
			/** 推广人 */
			private String extender_nickname;
			/**
			 * Read-only, like extender_nickname above it.
			 */
			private String extender_phone_num;

			public String getTrue_name() {
				return true_name;
			}

			public void setTrue_name(String true_name) {
				this.true_name = true_name;
			}

			public String getId_num() {
				return id_num;
			}

			public void setId_num(String id_num) {
				this.id_num = id_num;
			}

			public String getId_address() {
				return id_address;
			}

			public String getId_num_image() {
				return id_num_image;
			}

			public void setAge(String age) {
				this.age = age;
			}

			public String getAddress() {
				return address;
			}

			public void setCar_type(String car_type) {
				this.car_type = car_type;
			}

			public String getCar_type_cn() {
				return car_type_cn;
			}

			public void setCar_type_cn(String car_type_cn) {
				this.car_type_cn = car_type_cn;
			}

			public String getCar_num() {
				return car_num;
			}

			public void setCar_num(String car_num) {
				this.car_num = car_num;
			}

			public String getCurriculum_vitae() {
				return curriculum_vitae;
			}

			public void setCurriculum_vitae(String curriculum_vitae) {
				this.curriculum_vitae = curriculum_vitae;
			}

			public String getMargin_money() {
				return margin_money;
			}

			public String getIs_auth() {
				return is_auth;
			}

			public String getId_auth() {
				return id_auth;
			}

			public void setId_auth(String id_auth) {
				this.id_auth = id_auth;
			}

			public String getCert_auth() {
				return cert_auth;
			}

			public String getIs_train() {
				return is_train;
			}

			public String getDriver_id_expire() {
				return driver_id_expire;
			}

			public String getImage_id() {
				return image_id;
			}

			public String getImage_id_back() {
				return image_id_back;
			}

			public String getImage_id_man() {
				return image_id_man;
			}

			public String getImage_driver_id() {
				return image_driver_id;
			}

			public String getImage_car() {
				return image_car;
			}

			public String getImage_car_id() {
				return image_car_id;
			}

			public String getImage_car_man() {
				return image_car_man;
			}

			public String getImage_car_side() {
				return image_car_side;
			}

			public String getExtender_nickname() {
				return extender_nickname;
			}

			public String getExtender_phone_num() {
				return extender_phone_num;
			}
		}

		/**
		 * cert_type: transportation / compulsory_insurance / traffic_permit
		 */
		public static class DriverCertificate implements Serializable {

			private static final long serialVersionUID = 1L;

			/**
			 * Nothing here orders or de-duplicates the list, so find an entry by comparing
			 * cert_type, for example with "traffic_permit".
			 */
			private String cert_type;
			private String cert_img;
			/**
			 * A raw string with no parsing; compare dates only after converting.
			 */
			private String cert_expire;

			public String getCert_type() {
				return cert_type;
			}

			public String getCert_img() {
				return cert_img;
			}

			public String getCert_expire() {
				return cert_expire;
			}
		}
	}
}
