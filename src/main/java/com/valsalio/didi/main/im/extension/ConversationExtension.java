/*
 * Builds a ViewPager of GridLayout pages from the extension entries for a conversation, and
 * dispatches taps and screen results to them. bind must run first. It releases the previous
 * entries, fetches the new ones, sorts them by priority and binds each with its position, which
 * ConversationExt folds into its request codes. A tap finds the entry's annotated methods by
 * reflection and calls the chosen one with the tapped view and the conversation. onActivityResult
 * decodes a request code back into that position.
 */
package com.valsalio.didi.main.im.extension;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valsalio.didi.main.im.ConversationInputPanel;
import com.valsalio.didi.main.im.annotation.ExtContextMenuItem;
import com.valsalio.didi.main.im.message.MessageViewModel;
import com.valsalio.didi.main.im.message.extension.ConversationExtManager;
import com.valsalio.didi.main.im.message.extension.ImageExt;
import com.valsalio.didi.model.Conversation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The "more" panel of the chat input: pages of the extensions that apply to the conversation,
 * eight to a page. Tapping an entry runs its @ExtContextMenuItem method (or offers a choice when it
 * has several); screen results started by an entry are routed back to it.
 */
public class ConversationExtension {
    private static final String TAG = "ConversationExtension";
    /**
     * Four columns; with eight entries per page, a full page has two rows.
     */
    private static final int COLUMNS = 4;
    private static final int PER_PAGE = 8;

    private final Fragment fragment;
    private final ConversationInputPanel inputPanel;
    private final ViewPager viewPager;
    /**
     * Sorted by priority after bind; an entry's index in this list is the index it was bound with.
     */
    private final List<ConversationExt> exts = new ArrayList<>();
    private Conversation conversation;

    public ConversationExtension(Fragment fragment, ConversationInputPanel inputPanel, ViewPager viewPager) {
        this.fragment = fragment;
        this.inputPanel = inputPanel;
        this.viewPager = viewPager;
    }

    /** Shows the extensions that apply to the conversation. */
    public void bind(MessageViewModel messageViewModel, Conversation conversation) {
        this.conversation = conversation;
        // The old entries drop their references to the fragment, activity and view model before
        // the list is replaced.
        for (ConversationExt ext : exts) {
            ext.onDestroy();
        }
        exts.clear();
        exts.addAll(ConversationExtManager.getInstance(messageViewModel).getConversationExts(conversation));
        // Ascending priority, so 1 comes before 5; Collections.sort is stable, so equal priorities
        // keep the manager's order.
        Collections.sort(exts, (a, b) -> a.priority() - b.priority());
        for (int i = 0; i < exts.size(); i++) {
            // Index i is what the entry encodes into its request codes, so it must match the
            // entry's place in exts.
            exts.get(i).onBind(fragment, messageViewModel, conversation, this, i);
        }
        // A new adapter rebuilds every page from the new list.
        viewPager.setAdapter(new ExtPagerAdapter());
    }

    public int getExtsNum() {
        return exts.size();
    }

    /** Back to the first page. */
    public void reset() {
        // With no adapter or no entries there is no page 0 to move to.
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
            viewPager.setCurrentItem(0, false);
        }
    }

    public void onDestroy() {
        for (ConversationExt ext : exts) {
            ext.onDestroy();
        }
        exts.clear();
    }

    /** Gives a screen result to the entry that started the screen; false when none did. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reverses ((index + 1) << 7) + code. Entry 2 starting code 5 sends 389; 389 >> 7 = 3
        // gives index 2 and 389 & 0x7f gives 5. Codes below 128 give index -1 and return false.
        int index = (requestCode >> 7) - 1;
        if (index < 0 || index >= exts.size()) {
            return false;
        }
        exts.get(index).onActivityResult(requestCode & 0x7f, resultCode, data);
        return true;
    }

    /** Gives the gallery picker's result, which the activity receives under code 188, to the gallery entry. */
    public void onGalleryResult(int resultCode, Intent data) {
        // Every ImageExt in the list receives the fixed code 188 instead of an encoded one.
        for (ConversationExt ext : exts) {
            if (ext instanceof ImageExt) ext.onActivityResult(188, resultCode, data);
        }
    }

    private void onExtClick(ConversationExt ext, View view) {
        List<Method> methods = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (Method method : ext.getClass().getDeclaredMethods()) {
            ExtContextMenuItem item = method.getAnnotation(ExtContextMenuItem.class);
            if (item != null) {
                // Allows private and package-private methods to be invoked.
                method.setAccessible(true);
                methods.add(method);
                titles.add(item.title());
            }
        }
        if (methods.isEmpty()) {
            return;
        }
        if (methods.size() == 1) {
            invoke(ext, methods.get(0), view);
            return;
        }
        new AlertDialog.Builder(view.getContext())
                .setItems(titles.toArray(new String[0]), (dialog, which) -> invoke(ext, methods.get(which), view))
                .show();
    }

    private void invoke(ConversationExt ext, Method method, View view) {
        try {
            // The method must take the tapped View and the Conversation, in that order. An
            // exception thrown inside it arrives wrapped in InvocationTargetException and is only
            // logged.
            method.invoke(ext, view, conversation);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "extension " + ext.getClass().getSimpleName(), e);
        }
    }

    private class ExtPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Ceiling division: 9 entries give 2 pages and 0 entries give none.
            return (exts.size() + PER_PAGE - 1) / PER_PAGE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Context context = container.getContext();
            GridLayout page = new GridLayout(context);
            page.setColumnCount(COLUMNS);
            // Page 1 holds entries 8 to 15, cut short at the end of the list.
            int from = position * PER_PAGE;
            int to = Math.min(exts.size(), from + PER_PAGE);
            for (int i = from; i < to; i++) {
                page.addView(itemView(context, exts.get(i)), cellParams());
            }
            // The page itself is the key object, which isViewFromObject compares by identity.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        private GridLayout.LayoutParams cellParams() {
            // Weight 1 in both directions together with zero width makes the four columns share
            // the width equally.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            return params;
        }

        private View itemView(Context context, ConversationExt ext) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            int padding = dp(context, 10);
            item.setPadding(0, padding, 0, padding);
            ImageView icon = new ImageView(context);
            icon.setImageResource(ext.iconResId());
            item.addView(icon, new LinearLayout.LayoutParams(dp(context, 56), dp(context, 56)));
            TextView title = new TextView(context);
            title.setText(ext.title(context));
            title.setGravity(Gravity.CENTER);
            item.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            item.setOnClickListener(v -> onExtClick(ext, v));
            return item;
        }

        private int dp(Context context, int value) {
            // Converts density-independent pixels to pixels for this screen, truncating the
            // fraction.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }
    }
}
