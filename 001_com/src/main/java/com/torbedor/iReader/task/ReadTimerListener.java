package com.torbedor.iReader.task;

/**
 * Told when a read timer starts, pauses, and how long the slot of reading just ended was.
 */
public interface ReadTimerListener {

    void onStart();

    void onPause();

    /** A slot of reading ended after this many ms. */
    void onTimeSlotFinish(long ms);
}
