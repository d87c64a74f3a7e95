package com.torbedor.iReader.bookshelf.ui2;

/**
 * 书架选择状态接口
 * 定义书架项目选择相关的方法
 */
public interface ShelfSelection {
    /**
     * 判断指定位置的项目是否被选中
     * @param position 项目位置
     * @return 是否被选中
     */
    boolean isItemSelected(int position);
    
    /**
     * 设置指定位置项目的选择状态
     * @param position 项目位置
     * @param selected 是否选中
     */
    void setItemSelected(int position, boolean selected);
    
    /**
     * 判断指定位置的项目是否被选中
     * @param position 项目位置
     * @return 是否被选中
     */
    boolean isItemChecked(int position);
    
    /**
     * 获取选中的项目数量
     * @return 选中项目数量
     */
    int getSelectedCount();
}
