/*
 * Shows the delivery line of a bid section on an AMap map. Each station gets a marker titled with
 * its address, and the warehouse gets a marker with its own icon when its coordinate is present.
 * The camera then moves to fit all of them. The detail bean arrives in the "entry" extra set by
 * startThisActivity. The activity forwards onCreate (through initView), onResume, onPause and
 * onDestroy to the MapView, which needs these calls to run and release the map.
 */
package com.beltaro.bid;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.beltaro.R;
import com.beltaro.bean.BidSectionDetailBean;
import com.beltaro.framework.AppBaseActivity;

import java.util.List;

public class BidStationsLocationActivity extends AppBaseActivity {

    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.bmapView)
    MapView mMapView;
    private AMap aMap;
    private BidSectionDetailBean entry;

    /**
     * Puts the bean under "entry", the key initView reads. The slide transition is applied right
     * after startActivity, which is where overridePendingTransition takes effect.
     */
    public static void startThisActivity(AppBaseActivity activity, BidSectionDetailBean entry) {
        Intent intent = new Intent(activity, BidStationsLocationActivity.class);
        intent.putExtra("entry", entry);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_stations_location);
        ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        mMapView = null;
    }

    private void initView(Bundle savedInstanceState) {
        //初始化标题
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText("配送点位置显示");
        //显示并操作地图的View
        mMapView.onCreate(savedInstanceState);
        //获取地图
        aMap = mMapView.getMap();
        //获取路段的详情数据
        entry = (BidSectionDetailBean) getIntent().getSerializableExtra("entry");
        // Without the extra, no markers are added and the camera is not moved.
        if (entry != null) {
            // info, line_info and stations are read without null checks, so the bean must carry
            // them.
            List<BidSectionDetailBean.Info.Line.Station> stations = entry.info.line_info.stations;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (BidSectionDetailBean.Info.Line.Station it : stations) {
                BidSectionDetailBean.Info.Line.Station.StationCoordinate coordinate = it.station_coordinate;
                // x_axis becomes latitude and y_axis longitude. Both are strings parsed by
                // Double.valueOf, which throws NumberFormatException on non-numeric text.
                LatLng latLng1 = new LatLng(Double.valueOf(coordinate.x_axis), Double.valueOf(coordinate.y_axis));
                // Each marker's info window is opened as soon as the marker is added.
                aMap.addMarker(new MarkerOptions().position(latLng1).title(it.district_address)).showInfoWindow();
                builder.include(latLng1);
            }
            aMap.setOnMarkerClickListener(markerClickListener);
            String coordinate = entry.info.line_info.warehouse.coordinate;
            if (coordinate != null) {
                // Drops the first six and the last two characters, leaving two space-separated
                // numbers: the first is the latitude, the second the longitude. A 20-character
                // value keeps indices 6 to 17. The value must be at least 8 characters long, or
                // substring throws.
                coordinate = coordinate.substring(6, coordinate.length() - 2);
                String[] split = coordinate.split(" ");
                double lat = Double.valueOf(split[0]);
                double log = Double.valueOf(split[1]);
                LatLng latLng2 = new LatLng(lat, log);
                aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.warehouse_station))).position(latLng2).title("仓库位置")).showInfoWindow();
                builder.include(latLng2);
            }
            // Fits every included point into view with 110 pixels of padding.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 110));
        }
    }

    /**
     * marker的点击监听的处理
     */
    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returning true marks the click as handled: the info window is shown and the map's
            // default marker-click handling is skipped.
            marker.showInfoWindow();
            return true;
        }
    };


    @OnClick(R.id.tv_back)
    public void onBackOnClicked() {
        finish();
    }
}
