/*
 * Shows a static network-error detail screen; its only behaviour is a visible back control that
 * closes it and a title taken from st_text41.
 */
package com.beltaro.framework;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltaro.R;

public class NetWorkErrorDetailActivity extends AppBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_network_error_detail);
        initTitle();
        initViews();
    }

    private void initViews() {

    }

    private void initTitle() {
         TextView tv_back = (TextView) findViewById(R.id.tv_back );
        tv_back.setVisibility(View.VISIBLE);
        // Back simply finishes this activity, returning to whichever screen opened it.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_text41));

    }
}
