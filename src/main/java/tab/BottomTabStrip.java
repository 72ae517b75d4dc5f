package tab;

import callbacks.ProgressListener;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * Tab控制接口
 *
 */
public interface BottomTabStrip {

    /**
     * set tab selected action
     */
    void setOnTabSelectListener(ProgressListener listener);
    /**
     * 添加Tab
     *
     * @param index 下标
     * @param tab   tab项
     */
    void addItem(int index, BaseTabItem tab);
    /**
     * 获取当前选中的下标
     */
    int getSelected();
    /**
     * 移除某个位置的tab
     *
     * @param index 下标
     * @return 是否移除成功
     */
    boolean removeItem(int index);
    /**
     * 手动选择指定位置的选项
     *
     * @param newIndex 新的选项下标
     */
    void setSelect(int newIndex);
}
