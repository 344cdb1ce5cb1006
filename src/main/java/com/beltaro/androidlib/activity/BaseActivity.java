package com.beltaro.androidlib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Root of the app's activities. The three steps are declared here and called by each subclass
 * where it needs them (after its views are bound), not from onCreate.
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * 初始化变量，包括Intent带的数据和Activity内的变量
	 */
	protected abstract void initVariables();

	/**
	 * 初始化控件
	 */
	protected abstract void initViews(Bundle savedInstanceState);

	/**
	 * 加载数据
	 */
	protected abstract void loadData();
}
