/*
 * Shows two tabs, a help contact screen and a list of open tickets, in a ViewPager linked to a
 * TabLayout. afterInject must run before afterViews, because afterViews attaches the adapter that
 * afterInject creates. The pager and tabs fields must also be set by then.
 */
package br.com.talvotec.appmobilemotorista.ui.zendesk;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FalaAiFragment extends Fragment {

    private FalaAiAdapter adapter;
    protected TabLayout tabs;
    protected ViewPager pager;

    void afterInject() {
        adapter = new FalaAiAdapter(this);
    }

    void afterViews() {
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager);
    }

    public class FalaAiAdapter extends FragmentStatePagerAdapter {

        /**
         * Titles match the fragments by index: position 0 is the help screen and position 1 is the
         * ticket list.
         */
        private String[] titles = new String[]{"Ajuda", "Tickets abertos"};
        private List<Fragment> fragments = new ArrayList<>();

        /**
         * Both child fragments are created once here and kept in the list, so getItem returns the
         * same instances every time.
         */
        public FalaAiAdapter(FalaAiFragment fragment) {
            super(fragment.getChildFragmentManager());
            fragments.add(ContactByZendeskFragment.newInstance());
            fragments.add(MyTicketsFragment_.builder().build());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
