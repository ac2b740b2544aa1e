/*
 * Shows a swipeable photo tip dialog: a ViewPager with one page per TooltipStep constant, in
 * declaration order, and a CircleIndicator that tracks the current page. The adapter is injected
 * by AndroidAnnotations and inflates each step's layout on demand. Closing the dialog asks the
 * host registration activity to open its chooser dialog before dismissing.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.ui.cadastro.BaseRegisterDocumentActivity;

import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_tooltip_photo)
public class TooltipPhotoDialog extends DialogFragment {

    @ViewById(R.id.vpagePhoto)
    protected ViewPager viewPager;

    @Bean
    protected TooltipAdapter adapter;

    @ViewById(R.id.indiPhoto)
    protected CircleIndicator indicator;

    @AfterViews
    void afterViews() {
        viewPager.setAdapter(adapter);
        // The indicator reads its page count from the pager's adapter, so the adapter must be set
        // first.
        indicator.setViewPager(viewPager);
    }

    /**
     * Bound by AndroidAnnotations to the view whose id matches the method name. The host must be a
     * BaseRegisterDocumentActivity or the cast throws.
     */
    @Click
    void dismissDailog() {

        BaseRegisterDocumentActivity activity = ((BaseRegisterDocumentActivity)getActivity());
        activity.showChooserDialog();
        dismiss();
    }

    /**
     * Pages come straight from the enum: with the two constants, getCount returns 2, and adding a
     * constant adds a page.
     */
    @EBean
    public static class TooltipAdapter extends PagerAdapter {

        @SystemService
        protected LayoutInflater inflater;

        /**
         * The list follows the enum's declaration order, so PHOTO is page 0 and SECOND is page 1.
         */
        private List<TooltipStep> steps = Arrays.asList(TooltipStep.values());

        @Override
        public int getCount() {
            return steps.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The layout is inflated without attaching and then added by hand, because the pager
            // expects instantiateItem to add the page itself.
            ViewGroup layout = (ViewGroup) inflater.inflate(steps.get(position).resId, container, false);
            container.addView(layout);

            // The view itself is the page key. isViewFromObject relies on this with an identity
            // check, and destroyItem casts the key back to a View to remove it.
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Each constant holds the layout resource shown on its page.
     */
    public enum TooltipStep {
        PHOTO(R.layout.tootip_photo_ilumination), SECOND(R.layout.tooltip_photo);


        private int resId;

        TooltipStep(int resId) {
            this.resId = resId;
        }
    }
}
