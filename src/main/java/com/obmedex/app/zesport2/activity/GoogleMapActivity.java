/*
 * Shows a recorded sport track on a Google map. The GPS points arrive as a serialized list in the
 * launching intent, along with the sport name, weekday and date strings shown in the header. The
 * MapView is created in onCreate, and every lifecycle callback of the activity is forwarded to it.
 * Once the map is ready, each point is passed through PostionUtil.gps84_To_Gcj02 and the first and
 * last points get start and end markers. The camera fit and the red track line wait until the map
 * has finished loading.
 */
package com.obmedex.app.zesport2.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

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
import com.obmedex.app.zesport2.client.json.SportGpsItem;
import com.obmedex.app.zesport2.utils.Gps;
import com.obmedex.app.zesport2.utils.PostionUtil;

import java.util.List;

public class GoogleMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private MapView mapView;

    /**
     * Track points in recorded order: index 0 is drawn as the start and the last index as the end.
     * If the list is null or empty, nothing is drawn.
     */
    private List<SportGpsItem> gpsItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map);
        findViewById(R.id.btn_back).setOnClickListener(v ->  finish());
        // The extra must hold a Serializable List of SportGpsItem; the cast is unchecked, so the
        // element type is not verified here.
        gpsItems = (List<SportGpsItem>) getIntent().getExtras().getSerializable("sportGpsItem");
        String week = getIntent().getExtras().getString("strWeek");
        String data = getIntent().getExtras().getString("dataStr");
        String sportName = getIntent().getExtras().getString("sportName");
        TextView mSportName = (TextView) findViewById(R.id.sport_name);
        TextView mToday = (TextView) findViewById(R.id.text_today);
        TextView mData = (TextView) findViewById(R.id.text_date);
        mSportName.setText(sportName);
        mToday.setText(week);
        mData.setText(data);

        mapView = (MapView) findViewById(R.id.mMapView);
        // The saved state goes to the MapView's own onCreate before the map is requested.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        try {
            // A failure here is only printed; getMapAsync below still runs.
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView.getMapAsync(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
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
    protected void onStop() {
        super.onStop();
        mapView.onStop();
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
    public void onMapReady(GoogleMap googleMap){
        // Geodesic makes each segment follow the earth's curvature rather than a straight line on
        // screen.
        PolylineOptions rectOptions = new PolylineOptions().color(Color.RED).geodesic(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        LatLngBounds.Builder newbounds = new LatLngBounds.Builder();
        if(gpsItems != null && gpsItems.size()>0) {
            // Start marker from the first point. With a single point, the start and end markers
            // land on the same spot.
            Gps gps =PostionUtil.gps84_To_Gcj02(gpsItems.get(0).getLatitude(), gpsItems.get(0).getLongitude());
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(gps.getWgLat(), gps.getWgLon()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location2)).anchor(0.5f,0.5f));

            Gps gps1 = PostionUtil.gps84_To_Gcj02(gpsItems.get(gpsItems.size()-1).getLatitude(), gpsItems.get(gpsItems.size()-1).getLongitude());
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(gps1.getWgLat(), gps1.getWgLon()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location1)).anchor(0.5f,0.5f));
            // Every point feeds both the line and the bounds, so the later camera fit covers the
            // whole track.
            for (SportGpsItem item : gpsItems) {
                Gps gps2 = PostionUtil.gps84_To_Gcj02(item.getLatitude(), item.getLongitude());
                rectOptions.add(new LatLng(gps2.getWgLat(), gps2.getWgLon()));
                newbounds.include(new LatLng(gps2.getWgLat(), gps2.getWgLon()));
            }

            // newLatLngBounds with padding needs a map view that has been laid out, so fitting
            // waits for the load callback; 15 is the padding in pixels around the track.
            googleMap.setOnMapLoadedCallback(new  GoogleMap.OnMapLoadedCallback(){
                @Override
                public void onMapLoaded() {
                    // Fit the camera to the whole track, then draw it
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                            newbounds.build(), 15));
                    googleMap.addPolyline(rectOptions);
                }

            });

        }


    }


}
