/*
 * Base for the pre-registration fragment steps hosted by PreRegisterActivity. It stores the host
 * context in onAttach and casts it to the activity in baseAfterInject. It offers null-guarded
 * setters for the title and subtitle views, and readers for a masked input field. Subclasses
 * supply isValid and next, and clickInNext calls next only when isValid returns true. setError
 * shows a one-button dialog that subclasses can use to report a failed check.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vicmikhailau.maskededittext.MaskedEditText;
import com.vicmikhailau.maskededittext.MaskedWatcher;

public abstract class BasePreRegisterFragment extends Fragment {


    protected PreRegisterActivity activity;
    protected MaskedWatcher watcher;
    protected Context context;

    /**
     * Must run after onAttach has stored context, or activity stays null. The cast fails if the
     * host is not a PreRegisterActivity.
     */
    void baseAfterInject() {
        activity = (PreRegisterActivity) context;
    }

    protected TextView title;
    public void setTitle(String text) {
        if(title != null)
            title.setText(text);
    }

    protected TextView subtitle;
    public void setSubtitle(String text) {
        if(subtitle != null)
            subtitle.setText(text);
    }

    protected ViewGroup maskedContainer;

    protected MaskedEditText maskedEdit;
    /**
     * Returns null until a watcher is assigned. After that it returns the input text with the mask
     * characters stripped by the watcher.
     */
    public String getUnmaskedValue() {
        if (watcher == null)
            return null;
        return watcher.getUnMaskedString();
    }

    protected String getMaskedValue() {
        if(maskedEdit != null)
            return maskedEdit.getText().toString();
        return null;
    }

    protected CardView nextButton;
    /**
     * Relies on baseAfterInject having set activity, because the dialog builder uses it as its
     * context.
     */
    protected void setError(String title, String content, String positive) {
        new MaterialDialog.Builder(activity)
                .title(title)
                .content(content)
                .positiveText(positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    void clickInNext() {
        if(isValid())
            next();
    }

    protected abstract void next();
    protected abstract boolean isValid();

    protected ImageView icon;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
