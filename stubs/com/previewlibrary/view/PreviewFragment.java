// Stand-in for ImagePreview 2's picture page (not served here): shows one picture through the app's
// IZoomMediaLoader.
package com.previewlibrary.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class PreviewFragment extends Fragment {
    private static final String KEY_URL = "url";
    private static final String KEY_CLOSE_ON_TAP = "closeOnTap";

    public static PreviewFragment newInstance(String url, boolean closeOnTap) {
        PreviewFragment f = new PreviewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putBoolean(KEY_CLOSE_ON_TAP, closeOnTap);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain ImageView with fit-centre scaling, so this stub page cannot pinch-zoom, unlike
        // the library's zoomable preview image.
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> {
            if (requireArguments().getBoolean(KEY_CLOSE_ON_TAP) && getActivity() != null) getActivity().finish();
        });
        String url = requireArguments().getString(KEY_URL);
        ZoomMediaLoader.getInstance().getLoader().displayImage(this, url, image, new MySimpleTarget() {
            @Override
            public void onResourceReady() {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (errorDrawable != null) image.setImageDrawable(errorDrawable);
            }
        });
        return image;
    }

    @Override
    public void onStop() {
        super.onStop();
        ZoomMediaLoader.getInstance().getLoader().onStop(this);
    }
}
