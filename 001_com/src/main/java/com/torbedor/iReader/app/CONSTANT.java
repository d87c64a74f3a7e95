package com.torbedor.iReader.app;

/** Keys the screens share: the app's settings and the arguments the listening (TTS) screen is opened with. */
public class CONSTANT {
    /** How many times the app was started (app settings). */
    public static final String IREADER_RUN_TIMES = "ireader_run_times";
    /** When the menu was last shown on opening a book the first time that day (app settings). */
    public static final String SP_KEY_FIRST_OPEN_BOOK_SHOW_MENU_TIME = "first_open_book_show_menu_time";
    /** Listening starts at the book's first position rather than where reading stopped. */
    public static final String TTS_OPEN_IS_FIRST = "tts_open_is_first";
    /** The read time of the book when listening was opened. */
    public static final String TTS_OPEN_TIME_STAMP = "tts_open_time_stamp";
    /** Listening first takes the reading position the server has. */
    public static final String TTS_NEED_SYNCHRO_SERVER_READPOS = "tts_need_synchro_server_readpos";
}
