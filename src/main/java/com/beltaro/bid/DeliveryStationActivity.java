/*
 * Started through startThisActivity, which puts the BidSectionDetailBean under the "bean" extra
 * and starts the screen from a given Context; onCreate inflates activity_delivery_station.
 */
package com.beltaro.bid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beltaro.R;
import com.beltaro.bean.BidSectionDetailBean;
import com.beltaro.framework.AppBaseActivity;

public class DeliveryStationActivity extends AppBaseActivity {
    public static void startThisActivity(Context context , BidSectionDetailBean bean){
         Intent intent = new Intent(context,DeliveryStationActivity.class).putExtra("bean",bean);
         context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_station);
    }
}
