package br.com.talvotec.appmobilemotorista.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.rest.SecureAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.DeleteDriverRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.AddDriverResponse;
import br.com.talvotec.appmobilemotorista.ui.secure.AddDriverActivity;
import br.com.talvotec.appmobilemotorista.ui.secure.RequestSecureActivity;

import java.util.List;

/**
 * Shows a RecyclerView list of drivers, giving each its name, birth date and document text plus
 * edit and delete icons. Edit opens AddDriverActivity with the driver serialized into the intent,
 * for a result. Delete shows the host screen's loading state and sends a request through
 * SecureAPIClient. On success the host reloads itself, and on error it only ends loading. The host
 * RequestSecureActivity owns the loading and reload behavior, and the list is used as passed in.
 */
public class AdapterAddDriver extends RecyclerView.Adapter<AdapterAddDriver.ViewHolder> {

    /**
     * The caller's list, held without a copy, so changes made to it outside need a notify call
     * before the view shows them.
     */
    private List<AddDriverResponse> mDataSet;
    private Context mContext;
    private RequestSecureActivity mActivity;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewNome, textViewDataNascimento, textViewCpf;
        public ImageView imageViewEdit, imageViewDelete;

        public ViewHolder(View v) {
            super(v);
            textViewNome = (TextView) v.findViewById(R.id.textViewNome);
            textViewDataNascimento = (TextView) v.findViewById(R.id.textViewDataNascimento);
            textViewCpf = (TextView) v.findViewById(R.id.textViewCpf);
            imageViewEdit = (ImageView) v.findViewById(R.id.imageViewEdit);
            imageViewDelete = (ImageView) v.findViewById(R.id.imageViewDelete);
        }
    }

    public AdapterAddDriver(
                                                  RequestSecureActivity activity,
                                                  Context context,
                                                  List<AddDriverResponse> myDataset) {
        this.mActivity = activity;
        this.mDataSet = myDataset;
        this.mContext = context;
    }

    @Override
    public AdapterAddDriver.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cab_drivers, parent, false);
        AdapterAddDriver.ViewHolder vh = new AdapterAddDriver.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final AdapterAddDriver.ViewHolder holder, final int position) {

        if (!mDataSet.isEmpty()) {
            holder.textViewNome.setText(mDataSet.get(position).getNome());
            holder.textViewDataNascimento.setText(mDataSet.get(position).getDataNasc());
            holder.textViewCpf.setText(mDataSet.get(position).getDocumento());

            holder.imageViewEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateDriver(mDataSet.get(position));
                }
            });

            holder.imageViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.startLoading();
                    deleteDriver(mDataSet.get(position).getId());
                }
            });
        }
    }

    /**
     * Only the id travels in the request. The list is not edited here, because success reloads the
     * whole host activity.
     */
    public void deleteDriver(long pId) {
        DeleteDriverRequest deleteDriverRequest = new DeleteDriverRequest();
        deleteDriverRequest.setId(pId);
        SecureAPIClient.getInstance().deleteDriver(deleteDriverRequest, new ResultCallback<Void>() {
            @Override
            public void success(Void response) {
                mActivity.reloadActivity();
            }

            @Override
            public void error(final RestError error) {
                mActivity.endLoading();
            }
        });
    }

    /**
     * Starts the editor with request code 100, which the host's result handling must expect.
     */
    public void updateDriver(AddDriverResponse addDriverResponse) {
        Intent intent = new Intent(mActivity, AddDriverActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AddDriverActivity.BUNDLE_ADD_DRIVER, addDriverResponse);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, 100);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

}
