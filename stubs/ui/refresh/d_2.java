// Stand-in for SmartRefreshLayout's refresh header under its shrunk name ui.refresh.d_2 (the
// served 2.1.0 names it RefreshHeader): hands on to the served interface. autoOpen, which the
// served version added, answers false as its own SimpleComponent does, so the layout opens the
// header itself.
package ui.refresh;

import com.scwang.smart.refresh.layout.api.RefreshHeader;

public interface d_2 extends RefreshHeader {
    @Override
    default boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }
}
