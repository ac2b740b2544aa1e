/*
 * Puts the map view inside a TalvotecMapWrapperLayout so touches on the map can reach a listener,
 * while getView keeps returning the inner map view rather than the wrapper.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

// Wraps the map view in a layout that can report touches on the map.
public class CustomMapFragment extends SupportMapFragment {
    private View mOriginalView;
    private TalvotecMapWrapperLayout mTalvotecMapWrapperLayout;
    /**
     * Only stored and returned here; callers set and read it themselves.
     */
    private boolean dragging = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mOriginalView = super.onCreateView(inflater, parent, savedInstanceState);
        mTalvotecMapWrapperLayout = new TalvotecMapWrapperLayout(getActivity());
        mTalvotecMapWrapperLayout.addView(mOriginalView);

        return mTalvotecMapWrapperLayout;
    }

    @Override
    public View getView() {
        return mOriginalView;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * Must be called after onCreateView, because the wrapper is created there and is null before.
     */
    public void setOnMapTouchListener(final TalvotecMapWrapperLayout.OnMapTouchListener onMapTouchListener){
        mTalvotecMapWrapperLayout.setOnMapTouchListener(onMapTouchListener);
    }

}
