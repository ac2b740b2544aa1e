package br.com.talvotec.appmobilemotorista.ui.terms;

import android.os.Bundle;
import android.view.View;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.models.Metadata;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.DriverAPIClient;
import br.com.talvotec.appmobilemotorista.rest.RestUtils;
import br.com.talvotec.appmobilemotorista.rest.TermAPIClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;

import retrofit.client.Response;

/**
 * Contract / usage terms the driver still has to accept (Metadata.isPendingTerms). Accepting sends
 * the pending contract id (PUT /TermoAceite), refreshes the metadata and then resumes the login
 * redirect through getTerms, which finishes this screen once nothing is pending.
 */
public class TermsActivity extends TalvotecActivity {

    public TermsActivity() {
        super(false);
    }

    @Override
    public Class<?> getService() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        findViewById(R.id.acceptButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept();
            }
        });
    }

    private void accept() {
        User user = Global.getInstance().getCurrentUser();
        // The contract is the pending item when its id is set; otherwise the terms id is sent.
        long id = user.getIdContract() != 0 ? user.getIdContract() : user.getIdTerms();

        startLoading(getString(R.string.f_loading));
        TermAPIClient.getInstance().setTerm(id, new RestCallback<Void>() {
            @Override
            public void failure(RestError restError) {
                stopLoading();
                RestUtils.handleError(TermsActivity.this, restError);
            }

            @Override
            public void successApi(Void aVoid, Response response) {
                refreshMetadata();
            }
        });
    }

    /**
     * The redirect reads the pending flag from the stored metadata, so it is fetched again before
     * getTerms resumes the login flow.
     */
    private void refreshMetadata() {
        DriverAPIClient.getInstance().getMetadata(new ResultCallback<Metadata>() {
            @Override
            public void success(Metadata metadata) {
                stopLoading();
                getTerms();
            }

            @Override
            public void error(ResultCallback.RestError error) {
                stopLoading();
                getTerms();
            }
        });
    }
}
