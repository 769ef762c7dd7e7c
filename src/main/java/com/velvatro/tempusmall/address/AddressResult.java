/*
 * Serializable model of a page of shipping addresses: a total count and the address list. Each
 * address carries receiver, phone, region codes, street, zip code, ID and customs-declarant
 * fields, plus a local selection flag.
 */
package com.velvatro.tempusmall.address;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表（Member/Addresses 的 data）
 */
public class AddressResult implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after recompiling, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Held apart from Results; nothing here checks that it matches the size of the list.
	 */
	private int TotalNumOfRecords;

	private List<Address> Results;

	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

	public List<Address> getResults() {
		return Results;
	}

	/**
	 * 一条收货地址；地区字段是地区库 sys_area 的 zoneCode
	 */
	public static class Address implements Serializable {
		private static final long serialVersionUID = 1L;

		private long Id;
		/** 收货人 */
		private String Receiver;
		private String Cellphone;
		private String ProvinceCode;
		private String CityCode;
		private String DistrictCode;
		private String Town;
		/** 详细地址 */
		private String Address;
		private String Zipcode;
		/** 身份证号 */
		private String IdNo;
		/**
		 * The default-address flag, read through isIsDefault.
		 */
		private boolean IsDefault;
		/** 报关人姓名 */
		private String Register;
		/** 报关人身份证号 */
		private String RegisterIdNo;

		/** 列表中的选中状态 */
		private boolean isSelect;

		public long getId() {
			return Id;
		}

		public String getReceiver() {
			return Receiver;
		}

		public String getCellphone() {
			return Cellphone;
		}

		public String getProvinceCode() {
			return ProvinceCode;
		}

		public String getCityCode() {
			return CityCode;
		}

		public String getDistrictCode() {
			return DistrictCode;
		}

		public String getTown() {
			return Town;
		}

		public String getAddress() {
			return Address;
		}

		public String getZipcode() {
			return Zipcode;
		}

		public String getIdNo() {
			return IdNo;
		}

		public boolean isIsDefault() {
			return IsDefault;
		}

		public String getRegister() {
			return Register;
		}

		public String getRegisterIdNo() {
			return RegisterIdNo;
		}

		public boolean isSelect() {
			return isSelect;
		}

		/**
		 * The only setter in the class. isSelect is list selection state that the screen toggles,
		 * while every other field is only read through getters.
		 */
		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}
	}
}
