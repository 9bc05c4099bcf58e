/*
 * Binds statusTextView on a ConnectionNotificationViewHolder and routes debounced clicks on it to
 * onClick. It implements Unbinder directly, with no parent binding to call. unbind clears the
 * field and listener and may run only once.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class ConnectionNotificationViewHolder_ViewBinding implements Unbinder {
    private ConnectionNotificationViewHolder target;

    /**
     * Kept so unbind can remove the listener set on the status text view.
     */
    private View view7f090848;

    public ConnectionNotificationViewHolder_ViewBinding(final ConnectionNotificationViewHolder target, View source) {
        this.target = target;

        // One lookup fills the field and provides the click target.
        View view = Utils.findRequiredView(source, R.id.statusTextView, "field 'statusTextView' and method 'onClick'");
        target.statusTextView = Utils.castView(view, R.id.statusTextView, "field 'statusTextView'", TextView.class);
        view7f090848 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        ConnectionNotificationViewHolder target = this.target;
        if (target == null) {
          throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes any later unbind throw.
        this.target = null;

        target.statusTextView = null;

        view7f090848.setOnClickListener(null);
        view7f090848 = null;
    }
}
