package com.valsalio.didi.view;

/**
 * Spacing decoration taking one space value in pixels; the offsets are those of ThreeColumnSpaceItemDecoration.
 */
public class SpaceItemDecoration extends ThreeColumnSpaceItemDecoration {
    public SpaceItemDecoration(int space) {
        super(space);
    }
}
