/*
 * Provides an abstract fragment that shows DTOObject items in a ListView, with an optional button,
 * header, empty overlay and retry overlay found by the resource IDs given to the constructor.
 * onCreateView wires these views and builds a fresh Adapter, which stores the items and asks the
 * subclass to fill each row through getView(T, View, int). onAttach starts the first load through
 * onClickRetry. Subclasses call onFail to slide the retry overlay in, and tapping that overlay
 * retries and slides it out.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.models.DTOObject;

import java.util.ArrayList;
import java.util.Objects;

public abstract class TalvotecListViewFragment<T extends DTOObject> extends TalvotecFragment
{
    /**
     * Resource IDs are read in onCreateView, so changing one later has no effect until the view is
     * recreated, except rowLay, which Adapter.getView reads for each newly inflated row.
     */
    private int fragLay;
    private int btnId;
    private int listId;
    private int headLay;
    private int rowLay;
    private int emptyOverlay;
    private int retryOverlay;

    private Adapter<T> adp;
    private View layRetry;
    private View layEmpty;
    private View head;
    private ListView lstView;
    private TextView btn;

    protected int getFragLayId() { return this.fragLay; }
    protected void setFragLayId(int fragLay) { this.fragLay = fragLay; }

    protected int getBtnId() { return this.btnId; }
    protected void setBtnId(int btnId) { this.btnId = btnId; }

    protected int getListId() { return this.listId; }
    protected void setListId(int listId) { this.listId = listId; }

    protected int getHeadLayId() { return this.headLay; }
    protected void setHeadLayId(int headLay) { this.headLay = headLay; }

    protected int getRowLayId() { return this.rowLay; }
    protected void setRowLayId(int rowLay) { this.rowLay = rowLay; }

    protected int getEmptyOverlayId() { return this.emptyOverlay; }
    protected void setEmptyOverlayId(int emptyOverlay) { this.emptyOverlay = emptyOverlay; }
    public View getEmptyOverlay() { return this.layEmpty; }

    protected int getRetryOverlayId() { return this.retryOverlay; }
    protected void setRetryOverlayId(int retryOverlay) { this.retryOverlay = retryOverlay; }
    public View getRetryOverlay() { return this.layRetry; }

    public ListView getListView() { return this.lstView; }
    public Adapter<T> getAdapter() { return this.adp; }
    public TextView getButton() { return this.btn; }
    public View getHead() { return this.head; }

    public TalvotecListViewFragment(int fragLay, int btnId, int listId, int headLay, int rowLay, int emptyOverlay, int retryOverlay)
    {
        this.fragLay = fragLay;
        this.btnId = btnId;
        this.listId = listId;
        this.headLay = headLay;
        this.rowLay = rowLay;
        this.emptyOverlay = emptyOverlay;
        this.retryOverlay = retryOverlay;
    }

    private View.OnClickListener onClickButton = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onClickButton();
        }
    };

    /**
     * The subclass retry runs first, and then the overlay slides out.
     */
    private View.OnClickListener onClickRetry = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onClickRetry();

            hideRetry();
        }
    };

    public abstract View getView(T i, View v, int p);
    public abstract void onClickButton();
    public abstract void onClickRetry();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(this.fragLay, null);
        
        // Fonts for retryOverlay and fragLay
        BLLUtil.loadFonts(v);

        this.layEmpty = v.findViewById(this.emptyOverlay);

        // The retry overlay starts hidden and acts as its own retry button. When it is absent, the
        // fragment simply has no retry UI.
        this.layRetry = v.findViewById(this.retryOverlay);
        if (this.layRetry != null)
        {
            this.layRetry.setOnClickListener(this.onClickRetry);
            this.layRetry.setVisibility(View.GONE);
        }

        this.btn = (TextView)v.findViewById(this.btnId);
        if(this.btn != null)
            this.btn.setOnClickListener(this.onClickButton);

        // The list is the only mandatory view. A wrong listId throws a NullPointerException with
        // this message here rather than failing later inside the adapter.
        this.lstView = Objects.requireNonNull((ListView)v.findViewById(this.listId),
                "ListView cannot be null in TalvotecListViewFragment, verify informed ID");
        
        // A header is added only for a positive layout ID, and it is attached before setAdapter
        // below.
        if (this.headLay > 0)
        {
            this.head = inflater.inflate(this.headLay, null);

            // Font for head
            BLLUtil.loadFonts(this.head);

            this.lstView.addHeaderView(this.head);
        }

        // A new adapter is built each time the view is created, so items held by an earlier
        // adapter are not carried over.
        this.adp = new Adapter<>(this);
        this.lstView.setAdapter(this.adp);

        return v;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // On first attach this runs before onCreateView, so the subclass hook cannot rely on the
        // views existing yet.
        this.onClickRetry();
    }

    /**
     * This needs both the overlay and an attached activity, because the animation is loaded from
     * its context. Otherwise it does nothing.
     */
    public void hideRetry()
    {
        if (this.layRetry == null)
            return;

        if (this.getActivity() != null)
        {
            Animation slideDown =  AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(),
                    R.anim.transition_up_out);

            this.layRetry.startAnimation(slideDown);
            this.layRetry.setVisibility(View.GONE);
        }
    }

    public void onFail()
    {
        if (this.layRetry == null)
            return;

        if (this.getActivity() != null)
        {
            // The overlay is made VISIBLE before the slide-in animation starts, so the animation
            // has a visible view to draw.
            this.layRetry.setVisibility(View.VISIBLE);

            Animation slideUp =  AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(),
                    R.anim.transition_down_in);

            this.layRetry.startAnimation(slideUp);
        }
    }

    /**
     * Items are kept in insertion order. Each change calls notifyDataSetChanged, which makes the
     * ListView query getCount again and so refreshes the empty-state visibility.
     */
    public static class Adapter<T extends DTOObject> extends BaseAdapter
    {
        private TalvotecListViewFragment<T> owner;
        private ArrayList<T> items;

        public Adapter(TalvotecListViewFragment<T> owner)
        {
            this.owner = owner;

            this.items = new ArrayList<T>();
        }

        @Override
        public int getCount()
        {
            // Every count query has a side effect. With no items, the list and button become GONE
            // and the empty overlay VISIBLE, and the reverse happens once any item exists.
            // getListView() is dereferenced unchecked, so onCreateView must already have run.
            if (this.items.size() == 0)
            {
                this.owner.getListView().setVisibility(View.GONE);
                if(this.owner.getButton() != null)
                    this.owner.getButton().setVisibility(View.GONE);
                if (this.owner.getEmptyOverlay() != null)
                    this.owner.getEmptyOverlay().setVisibility(View.VISIBLE);
            }
            else
            {
                this.owner.getListView().setVisibility(View.VISIBLE);
                if(this.owner.getButton() != null)
                    this.owner.getButton().setVisibility(View.VISIBLE);
                if (this.owner.getEmptyOverlay() != null)
                    this.owner.getEmptyOverlay().setVisibility(View.GONE);
            }

            return this.items.size();
        }

        @Override
        public T getItem(int position)
        {
            // Out-of-range positions return null instead of throwing. For example, with 3 items,
            // position 3 or -1 gives null. Because it calls getCount, it also reapplies the
            // visibility switch.
            return (position >= 0 && position < this.getCount() ? this.items.get(position) : null);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        public void add(T object)
        {
            if (this.items.add(object))
                this.notifyDataSetChanged();
        }

        public void add(T object, int index)
        {
            // ArrayList throws IndexOutOfBoundsException unless 0 <= index <= size.
            this.items.add(index, object);

            this.notifyDataSetChanged();
        }

        public void add(ArrayList<T> objects)
        {
            if (this.items.addAll(objects))
                this.notifyDataSetChanged();
        }

        public void remove(int index)
        {
            if (index >= 0 && index < this.items.size())
            {
                this.items.remove(index);
                this.notifyDataSetChanged();
            }
        }

        public void removeItem(T object)
        {
            // Only the first item equal by equals() is removed. An absent item leaves the list
            // unchanged and sends no notification.
            if (this.items.remove(object))
                this.notifyDataSetChanged();
        }

        public void clear()
        {
            this.items.clear();

            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View v, ViewGroup parent)
        {
            // A row is inflated only when there is no recycled view and the fragment is attached.
            // When detached, a null view is passed to the subclass.
            if (v == null)
            {
                if (this.owner.getActivity() != null)
                {
                    v = LayoutInflater.from(this.owner.getActivity().getApplicationContext()).inflate(this.owner.rowLay, null);
                    
                    // Fonts for rowLay
                    BLLUtil.loadFonts(v);
                }
            }
            return this.owner.getView(this.getItem(position), v, position);
        }
    }
}
