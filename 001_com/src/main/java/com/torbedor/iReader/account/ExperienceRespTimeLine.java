package com.torbedor.iReader.account;

/** One hour of the reading-experience curve: how much the user read in that hour, as the server sends it. */
public class ExperienceRespTimeLine {
    public String mReadCount;
}
