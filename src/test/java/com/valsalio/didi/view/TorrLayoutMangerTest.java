/*
 * Lays a RecyclerView using TorrLayoutManger out at a fixed 1080×690 size under Robolectric and
 * checks that two items give two child tiles. It then empties the backing list, notifies the
 * adapter and lays out again, expecting no children. The adapter reads its count straight from the
 * shared list, so clearing the list before notifyDataSetChanged is what makes the second pass see
 * zero items.
 */
package com.valsalio.didi.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tile grid of up to four pictures follows its adapter's items. */
@RunWith(RobolectricTestRunner.class)
public class TorrLayoutMangerTest {

    @Test
    public void emptiedAdapterLeavesNoTiles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Copied into a mutable ArrayList because a list from Arrays.asList alone would throw on
        // the clear() below.
        List<String> pictures = new ArrayList<>(Arrays.asList("a.png", "b.png"));
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new TorrLayoutManger());
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new RoundedImageView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return pictures.size();
            }
        });
        layOut(grid);
        assertEquals(2, grid.getChildCount());

        pictures.clear();
        grid.getAdapter().notifyDataSetChanged();
        layOut(grid);
        assertEquals("the tiles of the emptied list are still shown", 0, grid.getChildCount());
    }

    private static void layOut(View view) {
        // A view gets its children only from an exact measure followed by layout, so both calls
        // are needed before any child count is read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(690, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 690);
    }
}
