/*
 * Shows the details of one extract item, taken from a static field. These cover its date, id,
 * name, values, origin and destination, and deposit status. After filling the text, it asks
 * GoogleProxyAPIClient for a route image sized to the screen width. The callback either loads that
 * image or shows an unavailable note. onCreate binds and looks up the views, then sets up the
 * toolbar, then calls fill(). That order matters because fill() and setupActionBar use those
 * views.
 */
package br.com.talvotec.appmobilemotorista.ui.extract;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.models.DTOExtractItem;
import br.com.talvotec.appmobilemotorista.rest.GoogleProxyAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.util.GlideUtil;

import butterknife.Bind;
import butterknife.ButterKnife;

public class ExtractDetailActivity extends TalvotecActivity {

    /**
     * The caller sets this before starting the activity. It is cleared when the screen finishes, and
     * a null value makes fill() close the screen.
     */
    public static DTOExtractItem extract = null;

    @Bind(R.id.image_map)
    public ImageView imageMap;

    @Bind(R.id.app_toolbar)
    public Toolbar mToolbar;

    private TextView txtWhen;
    private TextView txtId;
    private TextView txtName;
    private TextView txtValue;
    private TextView txtDeposit;
    private TextView txtRunStart;
    private TextView txtRunEnd;
    private TextView txtUnavailable;
    private TextView txtFinalValue;
    /**
     * Route image callback. Success passes the image URL to drawRoute, and any error shows the
     * unavailable text instead of a map.
     */
    private ResultCallback<String> mImageRouteCallback = new ResultCallback<String>() {
        @Override
        public void success(String url) {
            drawRoute(url);
        }

        @Override
        public void error(ResultCallback.RestError error) {
            drawNoRoute();
        }
    };

    public ExtractDetailActivity() {
        super(false);
    }

    @Override
    public Class<?> getService() {
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_detail);

        // Fills mToolbar and imageMap through the generated binder. setupActionBar and drawRoute
        // use them later.
        ButterKnife.bind(this);

        txtWhen = (TextView) findViewById(R.id.txtWhen);
        txtId = (TextView) findViewById(R.id.txtId);
        txtName = (TextView) findViewById(R.id.txtName);
        txtValue = (TextView) findViewById(R.id.txtValue);
        ImageView imgStatus = (ImageView) findViewById(R.id.imgStatus);
        txtDeposit = (TextView) findViewById(R.id.txtDeposit);
        txtRunStart = (TextView) findViewById(R.id.txtRunStart);
        txtRunEnd = (TextView) findViewById(R.id.txtRunEnd);
        txtUnavailable = (TextView) findViewById(R.id.txtUnavailable);
        txtFinalValue = (TextView) findViewById(R.id.txtFinalValue);

        // The status icon is always hidden on this screen.
        imgStatus.setVisibility(View.GONE);

        // The deposit row is shown only when the country id is 1. No country set counts as 1.
        if (Global.getInstance().getCountry() != null && Global.getInstance().getCountry().getCountryId() != 1) {
            findViewById(R.id.depositContainer).setVisibility(View.GONE);
        }

        setupActionBar();

        fill();
    }

    protected void setupActionBar() {
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(getString(R.string.extract_detail));
        }
    }

    /**
     * Fills the views from the static item, or closes the screen when no item was set.
     */
    private void fill() {
        if (extract == null) {
            finish();
        } else {
            // If the layout lacked the text views, nothing is filled and no route image is
            // requested.
            if (txtName == null) {
                return;
            }
            if (extract.getWhen() == null) {
                txtWhen.setText("--");
            } else {
                // In this pattern kk counts hours from 1 to 24, so midnight appears as 24 rather
                // than 00.
                txtWhen.setText(DateFormat.format("dd/MM/yyyy - kk:mm", extract.getWhen()));
            }
            txtId.setText("" + extract.getId());
            txtName.setText(extract.getName());
            // Shows the liquid value when it is non-zero and falls back to the gross value
            // otherwise. For example, a liquid value of 0 and a value of 25 shows 25. The
            // final-value row below always shows the liquid value, even when it is 0.
            if (extract.getLiquidValue() != 0) {
                txtValue.setText(BLLUtil.formatToMoney(extract.getLiquidValue()));
            } else {
                txtValue.setText(BLLUtil.formatToMoney(extract.getValue()));
            }

            // A null, empty or whitespace-only address shows the unknown text.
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

            // A paid item shows its payment date, or "--" when missing, with value and deposit in
            // green. An unpaid item always shows "--" in blue.
            if (extract.hasBeenPayed()) {
                if (extract.getPayedWhen() == null) {
                    txtDeposit.setText("--");
                } else {
                    txtDeposit.setText(DateFormat.format("dd/MM/yyyy - kk:mm", extract.getPayedWhen()));
                }

                txtValue.setTextColor(getResources().getColor(R.color.green_light));
                txtDeposit.setTextColor(getResources().getColor(R.color.green_light));
            } else {
                txtDeposit.setText("--");
                txtValue.setTextColor(getResources().getColor(R.color.blue_light));
                txtDeposit.setTextColor(getResources().getColor(R.color.blue_light));
            }

            txtFinalValue.setText(BLLUtil.formatToMoney(extract.getLiquidValue()));
            txtFinalValue.setTextColor(getResources().getColor(R.color.blue_light));

            // Requested last, after all text is set; the result arrives later through
            // mImageRouteCallback.
            GoogleProxyAPIClient.getInstance().getImageRoute(extract.getIdCall(), getWidthHeight(), mImageRouteCallback);
        }
    }

    public void drawRoute(final String url) {
        if (this != null) {
            try {
                // The unavailable note is hidden once image loading has been started for this URL.
                GlideUtil.loadCropImage(this, imageMap, url);
                txtUnavailable.setVisibility(View.GONE);
            } catch (Exception e) {
                txtUnavailable.setVisibility(View.GONE);
            }
        }
    }

    private String getWidthHeight() {
        Point point = new Point();
        // API 13 and later read the full display size. Older versions set only the width, which is
        // the only dimension used below.
        if (Build.VERSION.SDK_INT >= 13) {
            getWindowManager().getDefaultDisplay().getSize(point);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            point.x = display.getWidth();
        }
        // Asks for a square image, width by width. A 1080-pixel-wide screen gives "1080x1080".
        return point.x + "x" + (point.x / 1);
    }

    private void drawNoRoute() {
        // Sets the unavailable text and makes it visible in place of the route map.
        txtUnavailable.setText(R.string.f_extract_unavailable);
        txtUnavailable.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        // Releases the static item once the screen is finishing. A recreation, as on rotation,
        // still finds it.
        if (isFinishing()) {
            // Clearing only when finishing means a recreated activity still finds the item, while
            // a closed screen does not keep it in memory.
            extract = null;
        }
        super.onStop();
    }

}
