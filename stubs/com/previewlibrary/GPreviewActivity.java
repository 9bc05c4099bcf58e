// Stand-in for ImagePreview 2 GPreviewActivity (not served here): pages through the pictures (one
// PreviewFragment each, loaded by the app's IZoomMediaLoader) with a "n/N" indicator; a tap on a single picture
// (single fling) closes the screen.
package com.previewlibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.view.PreviewFragment;

import java.util.ArrayList;

public class GPreviewActivity extends FragmentActivity {
    static final String KEY_DATA = "imagePaths";
    static final String KEY_INDEX = "position";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_FULLSCREEN = "isFullscreen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(KEY_FULLSCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Pictures arrive here as plain strings, whereas the library passes IThumbViewInfo
        // parcelables under this key and animates each picture in from its thumbnail bounds.
        final ArrayList<String> data = getIntent().getStringArrayListExtra(KEY_DATA);
        final ArrayList<String> items = data != null ? data : new ArrayList<>();
        final boolean singleFling = getIntent().getBooleanExtra(KEY_SINGLE_FLING, false);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indicator, lp);
        setContentView(root);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return PreviewFragment.newInstance(items.get(position), singleFling);
            }

            @Override
            public int getCount() {
                return items.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only a number indicator exists here, whereas the library can also show dots.
                indicator.setText((position + 1) + "/" + items.size());
            }
        });
        int index = Math.max(0, Math.min(getIntent().getIntExtra(KEY_INDEX, 0), items.size() - 1));
        pager.setCurrentItem(index, false);
        indicator.setText(items.isEmpty() ? "" : (index + 1) + "/" + items.size());
        indicator.setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
    }
}
