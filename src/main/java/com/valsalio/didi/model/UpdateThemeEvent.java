package com.valsalio.didi.model;

/**
 * Carries no data; the type alone signals that the theme changed.
 */
public class UpdateThemeEvent {
    /**
     * @Desp: 通知主题变更
     */
}
