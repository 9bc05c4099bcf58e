// Stand-in for Skeleton 1.1 SkeletonScreen (not served here): a placeholder shown until the content is ready.
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
