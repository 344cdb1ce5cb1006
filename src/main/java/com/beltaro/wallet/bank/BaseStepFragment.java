/*
 * Base for the steps of binding or unbinding a bank card: the host activity must implement
 * FragmentContainer, and each step takes over the host's shared next button when its view is
 * created and may set the host's title. It adds a progress dialog, a shared failure handler and
 * releases the subclass's view bindings when the view goes away.
 */
package com.beltaro.wallet.bank;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.beltaro.R;
import com.beltaro.framework.view.ProgressHUD;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.ToastUtil;

/**
 * 绑定/解绑银行卡的步骤页：宿主提供共用的“下一步”按钮和标题，每一步在视图创建时接管按钮
 */
public abstract class BaseStepFragment extends Fragment {
    protected Unbinder mUnbinder;
    protected ProgressHUD mProgressHUD;
    private FragmentContainer mContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing in onAttach reports a wrong host at once; otherwise mContainer stays null and
        // onViewCreated throws later.
        if (!(context instanceof FragmentContainer)) {
            throw new IllegalArgumentException("activity must implements interface FragmentContainer");
        }
        mContainer = (FragmentContainer) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 返回上一步时视图重建，按钮重新交给当前这一步
        attachNextButton(mContainer.getNextButton());
    }

    /**
     * 设置共用按钮的文字与点击
     */
    protected abstract void attachNextButton(Button btn_next);

    protected void setTitle(String title) {
        mContainer.setTitle(title);
    }

    /**
     * 请求数据失败
     */
    protected void onRequestFail(String failMsg) {
        ToastUtil.showToast(R.string.common_hint_load_failed);
        LogUtil.e(getClass().getSimpleName(), failMsg);
        closeProgressDialog();
    }

    protected void showProgressDialog(int resId) {
        // Keeps the dialog so closeProgressDialog can dismiss it; the string is resolved through
        // the fragment, which must be attached.
        mProgressHUD = ProgressHUD.show(getContext(), getString(resId), true, true, null);
    }

    protected void closeProgressDialog() {
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subclasses store their Unbinder in mUnbinder; clearing it after unbind keeps a second
        // onDestroyView from unbinding twice, which the bindings reject with
        // IllegalStateException.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    public interface FragmentContainer {
        Button getNextButton();

        void setTitle(String title);
    }
}
