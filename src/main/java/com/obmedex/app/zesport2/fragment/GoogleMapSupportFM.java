/*
 * Renders a recorded GPS track on an embedded MapView. The point list comes from the
 * "sportGpsItem" argument. Once the map is ready, every point is converted with
 * PostionUtil.gps84_To_Gcj02, start and end markers are placed, the points are joined into a red
 * polyline, and the camera is fitted to them. The fragment's lifecycle callbacks are forwarded to
 * the MapView, a map tap opens GoogleMapActivity with the same arguments, and getCacheView hands
 * back a bitmap snapshot of the map.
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

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.activity.GoogleMapActivity;
import com.obmedex.app.zesport2.client.json.SportGpsItem;
import com.obmedex.app.zesport2.utils.Gps;
import com.obmedex.app.zesport2.utils.PostionUtil;

import java.util.List;

public class GoogleMapSupportFM extends BaseMapFragment implements OnMapReadyCallback {

    /**
     * Assigned only in onMapReady, so getCacheView relies on that callback having already run.
     */
    private GoogleMap googleMap;
    private MapView mapView;
    private List<SportGpsItem> gpsItems;

    /**
     * Stores the bundle as arguments; it should carry "sportGpsItem", since onCreateView reads
     * that key and a map tap passes the whole bundle on.
     */
    public static GoogleMapSupportFM create(Bundle bundle){
        GoogleMapSupportFM fm = new GoogleMapSupportFM();
        fm.setArguments(bundle);
        return fm;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mapsupport, null, false);
        // Unchecked cast: the Serializable under "sportGpsItem" is treated as a list of
        // SportGpsItem.
        gpsItems = (List<SportGpsItem>) getArguments().getSerializable("sportGpsItem");
        // 初始化地图并且加载
        mapView = (MapView) view.findViewById(R.id.mMapView);
        // MapView needs its host to forward lifecycle calls; onCreate gets the saved state, and
        // onResume is called here as well as in this fragment's onResume.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        // 初始化地图对象
        try {
            //调用MapsInitializer.initialize(this)方法,确保在调用任何Google地图服务api之前就将其返回的实例初始化了。
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map arrives asynchronously in onMapReady, where all drawing happens.
        mapView.getMapAsync(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Geodesic segments follow the earth's curvature rather than straight lines on the
        // projection.
        PolylineOptions polylineOptions = new PolylineOptions().color(Color.RED).geodesic(true);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        // With a null or empty list the map is left blank: no markers, no camera move and no click
        // handler.
        if (gpsItems != null && gpsItems.size() > 0) {
            {
                // The first point gets icon_location2 and the last gets icon_location1, each
                // centred on its position by the 0.5 anchors; with a single point the two markers
                // overlap.
                Gps gps = PostionUtil.gps84_To_Gcj02(gpsItems.get(0).getLatitude(), gpsItems.get(0).getLongitude());
                MarkerOptions markerOption = new MarkerOptions().position(new LatLng(gps.getWgLat(), gps.getWgLon()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location2)).anchor(0.5f, 0.5f);
                googleMap.addMarker(markerOption);
            }
            {
                Gps gps = PostionUtil.gps84_To_Gcj02(gpsItems.get(gpsItems.size() - 1).getLatitude(), gpsItems.get(gpsItems.size() - 1).getLongitude());
                MarkerOptions markerOption = new MarkerOptions().position(new LatLng(gps.getWgLat(), gps.getWgLon()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location1)).anchor(0.5f, 0.5f);
                googleMap.addMarker(markerOption);
            }

            for(SportGpsItem sportGps : gpsItems){

                // Each point is converted the same way as the markers, then added both to the line
                // and to the bounds so the camera frames the whole track.
                Gps gps = PostionUtil.gps84_To_Gcj02(sportGps.getLatitude(), sportGps.getLongitude());
                polylineOptions.add(new LatLng(gps.getWgLat(), gps.getWgLon()));
                boundsBuilder.include(new LatLng(gps.getWgLat(), gps.getWgLon()));
            }

            // Fits the camera to the track bounds with 15 pixels of padding.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 15));
            this.googleMap.addPolyline(polylineOptions);
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    Intent intent = new Intent(getActivity(), GoogleMapActivity.class);
                    // The full argument bundle, including the point list, is handed on to
                    // GoogleMapActivity.
                    intent.putExtras(getArguments());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void getCacheView(final MapCacheListener listener) {
        // The snapshot arrives asynchronously, and the bitmap is passed straight to the listener.
        googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                listener.mapCache(bitmap);
            }
        });

    }
}
