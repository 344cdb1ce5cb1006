/*
 * Shows one of two terms documents in a WebView, chosen by the agreement_type intent extra
 * (post_control or compensate), and caches each as an HTML file in the app's files directory. On
 * create it fetches the current version numbers from the notice API. If the version stored in
 * shared preferences under the same key matches, it loads the cached file on a background task.
 * Otherwise it remembers the new version in mVersion, downloads the HTML, shows it and saves it.
 * The stored version is updated only after the file has been written, so a failed save leads to
 * another download next time.
 */
package com.beltaro.usercenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.DefaultInfoBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ICommonApi;
import com.beltaro.retrofit.INoticeApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.LogUtil;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverNeedToKnowItemActivity extends AppBaseActivity implements View.OnClickListener {
    private static final String TAG = "DriverNeedToKnowItem";
    /**
     * Intent extra key whose value is expected to be POST_CONTROL or COMPENSATE; any other value
     * matches neither branch in initData, and the page stays empty.
     */
    public static final String AGREEMENT_TYPE = "agreement_type";

    /**
     * Serves both as an agreement type value and as the shared preferences key for the cached
     * version of that document.
     */
    public static final String POST_CONTROL = "post_control";
    public static final String COMPENSATE = "compensate";

    private WebView wv_view;
    private String mAgreementType;  //条款类型
    /**
     * Carries the server version from the check in initData to the download callback, which passes
     * it to saveToFile.
     */
    private String mVersion;  //新的版本号，页面下载成功后才保存

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_need_to_know_item);
        initView();

        // The response callback calls equals on this value, so the extra has to be present.
        mAgreementType = getIntent().getStringExtra(AGREEMENT_TYPE);
        initData();
    }

    private void initData() {
        INoticeApi iNoticeApi = RetrofitManager.create(INoticeApi.class);
        Call<BaseCallBean<DefaultInfoBean>> call = iNoticeApi.getDefaultInfo();
        call.enqueue(new AppCallBack<BaseCallBean<DefaultInfoBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<DefaultInfoBean>> response) {
                // Only errorCode 0 is handled; any other code leaves the WebView empty.
                if (response.body().errorCode == 0) {
                    DefaultInfoBean data = response.body().data;
                    if (mAgreementType.equals(POST_CONTROL)) {
                        String postControl = mSps.getObject(POST_CONTROL, String.class);
                        LogUtil.d(TAG, "share preference  post control : " + postControl);
                        String version = data.getVersion().getPost_control();   //新的版本号

                        // Example: a stored "3" and a server "3" load the cached file, while a
                        // stored null or "", or a server "4", starts a download.
                        if (postControl != null && !postControl.equals("") && version.equals(postControl)) {
                            getPostControl(true);

                        } else {
                            // Recorded now and stored only once the download succeeds, so the
                            // preference only moves to a version that was actually fetched.
                            mVersion = version;
                            getPostControl(false);
                        }

                    } else if (mAgreementType.equals(COMPENSATE)) {
                        String compensate = mSps.getObject(COMPENSATE, String.class);
                        LogUtil.d(TAG, "share preference  compensate : " + compensate);
                        String version = data.getVersion().getCompensate();   //新的版本号
                        if (compensate != null && !compensate.equals("") && version.equals(compensate)) {
                            getCompensate(true);

                        } else {
                            mVersion = version;
                            getCompensate(false);
                        }
                    }

                }
            }

            @Override
            public void onFail(String code) {
                onRequestFail(code);
            }
        });

    }

    private void getPostControl(boolean islocal) {
        // Each document has a fixed file name, so a new download replaces the previous copy at
        // this path.
        final String path = this.getFilesDir() + File.separator + "post_control.html";

        if (islocal) {
            LogUtil.d(TAG,"get post control -----local file");
            // The file is read off the main thread; the task's onPostExecute puts the content into
            // the WebView.
            new LoadFileTask().execute(path);

        } else {
            LogUtil.d(TAG,"get post control -----net");
            super.showProgressDialog();
            // Uses the Retrofit instance whose calls return the body as a plain String, because
            // the page is HTML and not the BaseCallBean wrapper.
            ICommonApi commonApi = RetrofitManager.getAppGetStringRetrofit().create(ICommonApi.class);
            Call<String> call = commonApi.getPostControl();

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    closeProgressDialog();
                    String result = response.body();
                    // The page is shown straight from the downloaded string, and the same string
                    // is then cached together with the version held in mVersion.
                    wv_view.loadDataWithBaseURL("", result, "text/html", "utf-8", null);
                    saveToFile(path, result, POST_CONTROL, mVersion);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    closeProgressDialog();
                    // A failure only closes the dialog and logs; the page stays blank and no
                    // version is stored.
                    LogUtil.e(TAG, t.getMessage());
                }
            });
        }
    }

    private void getCompensate(boolean islocal) {
        // Follows the same cache-or-download flow as getPostControl, using compensate.html and the
        // COMPENSATE key.
        final String path = this.getFilesDir() + File.separator + "compensate.html";

        if (islocal) {
            LogUtil.d(TAG,"get compensate -----local file");
            new LoadFileTask().execute(path);

        } else {
            LogUtil.d(TAG,"get compensate -----net");
            super.showProgressDialog();
            ICommonApi commonApi = RetrofitManager.getAppGetStringRetrofit().create(ICommonApi.class);
            Call<String> call = commonApi.getCompensate();

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    closeProgressDialog();
                    String result = response.body();
                    wv_view.loadDataWithBaseURL("", result, "text/html", "utf-8", null);
                    saveToFile(path, result, COMPENSATE, mVersion);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    closeProgressDialog();
                    LogUtil.d(TAG, t.getMessage());
                }
            });
        }
    }

    /**
     * Each call starts a new thread, so two saves to the same path are not ordered against each
     * other. The version is stored under key only once the file holds the content.
     */
    private void saveToFile(final String path, final String content, final String key, final String version) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Deleting first means an old file cannot pass the length check below if saveFile
                // writes nothing.
                new File(path).delete();
                AppUtil.saveFile(path, content);
                // A null body or an empty file leaves the old version in place, so the next visit
                // downloads again.
                if (content != null && new File(path).length() > 0) {
                    mSps.setObject(key, version);
                }
            }
        };

        new Thread(runnable).start();

    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("条款");

        wv_view = (WebView) findViewById(R.id.wv_view);
        WebSettings settings = wv_view.getSettings();
        settings.setJavaScriptEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
        }
    }

    /**
     * Reads a cached document from disk in the background and passes its text to the WebView on
     * the main thread.
     */
    private class LoadFileTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(final String... path) {
            String file = path[0];
            String contentFromFile = AppUtil.getContentFromFile(file);
            return contentFromFile;
        }

        @Override
        protected void onPostExecute(String s) {
            wv_view.loadDataWithBaseURL("", s, "text/html", "utf-8", null);
        }
    }

}
