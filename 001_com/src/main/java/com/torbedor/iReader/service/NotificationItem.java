package com.torbedor.iReader.service;

/** One notification waiting its turn in NotificationQueueManager's queue of its type. */
public class NotificationItem {
}
