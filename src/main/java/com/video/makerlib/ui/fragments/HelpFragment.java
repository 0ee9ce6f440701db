/*
 * Shows one drawable resource in the fragment's image view. getInstance stores the resource id in
 * a field and also in the arguments bundle. onViewCreated reads the id back from the arguments
 * before setting the image, so a fragment the system rebuilds through the public no-argument
 * constructor still knows its picture.
 */
package com.video.makerlib.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.video.makerlib.R;

public class HelpFragment extends BaseFragment {

    ImageView imageView;
    int drawableId;
    public HelpFragment(){}
    
    /**
     * The pos value is used as a drawable resource id, not as a page index, and goes straight to
     * setImageResource.
     */
    public static HelpFragment getInstance(int pos){
        HelpFragment helpFragment = new HelpFragment();
        helpFragment.drawableId = pos;
        Bundle args = new Bundle();
        args.putInt("drawableId", pos);
        helpFragment.setArguments(args);
        return helpFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_help, container, false);
        imageView = layout.findViewById(R.id.image_vieww);
        return layout;
    }
    

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // If the arguments lack the key, the id already held in the field is kept as the
            // default.
            drawableId = getArguments().getInt("drawableId", drawableId);
        }
        imageView.setImageResource(drawableId);
    }


}
