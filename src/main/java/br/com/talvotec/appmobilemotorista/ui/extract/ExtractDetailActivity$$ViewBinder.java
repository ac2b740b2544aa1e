package br.com.talvotec.appmobilemotorista.ui.extract;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import br.com.talvotec.appmobilemotorista.R;

import butterknife.ButterKnife;

/**
 * Connects ExtractDetailActivity's toolbar and route map image to its mToolbar and imageMap
 * fields. The finder fails with the field name when either view is missing or of the wrong type.
 * unbind sets both fields back to null.
 */
public class ExtractDetailActivity$$ViewBinder<T extends ExtractDetailActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.app_toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, R.id.app_toolbar, "field 'mToolbar'");
        view = (View) finder.findRequiredView(source, R.id.image_map, "field 'imageMap'");
        target.imageMap = (ImageView) finder.castView(view, R.id.image_map, "field 'imageMap'");
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.imageMap = null;
    }
}
