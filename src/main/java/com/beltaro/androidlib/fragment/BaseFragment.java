package com.beltaro.androidlib.fragment;

import android.support.v4.app.Fragment;

/**
 * Root of the app's fragments (support library).
 */
public abstract class BaseFragment extends Fragment {
}
