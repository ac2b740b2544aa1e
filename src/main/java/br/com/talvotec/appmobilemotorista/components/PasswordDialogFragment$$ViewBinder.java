/*
 * Butter Knife binder for PasswordDialogFragment. bind looks up buttonOne, buttonTwo and
 * buttonThree in the source and stores them in the fragment's fields, and unbind clears them.
 * findRequiredView fails if a view is missing and names the field in its message.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.view.View;

import br.com.talvotec.appmobilemotorista.R;

import butterknife.ButterKnife;

public class PasswordDialogFragment$$ViewBinder<T extends br.com.talvotec.appmobilemotorista.components.PasswordDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mButtonOne = (View) finder.findRequiredView(source, R.id.buttonOne, "field 'mButtonOne'");
        target.mButtonTwo = (View) finder.findRequiredView(source, R.id.buttonTwo, "field 'mButtonTwo'");
        target.mButtonThree = (View) finder.findRequiredView(source, R.id.buttonThree, "field 'mButtonThree'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the fragment's references to the dialog's views.
        target.mButtonOne = null;
        target.mButtonTwo = null;
        target.mButtonThree = null;
    }
}
