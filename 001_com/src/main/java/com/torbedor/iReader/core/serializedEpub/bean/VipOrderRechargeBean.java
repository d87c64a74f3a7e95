package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * One recharge option of a lock page (its type is the tag the order is made with); one option of
 * the list is selected at a time (selectedStatus 1).
 */
public class VipOrderRechargeBean {

    public String type;
    public int selectedStatus;

    public boolean isSelected() {
        return selectedStatus == 1;
    }

    public void setSelectedStatus(int selectedStatus) {
        this.selectedStatus = selectedStatus;
    }
}
