// Stand-in for ImagePreview 2 GPreviewBuilder (not served here): opens the preview screen on a list of pictures.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public final class GPreviewBuilder {
    public enum IndicatorType { Dot, Number }

    private final Activity activity;
    private final Intent intent;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    /** The pictures: IThumbViewInfo items, or any items with a getUrl() method (their URL is what is shown). */
    public GPreviewBuilder setData(List<?> data) {
        ArrayList<String> urls = new ArrayList<>();
        if (data != null) {
            for (Object item : data) urls.add(urlOf(item));
        }
        intent.putStringArrayListExtra(GPreviewActivity.KEY_DATA, urls);
        return this;
    }

    private static String urlOf(Object item) {
        if (item instanceof IThumbViewInfo) return ((IThumbViewInfo) item).getUrl();
        if (item == null) return null;
        try {
            Object url = item.getClass().getMethod("getUrl").invoke(item);
            return url == null ? null : url.toString();
        } catch (ReflectiveOperationException e) {
            return item.toString();
        }
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        intent.putExtra(GPreviewActivity.KEY_INDEX, index);
        return this;
    }

    public GPreviewBuilder setSingleFling(boolean singleFling) {
        intent.putExtra(GPreviewActivity.KEY_SINGLE_FLING, singleFling);
        return this;
    }

    public GPreviewBuilder setFullscreen(boolean fullscreen) {
        intent.putExtra(GPreviewActivity.KEY_FULLSCREEN, fullscreen);
        return this;
    }

    public GPreviewBuilder setDrag(boolean drag) {
        intent.putExtra(GPreviewActivity.KEY_DRAG, drag);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(GPreviewActivity.KEY_TYPE, type.name());
        return this;
    }

    public void start() {
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
