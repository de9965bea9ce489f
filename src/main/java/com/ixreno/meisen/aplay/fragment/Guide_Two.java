/*
 * Shows the second guide page: it inflates the guide_two layout, binds its image view through
 * ButterKnife, and picks a language-specific drawable based on BaseActivity.defaultLanguage,
 * falling back to the English one. When the view is destroyed, the image view is handed to
 * ImageUtils so the drawable set here can be released.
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

public class Guide_Two extends Fragment {
    @BindView(R.id.guide_image_two)
    ImageView imageView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_two, container, false);
        ButterKnife.bind(this, view);
        // The bitmap is read with the host activity as its context, so no image is set while the
        // fragment is detached, though the view is still returned.
        if (getActivity() != null) {
            switch (BaseActivity.defaultLanguage) {
                case "zh":
                    imageView.setImageBitmap(ImageUtils.readBitmap(getActivity(),R.drawable.guid2zh));
                    break;
                case "en":
                    imageView.setImageBitmap(ImageUtils.readBitmap(getActivity(),R.drawable.guid2en));
                    break;
                case "ru":
                    imageView.setImageBitmap(ImageUtils.readBitmap(getActivity(),R.drawable.guid2ru));
                    break;
                    // Any other language code, such as "de", gets the English image, the same as
                    // "en".
                    default:
                        imageView.setImageBitmap(ImageUtils.readBitmap(getActivity(),R.drawable.guid2en));
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown, passing the image view that was filled in
        // onCreateView.
        ImageUtils.releaseImageDrawable(this.imageView);
    }
}
