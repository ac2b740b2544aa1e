/*
 * Shows one extract item's payment details and its route on a map. The list screen puts the item
 * in the static extract field before starting this activity. onCreate binds the views, sets up the
 * toolbar, requests the map and fills the texts right away. A background task waits for onMapReady
 * to store the map, sets its gestures and calls fill again, which draws the stored route or asks
 * the server for it. The route callback replaces extract with the server's copy, then either draws
 * the path with start and end markers and centers the camera, or shows the unavailable message.
 */
package br.com.talvotec.appmobilemotorista.ui.deposit;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.bll.BLLGoogleAPI;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.components.TalvotecAsyncTask;
import br.com.talvotec.appmobilemotorista.models.DTOExtractItem;
import br.com.talvotec.appmobilemotorista.rest.DriverAPIClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit.client.Response;

public class DepositDetailActivity extends TalvotecActivity implements OnMapReadyCallback {

    /**
     * Shared through a static reference with the screen that opens this activity. fill finishes
     * the activity when it is null, and onStop sets it to null.
     */
    public static DTOExtractItem extract;
    TextView txtWhen;
    TextView txtId;
    TextView txtName;
    TextView txtValue;
    TextView textViewTalvotecServiceValue;
    TextView txtDeposit;
    TextView txtRunStart;
    TextView txtRunEnd;
    TextView txtUnavailable;
    View btnCenter;
    public Toolbar mToolbar;
    /**
     * Set after the first camera move so that later centerings animate instead of jumping.
     */
    private boolean hasCentered;
    /**
     * volatile because the background task polls this field while onMapReady writes it on the main
     * thread.
     */
    private volatile GoogleMap mGoogleMap;
    private SupportMapFragment mapFragment;
    /**
     * The polyline currently on the map. It is removed before a new one is drawn, so repeated
     * drawRoute calls leave a single path.
     */
    private Polyline route;

    public DepositDetailActivity() {
        super(false);
    }

