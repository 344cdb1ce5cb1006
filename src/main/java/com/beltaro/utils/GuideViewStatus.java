/*
 * Keeps six per-screen boolean flags, one per key constant, in one shared instance backed by the
 * "beltaro" preferences file. getInstance builds the instance on its first call and fills every
 * flag through the setters with forceToSave false, so loading writes nothing back. Each setter
 * changes the in-memory flag and, when forceToSave is true, also persists it through save. save
 * opens preferences with the context from the latest getInstance call, so getInstance must run
 * before any save or forced setter.
 */
package com.beltaro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * 存储指引页面的浏览状态
 */
public class GuideViewStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each key names one boolean in the "beltaro" preferences file, the same file UserInfo keeps
	 * "user_info" in. A missing key reads as false.
	 */
	public static final String STATUS_BID_SECTION_FRAGMENT = "bidSectionFragmentStatus";
	public static final String STATUS_MY_WALLET_ACTIVITY = "MyWalletActivity";
	public static final String STATUS_TRANSPORT_FRAGMENT = "TransportFragmentStatus";
	public static final String STATUS_QUOTE_PRICE_ACTIVITY = "QuotePriceActivity";
	public static final String STATUS_BID_ADAPTER_CANCEL_PRICE = "BidAdapterCancelPrice";
	public static final String STATUS_USER_CENTER_FRAGMENT = "UserCenterFragment";

	/**
	 * Overwritten on every getInstance call, even when the instance already exists. save depends
	 * on it, so calling save before any getInstance fails with a NullPointerException.
	 */
	private static Context mContext;

	private static GuideViewStatus sGuideViewStatus;

	/**
	 * In-memory copies of the stored flags. They are false until loadData runs, and after that
	 * they are read only from here, not from preferences.
	 */
	private boolean bidSectionFragmentStatus = false;
	private boolean myWalletActivity = false;
	private boolean transportFragment = false;
	private boolean quotePriceActivity = false;
	private boolean bidAdapterCancelPrice = false;
	private boolean userCenterFragment = false;

	private GuideViewStatus() {

	}

	public static GuideViewStatus getInstance(Context context) {
		mContext = context;
		// Preferences are read only when the instance is first created; later calls return the
		// cached flags as they are.
		if (sGuideViewStatus == null) {
			sGuideViewStatus = new GuideViewStatus();
			// Must come after the assignment above, because loadData writes through
			// sGuideViewStatus.
			loadData(context);
		}
		return sGuideViewStatus;
	}

	private static void loadData(Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				"beltaro", Context.MODE_PRIVATE);
		// Passing false sets the field without writing the same value straight back to
		// preferences.
		sGuideViewStatus.setBidSectionFragmentStatus(mSharedPreferences
				.getBoolean(STATUS_BID_SECTION_FRAGMENT, false), false);
		sGuideViewStatus.setMyWalletActivity(mSharedPreferences.getBoolean(
				STATUS_MY_WALLET_ACTIVITY, false), false);
		sGuideViewStatus.setTransportFragment(mSharedPreferences.getBoolean(
				STATUS_TRANSPORT_FRAGMENT, false), false);
		sGuideViewStatus.setQuotePriceActivity(mSharedPreferences.getBoolean(
				STATUS_QUOTE_PRICE_ACTIVITY, false), false);
		sGuideViewStatus
				.setBidAdapterCancelPrice(mSharedPreferences.getBoolean(
						STATUS_BID_ADAPTER_CANCEL_PRICE, false), false);
		sGuideViewStatus.setUserCenterFragment(
				mSharedPreferences.getBoolean(STATUS_USER_CENTER_FRAGMENT,
						false), false);
	}

	/**
	 * Writes one key directly with apply, which updates preferences in memory at once and on disk
	 * in the background. It leaves the instance fields alone, so a flag changed only through save
	 * keeps its old cached value until loadData runs in a new process.
	 */
	public static void save(String status, boolean value) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
				"beltaro", Context.MODE_PRIVATE);
		mSharedPreferences.edit().putBoolean(status, value).apply();
	}

	public boolean getBidSectionFragmentStatus() {
		return bidSectionFragmentStatus;
	}

	/**
	 * With forceToSave false the change lives only in memory and is lost with the process; with
	 * true it is also stored under STATUS_BID_SECTION_FRAGMENT. The other five setters follow the
	 * same pattern with their own keys.
	 */
	public void setBidSectionFragmentStatus(boolean bidSectionFragmentStatus,
			boolean forceToSave) {
		this.bidSectionFragmentStatus = bidSectionFragmentStatus;
		if (forceToSave) {
			save(STATUS_BID_SECTION_FRAGMENT, bidSectionFragmentStatus);
		}
	}

	public boolean getMyWalletActivity() {
		return myWalletActivity;
	}

	public void setMyWalletActivity(boolean myWalletActivity,
			boolean forceToSave) {
		this.myWalletActivity = myWalletActivity;
		if (forceToSave) {
			save(STATUS_MY_WALLET_ACTIVITY, myWalletActivity);
		}
	}

	public boolean getTransportFragment() {
		return transportFragment;
	}

	public void setTransportFragment(boolean transportFragment,
			boolean forceToSave) {
		this.transportFragment = transportFragment;
		if (forceToSave) {
			save(STATUS_TRANSPORT_FRAGMENT, transportFragment);
		}
	}

	public boolean isQuotePriceActivity() {
		return quotePriceActivity;
	}

	public void setQuotePriceActivity(boolean quotePriceActivity,
			boolean forceToSave) {
		this.quotePriceActivity = quotePriceActivity;
		if (forceToSave) {
			save(STATUS_QUOTE_PRICE_ACTIVITY, quotePriceActivity);
		}
	}

	public boolean isBidAdapterCancelPrice() {
		return bidAdapterCancelPrice;
	}

	public void setBidAdapterCancelPrice(boolean bidAdapterCancelPrice,
			boolean forceToSave) {
		this.bidAdapterCancelPrice = bidAdapterCancelPrice;
		if (forceToSave) {
			save(STATUS_BID_ADAPTER_CANCEL_PRICE, bidAdapterCancelPrice);
		}
	}

	public boolean isUserCenterFragment() {
		return userCenterFragment;
	}

	public void setUserCenterFragment(boolean userCenterFragment,
			boolean forceToSave) {
		this.userCenterFragment = userCenterFragment;
		if (forceToSave) {
			save(STATUS_USER_CENTER_FRAGMENT, userCenterFragment);
		}
	}
}
