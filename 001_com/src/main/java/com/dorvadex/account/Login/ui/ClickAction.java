package com.dorvadex.account.Login.ui;

/** A button of the authorization dialog: left refuses. */
public enum ClickAction {
    left
}
