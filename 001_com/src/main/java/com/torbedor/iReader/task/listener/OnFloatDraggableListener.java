package com.torbedor.iReader.task.listener;

/**
 * 倒计时浮窗拖动的监听
 */
public interface OnFloatDraggableListener {

    /**
     * 是否处于拖拽状态
     *
     * @param draggable true 拖拽中
     */
    void onDraggingStatus(boolean draggable);

}
