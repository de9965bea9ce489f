/*
 * Shows one guide picture that matches BaseActivity.defaultLanguage, with a button that opens
 * MainActivity. The bitmap is decoded in onCreateView and released in onDestroyView, so each new
 * view decodes it again.
 */
package com.ixreno.meisen.aplay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.activity.BaseActivity;
import com.ixreno.meisen.aplay.activity.MainActivity;
import com.ixreno.meisen.aplay.utils.ImageUtils;

public class Guide_Four extends Fragment {
    @BindView(R.id.guide_image_four)
    ImageView imageView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guide_four, container, false);
        ButterKnife.bind(this, v);
        FragmentActivity activity = getActivity();
        // Without an attached activity the image view is left empty.
        if (activity != null) {
            // "en" and any language not listed both show the English picture. defaultLanguage must
            // be non-null, because a switch on a null String throws NullPointerException.
            switch (BaseActivity.defaultLanguage) {
                case "en":
                    imageView.setImageBitmap(ImageUtils.readBitmap(activity,R.drawable.guid4en));
                    break;
                case "zh":
                    imageView.setImageBitmap(ImageUtils.readBitmap(activity,R.drawable.guid4zh));
                    break;
                case "ru":
                    imageView.setImageBitmap(ImageUtils.readBitmap(activity,R.drawable.guid4ru));
                    break;
                default:
                    imageView.setImageBitmap(ImageUtils.readBitmap(activity,R.drawable.guid4en));
                    break;
            }
        }

        return v;
    }
    /**
     * Called through the click listener set in Guide_Four_ViewBinding; it starts MainActivity but
     * leaves the current activity open, and does nothing when the fragment is detached.
     */
    @OnClick(R.id.gomain_button)
    public void goMainButtonClick(View v){
        FragmentActivity activity = getActivity();
        if (activity!=null){
            Intent intent = new Intent();
            intent.setClass(activity, MainActivity.class);
            startActivity(intent);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bitmap loaded in onCreateView after the view is destroyed.
        ImageUtils.releaseImageDrawable(imageView);
    }
}
