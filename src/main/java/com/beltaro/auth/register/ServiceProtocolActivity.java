/*
 * Shows the service agreement: it sets a layout with a back button, a title and a WebView, then
 * loads a page bundled with the app into that WebView. Everything happens in onCreate, and there
 * is no state kept afterwards.
 */
package com.beltaro.auth.register;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.framework.AppBaseActivity;

/**
 * 服务协议：显示 assets 中的协议页面
 */
public class ServiceProtocolActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_need_to_know_item);

        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        // Made visible explicitly; tapping it only finishes this activity.
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("服务协议");

        WebView wv_view = (WebView) findViewById(R.id.wv_view);
        wv_view.loadUrl("file:///android_asset/agreement.html");
    }
}
