package com.dorvadex.account;

/** One hour of the account's reading experience curve: the experience gathered in that hour. */
public class ExperienceEntry {
    public float value;
}
