/*
 * Full-screen instruction dialog that slides in with a custom window animation and spans the
 * screen width. Its continue button closes it and opens the attachment-source prompt (gallery,
 * camera or cancel). That prompt reports back through the attachmentResult of the hosting
 * activity, so the host must be a BaseRegisterDocumentActivity.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;

public class InstructionCnhDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built in onCreateDialog, or the
        // full-screen theme is not applied.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_instruction_cnh, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed before any content is added, since a window feature can only be
        // requested before that point.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        return dialog;
    }

    @Override
    public void onResume() {
        // The size is reapplied on every resume, before the superclass runs. This keeps the window
        // full width and only as tall as its content, also after returning from another screen.
        configureAnimation();
        super.onResume();
    }

    private void configureAnimation() {
        // getDialog() is non-null here because onResume runs only while the fragment's dialog
        // exists.
        final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureClickContinue(view);
    }

    private void configureClickContinue(View view) {
        AppCompatButton buttonContinue = view.findViewById(R.id.buttonContinue);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                dismiss();
                // Both casts throw ClassCastException if the host activity is not a
                // BaseRegisterDocumentActivity. The chosen source is delivered to that activity's
                // attachmentResult, not to this fragment.
                final TalvotecDialog.DialogResult attachmentResult = ((BaseRegisterDocumentActivity) getActivity()).attachmentResult;
                // The prompt offers gallery and camera options and a cancel button; the -1 and 0
                // arguments are passed through as given.
                TalvotecDialog.openDialog((BaseRegisterDocumentActivity) getActivity(), R.string.anexar,
                        R.string.escolha_de_onde_anexar, R.string.galeria, -1,
                        R.string.camera, -1, R.string.f_to_cancel, 0, attachmentResult);
            }
        });
    }

    public static void show(FragmentManager fm) {
        InstructionCnhDialogFragment dialogFragment = new InstructionCnhDialogFragment();
        // The class name is used as the fragment tag, so every instance shown this way shares one
        // tag.
        dialogFragment.show(fm, InstructionCnhDialogFragment.class.getName());
    }
}
