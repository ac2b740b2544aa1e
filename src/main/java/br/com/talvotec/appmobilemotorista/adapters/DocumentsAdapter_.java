/*
 * Creates DocumentsAdapter instances bound to a context. When the context is a
 * BaseRegisterDocumentActivity, it becomes the adapter's activity, and afterInject then loads the
 * document list. rebind repeats this for a new context.
 */
package br.com.talvotec.appmobilemotorista.adapters;

import android.content.Context;
import android.util.Log;

import br.com.talvotec.appmobilemotorista.ui.cadastro.BaseRegisterDocumentActivity;

public final class DocumentsAdapter_
    extends DocumentsAdapter
{

    private Context context_;

    private DocumentsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DocumentsAdapter_ getInstance_(Context context) {
        return new DocumentsAdapter_(context);
    }

    private void init_() {
        if (context_ instanceof BaseRegisterDocumentActivity) {
            activity = ((BaseRegisterDocumentActivity) context_);
        } else {
            // The activity field keeps its previous value, which is null on first use, and
            // afterInject still runs.
            Log.w("DocumentsAdapter_", ((("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext ")+ "BaseRegisterDocumentActivity won't be populated"));
        }
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
