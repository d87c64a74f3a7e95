package com.torbedor.iReader.account;

/**
 * What the experience uploads share: the user they run for.
 */
public class ExperienceBase {
    protected String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
