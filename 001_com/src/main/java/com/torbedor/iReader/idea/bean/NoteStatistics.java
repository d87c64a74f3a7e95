package com.torbedor.iReader.idea.bean;

/** How many marks stand at one place of a chapter (PercentIdeaDao.getNoteStatistics). */
public class NoteStatistics {

    public static class Count {
        /** Every mark at the place. */
        public int total;
        /** The marks that carry a note (not noteType 2). */
        public int noteCount;
    }
}
