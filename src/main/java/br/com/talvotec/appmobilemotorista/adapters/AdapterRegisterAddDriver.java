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
import br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterVehicleActivity;
import br.com.talvotec.appmobilemotorista.ui.secure.AddDriverActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Shows the drivers being added during vehicle registration in a RecyclerView, giving each its
 * name, birth date and document text plus edit and delete icons. Edit opens AddDriverActivity with
 * the driver serialized into the intent, for a result. Delete shows the host's loading state and
 * calls SecureAPIClient. On success RegisterVehicleActivity reloads, and on error it only ends
 * loading. The adapter never changes its list itself: the host reloads to pick up deletions and
 * handles edits in its own result callback.
 */
public class AdapterRegisterAddDriver extends RecyclerView.Adapter<AdapterRegisterAddDriver.ViewHolder> {

    private SimpleDateFormat dateFormatForDisplaying = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * The caller's list, held as passed in. Outside changes need a notify call before the view
     * reflects them.
     */
    private List<AddDriverResponse> mDataSet;
    private Context mContext;
    private RegisterVehicleActivity mActivity;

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

    public AdapterRegisterAddDriver(
            RegisterVehicleActivity activity,
            Context context,
            List<AddDriverResponse> myDataset) {
        this.mActivity = activity;
        this.mDataSet = myDataset;
        this.mContext = context;
    }

    @Override
    public AdapterRegisterAddDriver.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cab_drivers, parent, false);
        AdapterRegisterAddDriver.ViewHolder vh = new AdapterRegisterAddDriver.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final AdapterRegisterAddDriver.ViewHolder holder, final int position) {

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
     * Sends only the id. The adapter leaves its list as is and relies on the host reload to show
     * the deletion.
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
     * Uses request code 100, so RegisterVehicleActivity must handle that code to learn of the
     * edit.
     */
    public void updateDriver(AddDriverResponse addDriverResponse) {
        Intent intent = new Intent(mActivity, AddDriverActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AddDriverActivity.BUNDLE_ADD_DRIVER, addDriverResponse);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, 100);
    }

    /**
     * Uses the live size of the shared list, so adding or removing entries without notifying can
     * make the count and the bound rows disagree.
     */
    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

}
