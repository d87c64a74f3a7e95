/*
 * Contract for login views: keeping the agreement checkbox in step, and reporting page entry once
 * per flag reset.
 */
package com.torbedor.iReader.account.Login.ui;

public interface LoginViewCallback {

    public void setAgreementChecked(boolean isChecked);

    /**
     * 进入页面时上报
     */
    public void onPageEntered();

    public void setPageEnteredFlag(boolean pageEntered);
}
