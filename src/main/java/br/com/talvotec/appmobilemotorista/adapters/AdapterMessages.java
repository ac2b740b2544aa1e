package br.com.talvotec.appmobilemotorista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.models.NotificationMessage;

import java.util.ArrayList;

/**
 * Backs a ListView of notification messages held in its own list, starting empty. Callers fill it
 * with add and empty it with clear. Each row shows a message's date, title and description and
 * carries the message as its view tag, so the shared click listener can tell which message was
 * tapped.
 */
public class AdapterMessages
        extends BaseAdapter
{
    private final Context ctx;
    private final ArrayList<NotificationMessage> notificationMessages;
    private final View.OnClickListener onItemClick;
    public AdapterMessages(Context ctx, View.OnClickListener click)
    {
        this.ctx = ctx;
        this.notificationMessages = new ArrayList<>();
        this.onItemClick = click;
    }

    @Override
    public int getCount()
    {
        return this.notificationMessages.size();
    }
    @Override
    public NotificationMessage getItem(int position)
    {
        // Returns null for any position outside 0 to count minus one, rather than throwing.
        return ((position < 0) || (position >= this.getCount())) ? null : this.notificationMessages.get(position);
    }
    @Override
    public long getItemId(int position)
    {
        NotificationMessage notificationMessage = this.getItem(position);
        // -1 stands for an out-of-range position.
        return notificationMessage != null ? notificationMessage.getId() : -1L;
    }

    /**
     * Does not notify the view, so callers must call notifyDataSetChanged after adding.
     */
    public void add(NotificationMessage notificationMessage)
    {
        this.notificationMessages.add(notificationMessage);
    }

    public void clear()
    {
        this.notificationMessages.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        // Fonts are applied only when a row is first inflated, and recycled rows keep them.
        // Inflating with a null parent ignores the layout's root layout parameters.
        if (convertView == null)
        {
            LayoutInflater inf = LayoutInflater.from(this.ctx);
            convertView = inf.inflate(R.layout.fragment_messages_row, null);

            BLLUtil.loadFonts(convertView);
        }

        NotificationMessage message = this.getItem(position);

        TextView txtWhen = convertView.findViewById(R.id.txtWhen);
        txtWhen.setText(BLLUtil.formatToLongDateTimeHHmm(message.getDate()));

        TextView txtContent = convertView.findViewById(R.id.txtContent);
        txtContent.setText(message.getTitle());

        TextView txtDescription = convertView.findViewById(R.id.textViewDescription);
        txtDescription.setText(message.getDescription());

        // The tag is what the click listener reads to get the tapped message.
        convertView.setTag(message);
        convertView.setOnClickListener(this.onItemClick);

        return convertView;
    }
}
