/*
 * Shows the first guide picture that matches BaseActivity.defaultLanguage, with English for "en"
 * and any language not listed. The bitmap is decoded in onCreateView and released in
 * onDestroyView.
 */
package com.ixreno.meisen.aplay.fragment;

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

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.activity.BaseActivity;
import com.ixreno.meisen.aplay.utils.ImageUtils;

public class Guide_One extends Fragment {
    @BindView(R.id.guide_image_one)
    ImageView imageView;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.guide_one, container, false);
        ButterKnife.bind(this, v);
        FragmentActivity activity = getActivity();
        // Without an attached activity the image view stays empty.
        if (activity != null) {
            // defaultLanguage must be non-null; a switch on a null String throws
            // NullPointerException.
            switch (BaseActivity.defaultLanguage) {
                case "en":
                    imageView.setImageBitmap(ImageUtils.readBitmap(activity,R.drawable.guid1en));
                    break;
                case "zh":
                    imageView.setImageBitmap(ImageUtils.readBitmap(activity,R.drawable.guid1zh));
                    break;
                case "ru":
                    imageView.setImageBitmap(ImageUtils.readBitmap(activity,R.drawable.guid1ru));
                    break;
                default:
                    imageView.setImageBitmap(ImageUtils.readBitmap(activity,R.drawable.guid1en));
                    break;
            }
        }

        return v;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the bitmap loaded in onCreateView each time the view is torn down.
        ImageUtils.releaseImageDrawable(imageView);
    }
}