    @Override
    public Class<?> getService() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_extract_detail);
        // Binding must come before setupActionBar and the click listener below, since both use
        // fields that binding fills.
        ButterKnife.bind(this);

        setupActionBar();

        ImageView img = (ImageView) findViewById(R.id.imgStatus);
        btnCenter.setOnClickListener(onClickCenter);

        // The status image in this layout is hidden on this screen.
        img.setVisibility(View.GONE);
        addMap();
        // This first fill runs before the map exists, so it only sets the texts. The map part runs
        // when the background task calls fill again.
        fill();
    }

    protected void setupActionBar() {
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(getString(R.string.deposit_detail));
        }
    }

    @Override
    protected void onStop() {
        // Clears the shared item when the screen stops. Any fill that runs after this, such as the
        // one from the map task or one from a recreated activity, sees null and finishes the
        // activity.
        extract = null;
        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
    }

    private void addMap() {
        // Returns early when the map is already stored, so a second call neither requests the map
        // again nor starts another waiting task.
        if (mGoogleMap != null) {
            return;
        }

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.layMapDetail);
        // Without the map fragment in the layout, no map is requested and no route is shown. The
        // texts stay as filled.
        if (mapFragment == null) {
            return;
        }
        // The Maps SDK takes getMapAsync on the main thread only.
        mapFragment.getMapAsync(DepositDetailActivity.this);
        // Waits in the background until the map is available, then configures it
        new TalvotecAsyncTask(this) {
            @Override
            protected void doInBackground() {
                try {
                    // The loop ends only once onMapReady has stored the map.
                    while (mGoogleMap == null) {
                        pauseFor(50);
                    }
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }

            @Override
            protected void onPostExecute() {
                // Checked again because doInBackground also ends when pauseFor throws, which can
                // leave the map unset.
                if (mGoogleMap != null) {
                    // All gestures are disabled first and then only scrolling and zooming are
                    // turned back on, so tilt and rotate stay off.
                    mGoogleMap.getUiSettings().setAllGesturesEnabled(false);
                    mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
                    mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
                    mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
                    fill();
                }
            }
        }.start();
    }

    private void fill() {
        // With no item there is nothing to show, so the screen closes instead of showing empty
        // fields.
        if (extract == null) {
            finish();
            return;
        }

        if (txtName == null)
            return;

        // A null date shows "--". Otherwise it is formatted as day/month/year followed by hour and
        // minutes.
        if (extract.getWhen() == null)
            txtWhen.setText("--");
        else
            txtWhen.setText(DateFormat.format("dd/MM/yyyy - kk:mm", extract.getWhen()));

        txtId.setText(String.valueOf(extract.getId()));
        txtName.setText(extract.getName());
        txtValue.setText(BLLUtil.formatToMoney(extract.getValue()));
        textViewTalvotecServiceValue.setText(BLLUtil.formatToMoney(extract.getTalvotecService()));
        // Blank or whitespace-only addresses count as unknown, because trim reduces them to length
        // zero.
        if (extract.getOriginAddress() == null || extract.getOriginAddress().trim().length() == 0) {
            txtRunStart.setText(getString(R.string.f_unknown));
        } else {
            txtRunStart.setText(extract.getOriginAddress());
        }
        if (extract.getDestenyAddress() == null || extract.getDestenyAddress().trim().length() == 0) {
            txtRunEnd.setText(getString(R.string.f_unknown));
        } else {
            txtRunEnd.setText(extract.getDestenyAddress());
        }
        // Paid items show the payment date and green amounts. Unpaid items show "--" and blue
        // amounts.
        if (extract.hasBeenPayed()) {
            if (extract.getPayedWhen() == null) {
                txtDeposit.setText("--");
            } else
                txtDeposit.setText(DateFormat.format("dd/MM/yyyy - kk:mm", extract.getPayedWhen()));
            txtValue.setTextColor(ContextCompat.getColor(this, R.color.green_light));
            txtDeposit.setTextColor(ContextCompat.getColor(this, R.color.green_light));
        } else {
            txtDeposit.setText("--");
            txtValue.setTextColor(ContextCompat.getColor(this, R.color.blue_light));
            txtDeposit.setTextColor(ContextCompat.getColor(this, R.color.blue_light));
        }

        // Runs only once the map is ready. A stored route with at least one point is drawn
        // directly; otherwise the route is fetched, and mCallbackRoute draws it or shows the
        // unavailable message.
        if (mGoogleMap != null) {
            if (extract.getRoute() != null && extract.getRoute().getPoints().size() > 0) {
                drawRoute();
            } else {
                DriverAPIClient.getInstance().getRoute(extract, mCallbackRoute);
            }
        }
    }

    private void drawRoute() {
        // An empty point list shows the unavailable message instead, because the marker code below
        // reads the first and last points.
        if (extract.getRoute().getPoints().size() == 0 || mGoogleMap == null) {
            drawNoRoute();
            return;
        }

        if (route != null) {
            route.remove();
            route = null;
        }
        route = BLLGoogleAPI.drawPath(getApplicationContext(), mGoogleMap, extract.getRoute());

        MarkerOptions runStartMarkerOptions = new MarkerOptions();
        runStartMarkerOptions.draggable(false);
        runStartMarkerOptions.flat(false);
        runStartMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.run_start_map));
        // Anchor values are fractions of the icon's width and height. At 0.4 and 0.9, the route
        // point lands near the bottom of the icon, slightly left of its center.
        runStartMarkerOptions.anchor(0.4f, 0.9f);
        // The start marker sits on the first point and the end marker on the last, so a one-point
        // route puts both markers at the same position.
        runStartMarkerOptions.position(extract.getRoute().getPoints().get(0).getLatLng());
        mGoogleMap.addMarker(runStartMarkerOptions);

        MarkerOptions runEndMarkerOptions = new MarkerOptions();
        runEndMarkerOptions.draggable(false);
        runEndMarkerOptions.flat(false);
        runEndMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.run_end_map));
        runEndMarkerOptions.anchor(0.35f, 0.9f);
        runEndMarkerOptions.position(extract.getRoute().getPoints().get(extract.getRoute().getPoints().size() - 1).getLatLng());
        mGoogleMap.addMarker(runEndMarkerOptions);

        btnCenter.setVisibility(View.VISIBLE);
        txtUnavailable.setVisibility(View.GONE);
        center();
    }

    private void center() {
        if (mGoogleMap == null)
            return;

        try {
            // The bounds cover every point from getLLs plus the last route point. The camera fits
            // them with 20 dp of padding converted to pixels.
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (int i = 0; i < extract.getRoute().getLLs().size(); i++) {
                builder.include(extract.getRoute().getLLs().get(i));
            }
            builder.include(extract.getRoute().getPoints().get(extract.getRoute().getPoints().size() - 1).getLatLng());

            // First time jumps straight to the route, afterwards animates
            if (!hasCentered) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), (int) BLLUtil.convertDpToPx(getApplicationContext(), 20)));
                hasCentered = true;
            } else {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), (int) BLLUtil.convertDpToPx(getApplicationContext(), 20)));
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    private void drawNoRoute() {
        btnCenter.setVisibility(View.GONE);
        txtUnavailable.setText(R.string.f_extract_unavailable);
        txtUnavailable.setVisibility(View.VISIBLE);
    }

    /**
     * The center button reruns the same fit to the route bounds, animated after the first time.
     */
    private final View.OnClickListener onClickCenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            center();
        }
    };

    private final RestCallback<DTOExtractItem> mCallbackRoute = new RestCallback<DTOExtractItem>() {
        @Override
        public void failure(RestError restError) {
            // A failed request leaves the item as it was and shows the unavailable message.
            drawNoRoute();
        }

        @Override
        public void successApi(DTOExtractItem detail, Response response) {
            // The server's copy replaces the shared item, so later fills and centerings use it.
            // The route is drawn only when loadPointsFromString returns true.
            extract = detail;
            if (extract != null) {
                if (extract.loadPointsFromString(null))
                    drawRoute();
                else
                    drawNoRoute();
            } else {
                drawNoRoute();
            }
        }
    };
}
