/*
 * Pager adapter for the card request flow. It holds four fragments, created once in the
 * constructor and shown in the order they are added. getItem returns the same instance each time,
 * so there are always four pages.
 */
package br.com.talvotec.appmobilemotorista.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import br.com.talvotec.appmobilemotorista.ui.card.RequestCardActivity;
import br.com.talvotec.appmobilemotorista.ui.card.RequestCardFormFragment_;
import br.com.talvotec.appmobilemotorista.ui.card.RequestCardFragment_;
import br.com.talvotec.appmobilemotorista.ui.card.RequestCardSuccessFragment_;
import br.com.talvotec.appmobilemotorista.ui.card.RequestFormAddressFragment_;

import java.util.ArrayList;
import java.util.List;

public class RequestCardAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private RequestCardActivity activity;

    public RequestCardAdapter(RequestCardActivity activity) {
        super(activity.getSupportFragmentManager());

        this.activity = activity;

        // The order of these calls is the page order: intro card, form, address form, success.
        fragments.add(RequestCardFragment_.builder().build());
        fragments.add(RequestCardFormFragment_.builder().build());
        fragments.add(RequestFormAddressFragment_.builder().build());
        fragments.add(RequestCardSuccessFragment_.builder().build());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
