package com.dorvadex.account.Login.ui;

/** Told which button of the authorization dialog was tapped. */
public interface AuthDialogListener {
    void onClickAction(ClickAction ca);
}
