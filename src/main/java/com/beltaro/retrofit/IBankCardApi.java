/*
 * Retrofit declarations for the driver's bank card: reading the bound card, looking up a card
 * number, binding a card, unbinding it with an SMS code, listing withdrawals page by page, and
 * paying money to the platform. Every call returns a Call wrapping BaseCallBean.
 */
package com.beltaro.retrofit;

import com.beltaro.bean.BankAddResultBean;
import com.beltaro.bean.BankInfoBean;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.WithdrawRecordBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IBankCardApi {

    // 获取绑定的银行卡信息
    @GET("/api/bank/info")
    Call<BaseCallBean<BankInfoBean>> getBankInfo();

    /**
     * Sends the typed card number as card_num before binding, and the reply is parsed as
     * BankAddResultBean.
     */
    @GET("/api/bank/card_bin")
    Call<BaseCallBean<BankAddResultBean>> checkBankCard(@Query("card_num") String cardNum);

    // 绑定银行卡
    @FormUrlEncoded
    @POST("/api/bank/create")
    Call<BaseCallBean> bindBankCard(@Field("card_name") String cardName,
                                    @Field("card_num") String cardNum,
                                    @Field("card_bank") String cardBank,
                                    @Field("card_district") String cardDistrict,
                                    @Field("id_num") String identity);


    /**
     * Needs the SMS code that an earlier unbindCheckCode request makes the server send.
     */
    @FormUrlEncoded
    @POST("/api/bank/unbind")
    Call<BaseCallBean> unbindBackCard(@Field("sms_code") String smsCode);

    @POST("/api/bank/unbind_sms")
    Call<BaseCallBean> unbindCheckCode();


    /**
     * The page goes out as the p query parameter, the paging key these APIs share.
     */
    @GET("/api/bank/cash_pay_list")
    Call<BaseCallBean<WithdrawRecordBean>> withdrawRecord(@Query("p") int page);


    // 司机在 app 内打款给平台
    @FormUrlEncoded
    @POST("/api/bank/expense")
    Call<BaseCallBean> driverExpense(@Field("money") String money);

}
