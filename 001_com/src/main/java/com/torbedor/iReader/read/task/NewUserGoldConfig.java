package com.torbedor.iReader.read.task;

/** The new user's gold dialog config the reading tasks hand the reader (ReadTaskListener); the reader's helper reads it. */
public class NewUserGoldConfig {
}
