/*
 * Shows four game record lists, one GameRecordFragment per tab, in a pager with a row of four
 * clickable tabs above it. initView sets up the status bar and title, looks up the tab views,
 * builds the fragments and the pager adapter, and marks tab 0 selected; initData then attaches the
 * click handlers. Every tab click goes through initTab, which updates the selected styles and
 * lastTabPosition, and then moves the pager to lastTabPosition, so the tab index doubles as the
 * page index. initTab and the handlers use views that initView looks up, so they depend on it
 * having run first.
 */
package com.valsalio.didi.main.game.record;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.didi.message.R;
import com.valsalio.didi.base.BaseActivity;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.NoScrollViewPager;
import com.valsalio.didi.view.TitleBarView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class GameRecordActivity extends BaseActivity {


    private NoScrollViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();

    private TextView tvChallenge,//挑战记录
            tvBeChallenged,//被挑战记录
            tvIssueChallenge,//发起挑战记录
            tvIndividual;//个人记录

    private View viewLineChallenge,//挑战记录底部横线
            viewLineBeChallenged,//被挑战记录底部横线
            viewLineIssueChallenge,//发起挑战记录底部横线
            viewLineIndividual;//个人记录底部横线

    private LinearLayout llTab;
    private HorizontalScrollView hScrollView;
    /**
     * Index of the selected tab, or -1 before initView calls initTab(0). The click handlers
     * compare against it to ignore taps on the tab already shown, and read it back as the pager
     * item to show.
     */
    private int lastTabPosition = -1;


    @Override
    public void initView() {
        View view = findViewById(R.id.status_bar_view);
        // When SpUtil.getTheme() is true the status bar gets dark font; otherwise ImmersionBar's
        // defaults are used. Both branches tie the bar to status_bar_view.
        if (SpUtil.getTheme()) {
            ImmersionBar.with(this).statusBarView(view).statusBarDarkFont(true).init();
        } else {
            ImmersionBar.with(this).statusBarView(view).init();
        }
        TitleBarView tbvGameRecord = findViewById(com.valsalio.didi.R.id.tbv_game_record);
        tbvGameRecord.setTitle(this, true, getString(com.valsalio.didi.R.string.game_record), "");

        hScrollView = findViewById(com.valsalio.didi.R.id.h_scroll_view);
        llTab = findViewById(com.valsalio.didi.R.id.ll_tab);
        tvChallenge = findViewById(com.valsalio.didi.R.id.tv_challenge);
        viewLineChallenge = findViewById(com.valsalio.didi.R.id.view_line_challenge);
        tvBeChallenged = findViewById(com.valsalio.didi.R.id.tv_be_challenged);
        viewLineBeChallenged = findViewById(com.valsalio.didi.R.id.view_line_be_challenged);
        tvIssueChallenge = findViewById(com.valsalio.didi.R.id.tv_issue_challenge);
        viewLineIssueChallenge = findViewById(com.valsalio.didi.R.id.view_line_issue_challenge);
        tvIndividual = findViewById(com.valsalio.didi.R.id.tv_individual);
        viewLineIndividual = findViewById(com.valsalio.didi.R.id.view_line_individual);


        // The order here must match the tab indexes 0 to 3, because the page for a tab is looked
        // up by the same number that initTab receives, and the TAB_ constants passed as fragment
        // tags are also 0 to 3.
        fragments.add(GameRecordFragment.get(GameRecordFragment.TAB_CHALLENGE));
        fragments.add(GameRecordFragment.get(GameRecordFragment.TAB_BE_CHALLENGE));
        fragments.add(GameRecordFragment.get(GameRecordFragment.TAB_ISSUE_CHALLENGE));
        fragments.add(GameRecordFragment.get(GameRecordFragment.TAB_INDIVIDUAL));
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        viewPager = findViewById(R.id.view_pager);
        // With four fragments the limit is 3, so all pages stay attached once created and
        // switching tabs does not tear down a list that has already loaded.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(adapter);

        // Marks the first tab selected to match the pager's starting item 0, and sets
        // lastTabPosition to 0.
        initTab(0);
    }


    @Override
    public void initData() {
        super.initData();
        initEvent();
    }

    /**
     * Each of the four handlers follows the same order: return early if the tab is already
     * selected, call initTab so lastTabPosition holds the new index, optionally scroll the tab
     * strip, then move the pager to that index.
     */
    private void initEvent() {
        findViewById(com.valsalio.didi.R.id.ll_challenge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastTabPosition == 0) {
                    return;
                }
                initTab(0);
                viewPager.setCurrentItem(lastTabPosition);

            }
        });

        findViewById(com.valsalio.didi.R.id.ll_be_challenge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastTabPosition == 1) {
                    return;
                }
                initTab(1);
                // Returns the horizontal tab strip to its left edge when the second tab is chosen.
                hScrollView.scrollTo(0, 0);
                viewPager.setCurrentItem(lastTabPosition);
            }
        });

        findViewById(com.valsalio.didi.R.id.ll_issue_challenge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastTabPosition == 2) {
                    return;
                }
                initTab(2);
                // Scrolls the strip so that llTab's child at index 2 starts at the left edge; this
                // relies on llTab's children being in tab order. The first and fourth handlers
                // leave the scroll position as it is.
                int left = llTab.getChildAt(lastTabPosition).getLeft();
                hScrollView.scrollTo(left, 0);
                viewPager.setCurrentItem(lastTabPosition);
            }
        });

        findViewById(com.valsalio.didi.R.id.ll_individual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastTabPosition == 3) {
                    return;
                }
                initTab(3);
                viewPager.setCurrentItem(lastTabPosition);
            }
        });
    }

    /**
     * Clears every tab first so only one text and underline pair is selected afterwards. A
     * position outside 0 to 3 leaves no tab selected but is still stored in lastTabPosition.
     */
    private void initTab(int position) {
        clearTabStyle();
        if (position == GameRecordFragment.TAB_CHALLENGE) {
            tvChallenge.setSelected(true);
            viewLineChallenge.setSelected(true);
        } else if (position == GameRecordFragment.TAB_BE_CHALLENGE) {
            tvBeChallenged.setSelected(true);
            viewLineBeChallenged.setSelected(true);
        } else if (position == GameRecordFragment.TAB_ISSUE_CHALLENGE) {
            tvIssueChallenge.setSelected(true);
            viewLineIssueChallenge.setSelected(true);
        } else if (position == GameRecordFragment.TAB_INDIVIDUAL) {
            tvIndividual.setSelected(true);
            viewLineIndividual.setSelected(true);
        }
        lastTabPosition = position;
    }

    private void clearTabStyle() {
        tvChallenge.setSelected(false);
        viewLineChallenge.setSelected(false);

        tvBeChallenged.setSelected(false);
        viewLineBeChallenged.setSelected(false);


        tvIssueChallenge.setSelected(false);
        viewLineIssueChallenge.setSelected(false);

        tvIndividual.setSelected(false);
        viewLineIndividual.setSelected(false);

    }

    @Override
    public int getLayoutResId() {
        return com.valsalio.didi.R.layout.activity_game_record;

    }


}
