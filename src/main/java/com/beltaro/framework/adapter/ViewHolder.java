/*
 * Package-private holder with a single TextView field, tv_name.
 */
package com.beltaro.framework.adapter;

import android.widget.TextView;

class ViewHolder {
    TextView tv_name;
}
