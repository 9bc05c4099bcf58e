/*
 * Shows a connection status notification in the conversation list as a single text line. The
 * annotations tie it to its layout and to ConnectionStatusNotification. onBind copies the
 * notification's value into the status text.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.LayoutRes;
import com.valsalio.didi.main.im.annotation.StatusNotificationType;
import com.valsalio.didi.main.im.message.notification.ConnectionStatusNotification;
import com.valsalio.didi.main.im.message.notification.StatusNotification;

@LayoutRes(resId = R.layout.conversationlist_item_notification_connection_status)
@StatusNotificationType(ConnectionStatusNotification.class)
public class ConnectionNotificationViewHolder extends StatusNotificationViewHolder {
    @BindView(R.id.statusTextView)
    TextView statusTextView;

    public ConnectionNotificationViewHolder(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onBind(View v, StatusNotification notification) {
        // The cast relies on the notification being a ConnectionStatusNotification, as
        // @StatusNotificationType declares. Any other type throws ClassCastException.
        String value = ((ConnectionStatusNotification)notification).getValue();
        statusTextView.setText(value);
    }

    @OnClick(R.id.statusTextView)
    public void onClick() {
    }
}
