/*
 * Shows a splash screen, then opens login, while a presenter asks the server for the current
 * launch image in the background. On create, the root layout is painted with an image cached by an
 * earlier launch and faded in over two seconds, and the end of the fade moves to login. When the
 * presenter calls back with the image URL and it differs from the stored one, mPresenter downloads
 * it. The download callback decodes the image and saves it to the external cache, so a new image
 * appears only on a later launch.
 */
package com.beltaro.framework;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.beltaro.R;
import com.beltaro.auth.login.LoginActivity;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.DefaultInfoBean;
import com.beltaro.framework.presenter.SplashActivityContract;
import com.beltaro.utils.BitmapUtils;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.SharedPreferencesUtils;

import dagger.android.AndroidInjection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * APP 启动界面
 */
public class SplashActivity extends AppBaseActivity implements SplashActivityContract.View {

    public static final String TAG = "SplashActivity";

    private RelativeLayout rl_splash_root;

    //编译时，注入依赖
    @Inject
    SplashActivityContract.Presenter presenter;

    @Inject
    SharedPreferencesUtils sps;

    /**
     * Set only through setPresenter, not by injection, and used to start the download; the
     * injected presenter above only starts the URL request.
     */
    private SplashActivityContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so presenter and sps are set before the request at
        // the end of this method uses them.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);

        loadSplashScreen();

        presenter.loadLaunchImageUrl();
    }

    @Override
    protected void initSystemBar() {
        // Translucent status bars exist from KitKat (API 19); older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();

            // 透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 加载闪屏
     */
    private void loadSplashScreen() {

        rl_splash_root = (RelativeLayout) findViewById(R.id.rl_splash_root);

        //设置闪屏图片
        if (getExternalCacheDir() != null) {
            LogUtil.d(TAG, "loadSplashScreen() 加载SD卡中的主题page");

            // The bundled splash drawable's intrinsic size is the target size for decoding the
            // cached file, so the cached image is scaled toward the default splash's size.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_splash);
            LogUtil.d(TAG, "getIntrinsicHeight：" + drawable.getIntrinsicHeight()
                    + "  getMinimumHeight" + drawable.getMinimumHeight());
            LogUtil.d(TAG, "getIntrinsicWidth：" + drawable.getIntrinsicWidth()
                    + "  getMinimumWidth" + drawable.getMinimumWidth());

            // Reads the file that showDownloadLaunchImage writes; when bitmap is null, the layout
            // keeps its own background.
            Bitmap bitmap = BitmapUtils.getBitmapCompressFromFile
                    (getExternalCacheDir().getAbsolutePath() + File.separator + "launch1.jpg",
                            drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            if (bitmap != null) {
                LogUtil.d(TAG, "bitmap width: " + bitmap.getWidth() +
                        "    height : " + bitmap.getHeight());

                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                rl_splash_root.setBackgroundDrawable(bitmapDrawable);
            }

        } else {
            LogUtil.e(TAG, "不能访问外置的SD卡");
        }


        //设置动画切换
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(2000L);
        animation.setAnimationListener(new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enterLogin();
            }
        });
        rl_splash_root.startAnimation(animation);
    }

    /**
     * 进入登录页
     */
    protected void enterLogin() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        // finish drops the splash from the back stack, so Back from login does not return here;
        // the transition override comes after startActivity so it applies to this switch.
        finish();

        //切换出入动画
        overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim
                .fragment_slide_left_exit);
    }

    @Override
    public void setPresenter(SplashActivityContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showError(String message) {
        onRequestFail(message);
    }

    @Override
    public void showLoadLaunchImageUrl(Response<BaseCallBean<DefaultInfoBean>> info) {
        if (info.body().errorCode == 0) {

            DefaultInfoBean defaultInfoBean = info.body().data;
            String url = defaultInfoBean.getStart_img();

            // The default info bean is stored before the image check, so it is saved even when no
            // download follows.
            sps.setObject("default_info", defaultInfoBean);

            String url1 = sps.getValue("launch_image_url", String.class);

            // Example: stored "" or "a.jpg" with server "b.jpg" starts a download; stored "b.jpg"
            // skips it. setPresenter must have been called, since mPresenter makes the request.
            if (url1.equals("") || (!(url1.equals(url)))) {
                mPresenter.downloadLaunchImage(url);
            }

        }
    }

    @Override
    public void showDownloadLaunchImage(final Response<ResponseBody> response, final String url) {
        // Any status other than 200 leaves the cached image and stored URL unchanged.
        if (response.code() == 200) {
            new Thread() {
                @Override
                public void run() {
                    InputStream inputStream = response.body().byteStream();

                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        LogUtil.d(TAG, "download success");

                        if (getExternalCacheDir() != null) {
                            String savePath = getExternalCacheDir().getAbsolutePath() +
                                    File.separator + "launch1.jpg";
                            LogUtil.d(TAG, "save path = " + savePath);
                            // The URL is recorded only after the decoded image is saved, so a
                            // failed decode or save is downloaded again on a later launch.
                            if (BitmapUtils.saveImage(bitmap, savePath)) {
                                sps.setValue("launch_image_url", url, String.class);
                            }

                        } else {
                            LogUtil.e(TAG, "不能访问外置SD卡");
                        }

                    } catch (Exception e) {
                        LogUtil.e(TAG, "download fail");
                        e.printStackTrace();

                    } finally {
                        // Closing in finally releases the body stream after a decode or save error
                        // as well.
                        try {
                            inputStream.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

}
