/*
 * Draws a recorded GPS track on an embedded Baidu map, taking the points from the "sportGpsItem"
 * argument. Drawing waits for onMapLoaded, which converts each raw GPS point to map coordinates,
 * adds start and end markers, adds a red polyline when there are two or more points, and animates
 * the map to fit all points. Once a track is drawn, tapping the map opens BaiduMapActivity with
 * the same arguments. The MapView lifecycle is forwarded from the fragment, and getCacheView hands
 * a map snapshot to a listener.
 */
package com.obmedex.app.zesport2.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.activity.BaiduMapActivity;
import com.obmedex.app.zesport2.client.json.SportGpsItem;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapSupportFM extends BaseMapFragment implements BaiduMap.OnMapLoadedCallback {

    private MapView mapView;
    private BaiduMap mBaiduMap;
    private List<SportGpsItem> gpsItems;


    /**
     * The bundle should carry the "sportGpsItem" list that onCreateView reads.
     */
    public static BaiduMapSupportFM create(Bundle bundle) {
        BaiduMapSupportFM baiduMapSupportFM = new BaiduMapSupportFM();
        baiduMapSupportFM.setArguments(bundle);
        return baiduMapSupportFM;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The SDK is initialized before the layout that contains the MapView is inflated.
        SDKInitializer.initialize(getActivity().getApplicationContext());
        View view = inflater.inflate(R.layout.fragment_baidudmap, null, false);
        // This is an unchecked cast. If the key is missing, gpsItems is null and onMapLoaded draws
        // nothing.
        gpsItems = (List<SportGpsItem>) getArguments().getSerializable("sportGpsItem");
        mapView = (MapView) view.findViewById(R.id.bdmap);
        mapView.onResume();
        mBaiduMap = mapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Overlays are added in onMapLoaded, so they are placed only after the map is ready.
        mBaiduMap.setOnMapLoadedCallback(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment's lifecycle is forwarded to the MapView so the map pauses, resumes and
        // frees its resources with the screen.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapLoaded() {
        // A null or empty track draws nothing and installs no click listener.
        if (gpsItems != null && gpsItems.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            List<LatLng> latLngList = new ArrayList<LatLng>();
            //将GPS设备采集的原始GPS坐标转换成百度坐标
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            for (SportGpsItem gpsItem : gpsItems) {
                converter.coord(new LatLng(gpsItem.getLatitude(), gpsItem.getLongitude()));
                LatLng desLatLng = converter.convert();
                latLngList.add(desLatLng);
                builder.include(desLatLng);
            }
            //开始
            OverlayOptions start = new MarkerOptions()
                    .position(converter.coord(new LatLng(gpsItems.get(0).getLatitude(), gpsItems.get(0).getLongitude())).convert())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location2)).anchor(0.5f, 0.5f);
            mBaiduMap.addOverlay(start);
            //结束
            OverlayOptions end = new MarkerOptions()
                    .position(converter.coord(new LatLng(gpsItems.get(gpsItems.size() - 1).getLatitude(), gpsItems.get(gpsItems.size() - 1).getLongitude())).convert())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location1)).anchor(0.5f, 0.5f);
            mBaiduMap.addOverlay(end);
            //绘制轨迹
            if (latLngList.size() > 1) {
                OverlayOptions ooPolyline = new PolylineOptions().color(Color.RED).points(latLngList);
                mBaiduMap.addOverlay(ooPolyline);
            }
            //缩放轨迹到最佳视角
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));

            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                /**
                 * 地图单击事件回调函数
                 * @param point 点击的地理坐标
                 */
                public void onMapClick(LatLng point) {
                    // The full argument bundle, including the track, is handed on to the
                    // full-screen map activity.
                    Intent intent = new Intent(getActivity(), BaiduMapActivity.class);
                    intent.putExtras(getArguments());
                    startActivity(intent);
                }

                /**
                 * 地图内 Poi 单击事件回调函数
                 * @param mapPoi 点击的 poi 信息
                 */
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    // Returning false leaves POI taps unhandled here.
                    return false;
                }
            });
        }
    }

    @Override
    public void getCacheView(final MapCacheListener listener) {
        // The snapshot is asynchronous, so the listener is called later from the map's callback
        // and not before this method returns.
        mapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                listener.mapCache(bitmap);
            }
        });
    }
}
