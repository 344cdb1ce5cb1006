/*
 * Shows a warehouse on an AMap map. The MapView receives each of the activity's lifecycle calls,
 * and the warehouse coordinate carried in the "entry" intent extra is parsed into a marker with
 * its info window open. The camera is then fixed on that marker at zoom 16.
 */
package com.beltaro.transport;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.beltaro.R;
import com.beltaro.bean.BidSectionDetailBean;
import com.beltaro.framework.AppBaseActivity;

/**
 * 仓库位置界面
 */
public class WarehouseActivity extends AppBaseActivity {

    @BindView(R.id.bmapView)
    MapView mMapView;

    @BindView(R.id.tv_back)
    TextView tv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    private BidSectionDetailBean entry;

    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse);
        ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs every lifecycle call forwarded to it, and onPause and onDestroy below
        // mirror this one.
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
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.activity_warehouse_title);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();

        // Without the extra, or with a null coordinate, the map stays at its default view with no
        // marker; info.line_info.warehouse must be non-null whenever entry is.
        entry = (BidSectionDetailBean) getIntent().getSerializableExtra("entry");
        if (entry != null) {
            String coordinate = entry.info.line_info.warehouse.coordinate;
            if (coordinate != null) {
                // Drops the first six and the last two characters, then splits the rest on a
                // single space; for a 20-character string, indices 6 to 17 are kept. The first
                // token becomes latitude and the second longitude. A string shorter than eight
                // characters makes substring throw, and a token that is not a number makes valueOf
                // throw.
                String subcoord = coordinate.substring(6, coordinate.length()-2);
                String[] coords = subcoord.split(" ");
                Double lat = Double.valueOf(coords[0]);
                Double lon = Double.valueOf(coords[1]);

                LatLng latLng = new LatLng(lat, lon);
                Marker mar = aMap.addMarker(new MarkerOptions().position(latLng).title("仓库位置"));
                mar.showInfoWindow();
                // The arguments are target, zoom 16, tilt 0 and bearing 0, which centres a flat,
                // north-up view on the marker.
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,16,0,0)));
            }
        }
    }

    @OnClick(R.id.tv_back)
    public void onBackOnClicked() {
        finish();
    }
}
