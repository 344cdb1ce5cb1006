/*
 * Shows a receipt image from a URL, with a back button that closes the screen. Callers start it
 * through startThisActivity, which puts the URL under the "imageUrl" extra that initData reads and
 * hands to the image loader.
 */
package com.beltaro.transport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltaro.R;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.utils.Options;

/**
 * 查看运力签回执单
 * 
 */
public class ReceiptImageShowActivity extends AppBaseActivity {

    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_receipt_image)
    ImageView iv_receipt_image;

    private ImageLoader mImageLoader;

    public static void startThisActivity(Context context, String imageUrl) {
        Intent intent = new Intent(context, ReceiptImageShowActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_image_show);
        ButterKnife.bind(this);
        initView();
        // initView must run first, because it sets mImageLoader, which initData uses.
        initData();
    }

    public void initView() {
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.receiptimageshowactivity_title);
        mImageLoader = ImageLoader.getInstance();
    }

    public void initData() {
        String imageUrl = getIntent().getStringExtra("imageUrl");
        // A missing extra gives a null URL, which is passed to the loader as is.
        mImageLoader.displayImage(imageUrl, iv_receipt_image, Options.getRecepitImageOptions());
    }

    @OnClick(R.id.tv_back)
    void onBackClicked() {
        finish();
    }
}
