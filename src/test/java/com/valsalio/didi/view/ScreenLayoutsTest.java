/*
 * Inflates each layout in LISTS with one set-up activity's context, measures it exactly at 1080 by
 * 1920 and lays it out. It then reads the room given to the named scrolling view. Layouts whose
 * view got no room are collected by entry name, and one final assertEquals against an empty string
 * reports all of them together instead of stopping at the first. The activity only supplies the
 * inflater, theme and resources, and it is destroyed in finally.
 */
package com.valsalio.didi.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsalio.didi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Each screen, laid out at 1080x1920 px as a phone does, leaves its list, pager or web view room below the
 * views before it (an index bar, a shimmer, a tab segment, a progress bar or a banner took all the height).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutsTest {

    /**
     * Pairs of {layout, id of the list, pager or scroll view that needs height}. An id missing
     * from its layout makes findViewById return null and the test throw.
     */
    private static final int[][] LISTS = {
            {R.layout.activity_contact_list, R.id.listview}, {R.layout.activity_group_chat_add_friends, R.id.listview},
            {R.layout.activity_group_chat_choose_friends, R.id.listview}, {R.layout.activity_group_chat_friends_list, R.id.listview},
            {R.layout.fragment_contact_list, R.id.listview},
            {R.layout.activity_blog_robot_detail, R.id.user_blog_list}, {R.layout.activity_blog_user_detail_new, R.id.user_blog_list},
            {R.layout.activity_buy_vip, R.id.scroll}, {R.layout.activity_my_badges, R.id.contentViewPager},
            {R.layout.activity_my_badges_new, R.id.no_get_badges_list}, {R.layout.activity_new_invite_event, R.id.rv_reward_surplus},
            {R.layout.activity_opened_red_packet, R.id.rv_full_red_record}, {R.layout.activity_other_badges, R.id.my_badges_list},
            {R.layout.dialog_to_app_share_layout, R.id.grid_view}, {R.layout.dialog_to_forward_layout, R.id.grid_view},
            {R.layout.fragment_buy_vip, R.id.vip_list}, {R.layout.fragment_drawer_layout, R.id.drawer_recyclerView},
            {R.layout.activity_assets_detail, R.id.contentViewPager}, {R.layout.activity_assets_select_friend_or_address, R.id.contentViewPager},
            {R.layout.activity_assets_transfer_record, R.id.contentViewPager}, {R.layout.activity_blog_search, R.id.contentViewPager},
            {R.layout.activity_search_assets_coin, R.id.contentViewPager}, {R.layout.activity_vip_and_number, R.id.contentViewPager},
            {R.layout.dialog_safe_setting, R.id.contentViewPager}, {R.layout.activity_detail_exchange, R.id.rv_list},
            {R.layout.fragment_di_add, R.id.contentViewPager}, {R.layout.fragment_di_add_currency_trading, R.id.refresh_layout},
            {R.layout.fragment_game, R.id.rv_never_tired_playing}, {R.layout.new_fragment_di_add, R.id.contentViewPager},
            {R.layout.new_fragment_center_add, R.id.contentViewPager}, {R.layout.fragment_opinion, R.id.contentViewPager}};

    @Test
    public void listsGetTheHeightBelowTheViewsBeforeThem() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        StringBuilder squeezed = new StringBuilder();
        try {
            for (int[] screen : LISTS) {
                // With a null parent, the root's own layout params are dropped; the exact measure
                // specs below fix its size.
                View root = LayoutInflater.from(controller.get()).inflate(screen[0], null);
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                // Layout must follow measure so that getTop and getHeight hold real values.
                root.layout(0, 0, 1080, 1920);
                View list = root.findViewById(screen[1]);
                // A list that wraps its items (a dialog's grid) has none here: the room below the views before it counts.
                int room = list.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT ? 1920 - list.getTop() : list.getHeight();
                // Entry names are appended with a trailing space, so a failure message lists every
                // squeezed layout, for instance ending in a space.
                if (room <= 0) squeezed.append(controller.get().getResources().getResourceEntryName(screen[0])).append(' ');
            }
            assertEquals("", squeezed.toString());
        } finally {
            controller.destroy();
        }
    }
}
