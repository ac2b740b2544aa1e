/*
 * Shows the comment thread of one support ticket and lets the signed-in user post a reply.
 * onCreate reads the "requestId" extra, starts an asynchronous comment fetch through
 * TicketAPIClient, and attaches a MyTicketsDetailAdapter to the RecyclerView; the fetch callback
 * later fills that adapter. Tapping the send text builds a TicketUpdate from the current Global
 * user and the typed comment, then posts it and closes the screen once any HTTP response arrives.
 * Both network calls show a blocking progress dialog and, on error, share one dialog whose retry
 * button reloads the comments.
 */
package br.com.talvotec.appmobilemotorista.ui.zendesk;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.models.TicketComments;
import br.com.talvotec.appmobilemotorista.models.TicketUpdate;
import br.com.talvotec.appmobilemotorista.models.TicketUser;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.TicketAPIClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTicketsDetailActivity extends TalvotecActivity {

    private Toolbar mToolbar;
    private TextView mTextViewSend;
    private EditText mEditTextComment;
    private RecyclerView mRecyclerView;
    /**
     * Stays 0 when the extra is missing; in that case no comments are loaded, but updateTicket
     * still sends whatever value is here.
     */
    private Long ticketId = 0L;
    private MyTicketsDetailAdapter adapter;

    public MyTicketsDetailActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tickets_detail);
        configControls();
        setupActionBar();
        configClick();
        // getExtras can be null when the launching intent carries no extras, hence the outer
        // check.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.containsKey("requestId")) {
                ticketId = args.getLong("requestId");
                // The result is applied to adapter inside the callback, so the adapter created
                // just below must exist before that callback runs.
                loadCommentsById();
            }
        }
        adapter = new MyTicketsDetailAdapter();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    private void configControls() {
        mToolbar = (Toolbar) findViewById(R.id.toolbarDefault);
        mTextViewSend = (TextView) findViewById(R.id.textViewSend);
        mEditTextComment = (EditText) findViewById(R.id.editTextComment);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewTicket);
    }

    protected void setupActionBar() {
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle("Ticket");
        }
        // The toolbar is recolored only for the Busy status; every other status keeps the layout's
        // color.
        if (Status.getCurrent() == Status.Busy) {
            mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.busy_color));
        }
    }

    private void configClick() {
        mTextViewSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTicket();
            }
        });
    }

    private void loadCommentsById() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando");
        // Outside taps cannot close the dialog, but the back key still can, since the dialog stays
        // cancelable.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        TicketAPIClient.getInstance().getCommentsById(ticketId, new Callback<TicketComments>() {
            @Override
            public void onResponse(Call<TicketComments> call, Response<TicketComments> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    TicketComments ticketComments = response.body();
                    // A null body becomes a null list, which the adapter's item count treats as
                    // zero rows.
                    adapter.setComments(ticketComments != null ? ticketComments.getTicketComments() : null);
                    adapter.notifyDataSetChanged();
                } else {
                    showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<TicketComments> call, Throwable t) {
                progressDialog.dismiss();
                showErrorDialog();
            }
        });
    }

    private void updateTicket() {
        // Assumes a current user is set; its id, name and email identify the author of the
        // comment.
        User user = Global.getInstance().getCurrentUser();
        String name = user.getName();
        long userId = user.getUserId();
        String email = user.getEmail();
        TicketUser ticketUser = new TicketUser();
        TicketUpdate update = new TicketUpdate();
        ticketUser.setId(userId);
        ticketUser.setEmail(email);
        ticketUser.setName(name);
        update.setUser(ticketUser);
        update.setId(ticketId);
        // The text is sent as typed, so an empty field posts an empty comment.
        update.setComment(mEditTextComment.getText().toString());

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Atualizando");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        TicketAPIClient.getInstance().updateTicket(update, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                progressDialog.dismiss();
                // Closes the screen on every response, including non-2xx status codes; only
                // transport failures reach the error dialog.
                finish();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                progressDialog.dismiss();
                showErrorDialog();
            }
        });
    }

    private void showErrorDialog() {
        // Skips the dialog while the activity is closing, because showing a window on a finishing
        // activity can fail.
        if (!isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(MyTicketsDetailActivity.this, R.style.AlertDialogTheme);
            // The dialog cannot be dismissed without a choice: cancel closes the screen, retry
            // keeps it open.
            alert.setCancelable(false);
            alert.setTitle("Houve um erro ao carregar os dados.").setMessage(null);
            alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });

            alert.setPositiveButton("Tentar novamente", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Retry always reloads the comments, even when the dialog was opened by a
                    // failed update.
                    loadCommentsById();
                }
            });

            alert.create().show();
        }
    }

    @Override
    public Class<?> getService() {
        return null;
    }
}
