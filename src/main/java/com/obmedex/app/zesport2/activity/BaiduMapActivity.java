/*
 * Shows one recorded sport session on a Baidu map. onCreate fills the header from intent extras
 * and keeps the serialized GPS list. The map later calls onMapLoaded, which converts each GPS fix
 * into the map's coordinate system, marks the start and end, draws the route and fits the camera
 * to it. The MapView's resume, pause and destroy follow the activity's own lifecycle methods. The
 * extras bundle must be present, since every getExtras() result is used without a check.
 */
package com.obmedex.app.zesport2.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.client.json.SportGpsItem;

import java.util.ArrayList;
import java.util.List;

public class  BaiduMapActivity  extends AppCompatActivity implements BaiduMap.OnMapLoadedCallback {
    private MapView mapView;
    private BaiduMap mBaiduMap;
    /**
     * Track received under the "sportGpsItem" extra, in recorded order; index 0 is treated as the
     * start and the last index as the end.
     */
    private List<SportGpsItem> gpsItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        ImageButton btn_return = (ImageButton)findViewById(R.id.btn_back);
        btn_return.setOnClickListener((view) -> {
            finish();
        });
        String week = getIntent().getExtras().getString("strWeek");
        String date = getIntent().getExtras().getString("dataStr");
        String sportType = getIntent().getExtras().getString("sportName");
        TextView  sportTypeTv= (TextView) findViewById(R.id.sport_name);
        TextView weekTv = (TextView) findViewById(R.id.text_today);
        TextView dateTv = (TextView) findViewById(R.id.text_date);
        sportTypeTv.setText(sportType);
        weekTv.setText(week);
        dateTv.setText(date);
        // Unchecked cast; a missing extra leaves the list null.
        gpsItems =(List<SportGpsItem>) getIntent().getExtras().getSerializable("sportGpsItem");
        mapView = (MapView) findViewById(R.id.bdmap);
        mapView.onResume();
        mBaiduMap = mapView.getMap();
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Drawing waits for this callback so the overlays and the bounds animation apply to a map
        // that has finished loading.
        mBaiduMap.setOnMapLoadedCallback(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }

    @Override
    public void onMapLoaded() {
        // For a null or empty track the map keeps its default view with no overlays.
        if(gpsItems != null && gpsItems.size()>0){
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            List<LatLng> points = new ArrayList<LatLng>();
            // One converter is reused: each coord() call replaces the input point and convert()
            // returns it in the map's coordinate system, so raw GPS values are never placed on the
            // map directly.
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            for(SportGpsItem item : gpsItems){
                converter.coord(new LatLng(item.getLatitude(), item.getLongitude()));
                LatLng desLatLng = converter.convert();
                points.add(desLatLng);
                // The bounds grow to contain every converted point; with a single point they
                // collapse to that point.
                builder.include(desLatLng);
            }
            //start
            LatLng startLatlng = converter.coord(new LatLng(gpsItems.get(0).getLatitude(), gpsItems.get(0).getLongitude())).convert();
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(startLatlng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location2))
                    .anchor(0.5f, 0.5f);
            mBaiduMap.addOverlay(markerOptions);
            LatLng endLatlng = converter.coord(new LatLng(gpsItems.get(gpsItems.size()-1).getLatitude(), gpsItems.get(gpsItems.size()-1).getLongitude())).convert();
            MarkerOptions markerOptions1 = new MarkerOptions()
                    .position(endLatlng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location1))
                    .anchor(0.5f, 0.5f);
            mBaiduMap.addOverlay(markerOptions1);
            //end
            if(points.size() > 1) {
                OverlayOptions ooPolyline = new PolylineOptions().color(Color.RED).points(points);
                mBaiduMap.addOverlay(ooPolyline);
            }
            // Animates the camera so the whole route's bounding box is in view.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
