/*
 * Fills one list row with a vertical stack of status notifications, each drawn by its own view
 * holder. For each notification, StatusNotificationManager supplies a holder class, which is
 * created by reflection through its Fragment constructor. Its layout is inflated from the class's
 * LayoutRes annotation, bound with ButterKnife, filled with onBind and appended to the container.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.LayoutRes;
import com.valsalio.didi.main.im.message.notification.StatusNotification;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class StatusNotificationContainerViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.notificationContainerLayout)
    LinearLayout containerLayout;

    public StatusNotificationContainerViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void onBind(Fragment fragment, View view, List<StatusNotification> notifications) {

        LayoutInflater inflater = LayoutInflater.from(fragment.getContext());
        // Rebinding a recycled row starts from an empty container, so notifications from an
        // earlier binding do not pile up.
        containerLayout.removeAllViews();
        for (StatusNotification notification : notifications) {
            try {
                Class<? extends StatusNotificationViewHolder> uiContentClazz = StatusNotificationManager.getInstance().getNotificationViewHolder(notification);
                // The holder class needs a public constructor that takes a Fragment. Without one,
                // NoSuchMethodException is printed and that notification is skipped.
                Constructor<? extends StatusNotificationViewHolder> constructor = uiContentClazz.getConstructor(Fragment.class);
                StatusNotificationViewHolder contentViewHolder = constructor.newInstance(fragment);
                // The view is inflated against the row's parent for layout params but not attached
                // to it. Only containerLayout receives it.
                View notificationContentView = inflater.inflate(uiContentClazz.getAnnotation(LayoutRes.class).resId(), (ViewGroup) view, false);
                // Binding must come before onBind so the holder's annotated fields are set when
                // onBind uses them.
                ButterKnife.bind(contentViewHolder, notificationContentView);
                contentViewHolder.onBind(notificationContentView, notification);
                containerLayout.addView(notificationContentView);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
