/*
 * A lazily created singleton for the whole process. It keeps the bubble settings (layout id, icon,
 * layout params, listener) and at most one bubble view, built from the application context so it
 * can move from one activity to the next. attach records a content FrameLayout weakly and moves
 * the bubble into it. add marks the bubble as wanted and builds it into the current container if
 * there is one, otherwise at the next attach. detach takes it out of a container, and remove drops
 * it and clears the wanted flag. Setters apply at once to a live bubble and are kept for the next
 * one built.
 */
package com.valsalio.didi.view.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.valsalio.didi.R;

import java.lang.ref.WeakReference;

/**
 * Keeps one floating bubble (an EnFloatingView) and moves it between activity content roots as
 * screens change.
 */
public class FloatingView implements IFloatingView {
    /**
     * Volatile so the double-checked lock in get() hands every thread a fully built instance.
     */
    private static volatile FloatingView instance;

    private FloatingMagnetView floatingView;
    /**
     * Weak, so remembering the container does not keep a finished activity's views alive.
     */
    private WeakReference<FrameLayout> container;
    private int layoutId = R.layout.en_floating_view;
    private int iconRes = 0;
    private MagnetViewListener listener;
    /**
     * Set by add and cleared by remove; attach builds the bubble only while this is set and no
     * bubble exists.
     */
    private boolean pendingAdd;
    private ViewGroup.LayoutParams layoutParams = defaultParams();

    private FloatingView() {
    }

    public static FloatingView get() {
        if (instance == null) {
            synchronized (FloatingView.class) {
                if (instance == null) {
                    instance = new FloatingView();
                }
            }
        }
        return instance;
    }

    private static FrameLayout.LayoutParams defaultParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        // Raw pixel margins: 13 from the start edge and 500 from the bottom, with the bubble at
        // the bottom-start corner.
        params.setMargins(13, params.topMargin, params.rightMargin, 500);
        return params;
    }

    @Override
    public FloatingView customView(int id) {
        layoutId = id;
        return this;
    }

    @Override
    public FloatingView icon(int resId) {
        iconRes = resId;
        // A zero id is stored but not applied, and ensureFloatingView also skips it.
        if (floatingView instanceof EnFloatingView && resId != 0) {
            ((EnFloatingView) floatingView).setIconImage(resId);
        }
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        layoutParams = params;
        if (floatingView != null) {
            floatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public FloatingView listener(MagnetViewListener listener) {
        this.listener = listener;
        if (floatingView != null) {
            floatingView.setMagnetViewListener(listener);
        }
        return this;
    }

    /** Creates the bubble in the current container (or at the next attach). */
    @Override
    public FloatingView add() {
        pendingAdd = true;
        FrameLayout root = getContainer();
        if (root != null) {
            ensureFloatingView(root);
        }
        return this;
    }

    private void ensureFloatingView(FrameLayout root) {
        synchronized (this) {
            if (floatingView == null) {
                // Built on the application context, so the bubble holds no activity as its
                // context.
                EnFloatingView view = new EnFloatingView(root.getContext().getApplicationContext(), layoutId);
                view.setLayoutParams(layoutParams);
                if (iconRes != 0) {
                    view.setIconImage(iconRes);
                }
                view.setMagnetViewListener(listener);
                floatingView = view;
            }
            // A view has at most one parent, so it is removed from the old one before addView,
            // which would otherwise throw.
            if (floatingView.getParent() != root) {
                if (floatingView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) floatingView.getParent()).removeView(floatingView);
                }
                root.addView(floatingView);
            }
        }
    }

    @Override
    public FloatingView attach(FrameLayout frameLayout) {
        if (frameLayout == null) {
            return this;
        }
        container = new WeakReference<>(frameLayout);
        if (pendingAdd && floatingView == null) {
            ensureFloatingView(frameLayout);
        }
        if (floatingView != null && floatingView.getParent() != frameLayout) {
            if (floatingView.getParent() instanceof ViewGroup) {
                ((ViewGroup) floatingView.getParent()).removeView(floatingView);
            }
            frameLayout.addView(floatingView);
        }
        return this;
    }

    @Override
    public FloatingView detach(FrameLayout frameLayout) {
        // The view is only removed while it is in a window. The container is forgotten only when
        // it is the recorded one, so detaching an old activity after a new one attached keeps the
        // new container.
        if (floatingView != null && frameLayout != null && ViewCompat.isAttachedToWindow(floatingView)) {
            frameLayout.removeView(floatingView);
        }
        if (getContainer() == frameLayout) {
            container = null;
        }
        return this;
    }

    @Override
    public FloatingView attach(Activity activity) {
        return attach(getActivityRoot(activity));
    }

    @Override
    public FloatingView detach(Activity activity) {
        return detach(getActivityRoot(activity));
    }

    @Override
    public FloatingView remove() {
        final FloatingMagnetView view = floatingView;
        if (view != null) {
            // Removal runs later on the view's queue, while the field is cleared at once, so an
            // add right after builds a fresh bubble; onRemove then tells the old bubble's
            // listener.
            view.post(() -> {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.onRemove();
            });
        }
        floatingView = null;
        pendingAdd = false;
        return this;
    }

    @Override
    public FloatingMagnetView getView() {
        return floatingView;
    }

    private FrameLayout getContainer() {
        return container == null ? null : container.get();
    }

    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        // The activity's content root, or null when the activity is null or the root is not a
        // FrameLayout; attach ignores null.
        View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return root instanceof FrameLayout ? (FrameLayout) root : null;
    }
}
