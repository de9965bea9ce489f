/*
 * Shows the third guide picture that matches BaseActivity.defaultLanguage, using English for "en"
 * and any language not listed. The bitmap is decoded in onCreateView and freed in onDestroyView.
 */
package com.ixreno.meisen.aplay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreno.meisen.aplay.R;
import com.ixreno.meisen.aplay.activity.BaseActivity;
import com.ixreno.meisen.aplay.utils.ImageUtils;

public class Guide_Three extends Fragment {
    @BindView(R.id.guide_image_three)
    ImageView imageView;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.guide_three, container, false);
        ButterKnife.bind(this, v);


        // getActivity is checked once here and called again in each branch; when it is null, no
        // image is loaded.
        if (getActivity() != null) {
            // defaultLanguage must be non-null, since a switch on a null String throws
            // NullPointerException.
            switch (BaseActivity.defaultLanguage) {
                case "en":

                    imageView.setImageBitmap(ImageUtils.readBitmap(getActivity(),R.drawable.guid3en));
                    break;
                case "zh":
                    imageView.setImageBitmap(ImageUtils.readBitmap(getActivity(),R.drawable.guid3zh));
                    break;
                case "ru":
                    imageView.setImageBitmap(ImageUtils.readBitmap(getActivity(),R.drawable.guid3ru));
                    break;
                default:
                    imageView.setImageBitmap(ImageUtils.readBitmap(getActivity(),R.drawable.guid3en));
                    break;
            }
        }

        return v;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the bitmap loaded in onCreateView once the view is destroyed.
        ImageUtils.releaseImageDrawable(imageView);
    }
}
