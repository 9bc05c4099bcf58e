package com.valsalio.didi.view;

/**
 * Spacing decoration taking one space value in pixels; the offsets are those of SpaceItemDecoration2.
 */
public class SpaceItemDecoration extends SpaceItemDecoration2 {
    public SpaceItemDecoration(int space) {
        super(space);
    }
}
