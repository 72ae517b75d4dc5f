// Stand-in for SmartRefreshLayout's scroll-boundary decider under its shrunk name o4.i_2 (the
// served 2.1.0 names it ScrollBoundaryDecider): hands on to the served interface.
package o4;

import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;

public interface i_2 extends ScrollBoundaryDecider {
}
