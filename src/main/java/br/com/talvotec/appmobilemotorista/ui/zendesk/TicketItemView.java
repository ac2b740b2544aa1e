/*
 * Row view for one Zendesk request: bind puts the description in the title and fills the status
 * line, then returns the view for chaining. A status of "solved", in any letter case, shows a
 * fixed label with the lighter title color; any other status shows "Aberto" followed by the
 * creation date as day/month/year in the darker color.
 */
package br.com.talvotec.appmobilemotorista.ui.zendesk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;

import com.zendesk.sdk.model.request.Request;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TicketItemView extends RelativeLayout {

    /**
     * These must point at the child TextViews before bind is called, since neither constructor
     * assigns them.
     */
    protected TextView title;
    protected TextView status;

    public TicketItemView(Context context) {
        super(context);
    }

    public TicketItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TicketItemView bind(Request request) {
        title.setText(request.getDescription());
        buildStatus(request);
        return this;
    }

    private void buildStatus(Request request) {
        if ("solved".equalsIgnoreCase(request.getStatus())) {
            status.setText("Resolvido");
            title.setTextColor(getResources().getColor(R.color.gray_half));
        } else {
            status.setText(String.format("Aberto %s", buildDate(request.getCreatedAt())));
            title.setTextColor(getResources().getColor(R.color.gray_dark));
        }
    }

    @SuppressWarnings("SimpleDateFormat")
    private String buildDate(final Date date) {
        // Any failure leaves this empty, so a null date yields the status text "Aberto " with a
        // trailing space.
        String dataFormatada = "";
        try {
            // A new formatter on each call, using the default locale and time zone; for example,
            // day 5 of month 3 renders with two-digit day and month and a four-digit year.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            dataFormatada = format.format(date);

        } catch (Exception ex) {
        }

        return dataFormatada;
    }
}
