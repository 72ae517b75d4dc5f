// Stand-in for SmartRefreshLayout's state listener under its shrunk name o4.h_2 (the served
// 2.1.0 names it OnStateChangedListener): hands on to the served interface.
package o4;

import com.scwang.smart.refresh.layout.listener.OnStateChangedListener;

public interface h_2 extends OnStateChangedListener {
}
