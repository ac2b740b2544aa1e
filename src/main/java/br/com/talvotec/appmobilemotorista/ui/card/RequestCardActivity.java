/*
 * Card request wizard shown as pages in a ViewPager that only code can move. next() advances until
 * the second-to-last page. There it checks the form page, then the address page, builds the
 * request and sends it. Success jumps to the last page. Driver data is fetched on start and stored
 * in preferences as JSON. Back steps through the middle pages.
 */
package br.com.talvotec.appmobilemotorista.ui.card;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.adapters.RequestCardAdapter;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.TalvotecCardAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.RequestCardRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverData;
import br.com.talvotec.appmobilemotorista.ui.secure.SecureDetailsActivity_;
import br.com.talvotec.appmobilemotorista.ui.secure.SulAmericaInsuranceFragment;

import com.google.gson.Gson;

import timber.log.Timber;

public class RequestCardActivity extends BaseCardActivity {

    protected ViewPager viewPager;
    protected ViewGroup mainCardLayout;

    private RequestCardAdapter adapter;

    /**
     * Brings the wizard back in place of the insurance container.
     */
    @Override
    protected void selectRequestCard() {

        closeDrawer();
        setActionBarTitle(getString(R.string.taxi_card_toolbar_title));

        mainCardLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    void afterViews() {

        setActionBarTitle(getString(R.string.taxi_card_toolbar_title));

        adapter = new RequestCardAdapter(this);
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(2);
        // Swipe paging is disabled; pages change only through next() and back
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        getDocsDriver(new ResultCallback<DriverData>() {
            @Override
            public void success(DriverData result) {

                // Only successful fetches are stored; an error leaves the stored driver data
                // unchanged.
                prefs.driverData().put(new Gson().toJson(result));
            }

            @Override
            public void error(RestError error) {
            }
        });
    }

    public void next() {

        // With N pages, next() advances from pages 0 to N-3 and submits from page N-2. For
        // example, with 4 pages it advances from 0 and 1 and submits from 2. The last page is
        // reached only after a successful request.
        if (viewPager.getCurrentItem() < adapter.getCount() - 2) {

            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            return;
        }

        finishRequest();
    }

    private void finishRequest() {

        // The form and address fragments are taken from fixed pages 1 and 2.
        RequestCardFormFragment form = (RequestCardFormFragment) adapter.getItem(1);
        RequestFormAddressFragment address = (RequestFormAddressFragment) adapter.getItem(2);

        // The form is checked first, so the user is sent to the first invalid page.
        if (!form.isValid()) {
            viewPager.setCurrentItem(1, true);
            return;
        }

        if (!address.isValid()) {
            viewPager.setCurrentItem(2, true);
            return;
        }

        // Any exception while building or sending shows the same server-inaccessible message and
        // is logged.
        try {
            RequestCardRequest request = new RequestCardRequest();
            request.populateData(form.buildValues(), address.populateRequest());

            requestCard(request);

        } catch (NullPointerException e) {
            Timber.e(e);
            Toast.makeText(this, R.string.f_server_inaccessible, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Timber.e(e);
            Toast.makeText(this, R.string.f_server_inaccessible, Toast.LENGTH_LONG).show();
        }
    }

    private void requestCard(RequestCardRequest request) {

        startLoading();

        TalvotecCardAPIClient.getInstance().requestCard(request, new ResultCallback<Void>() {
            @Override
            public void success(Void result) {

                getMetadata();
                stopLoading();
                // Jumps straight to the last page. onBackPressed ignores Back there.
                viewPager.setCurrentItem(adapter.getCount() - 1);
            }

            @Override
            public void error(RestError error) {

                stopLoading();
                Toast.makeText(RequestCardActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void selectOptionsSecure() {

        User user = Global.getInstance().getCurrentUser();
        // A null GUID opens the insurance details screen. A non-empty GUID shows the insurance
        // fragment in place of the pager, and an empty one also opens the details screen.
        if (user.getDriverGuid() == null) {

            SecureDetailsActivity_.intent(this).start();
            return;
        }

        if (!user.getDriverGuid().isEmpty()) {

            setActionBarTitle(getString(R.string.menu_secure_title));

            mainCardLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_card_layout, new SulAmericaInsuranceFragment());
            transaction.commitNowAllowingStateLoss();
        } else {
            SecureDetailsActivity_.intent(this).start();
        }
    }

    @Override
    public void onBackPressed() {

        int item = viewPager.getCurrentItem();
        // Back steps one page back on middle pages and leaves the screen from page 0. On the last
        // page nothing happens, for example on page 3 of 4.
        if (item > 0 && item < adapter.getCount() - 1) {
            viewPager.setCurrentItem(item - 1, true);
        } else if (item == 0) {
            super.onBackPressed();
        }
    }
}
