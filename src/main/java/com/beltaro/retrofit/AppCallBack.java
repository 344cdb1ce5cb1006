/*
 * Base Retrofit callback that sorts every response before subclass code sees it. An HTTP 200 with
 * a body goes on to error-code checks, where two session-timeout codes and -304 become EventBus
 * events, and any other code reaches onSuc. Non-200 statuses, null bodies and transport errors
 * with a throwable end in onFail with a text message, so subclasses implement only onSuc and
 * onFail.
 */
package com.beltaro.retrofit;

import android.content.Intent;

import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.ErrorCode;
import com.beltaro.framework.action.EventAction;
import com.beltaro.utils.LogUtil;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AppCallBack<T extends BaseCallBean> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Checks the raw status for exactly 200, so any other 2xx such as 201 also counts as a
        // failure, as does a 200 whose body converted to null.
        if (response.raw().code() == 200 && response.body() != null) {
            //Server Success 200
            if (response.body().errorCode == ErrorCode.ERROR_CODE_302_1 || response.body().errorCode == ErrorCode.ERROR_CODE_302_2) {
                // Codes ERROR_CODE_302_1 and ERROR_CODE_302_2 both raise the timeout dialog, and
                // neither onSuc nor onFail runs.
                EventBus.getDefault().post(new EventAction(null, "e_message_show_time_out_dialog"));
                return;
            }
            // -304 posts a forbidden-login event that carries the server's errorMessge in an extra
            // of the same name, then returns without calling onSuc or onFail.
            if (response.body().errorCode == -304) {
                Intent intent = new Intent();
                intent.putExtra("e_message_forbidden_login", response.body().errorMessge);
                EventBus.getDefault().post(new EventAction(intent, "e_message_forbidden_login"));
                return;
            }
            onSuc(response);
        } else {
            // Sends bad statuses through onFailure, so they reach onFail with the raw response's
            // string form in the message.
            onFailure(call, new RuntimeException("response error! detail is : " + response.raw().toString()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A null throwable is only logged, so the subclass gets no callback at all for that call.
        if (t == null) {
            LogUtil.e("AppCallBack", "AppCallBack OnFailure()");
        } else {
            onFail(t.toString());
        }
    }

    public abstract void onSuc(Response<T> response);

    public abstract void onFail(String msg);

}
