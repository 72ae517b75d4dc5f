// BaseRecyclerViewAdapterHelper's multi-type list item under the name adapter.MultiItem: the
// item's view type for BaseMultiItemQuickAdapter.
package adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface MultiItem extends MultiItemEntity {
}
