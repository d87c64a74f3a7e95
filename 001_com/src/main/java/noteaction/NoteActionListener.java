package noteaction;

import com.torbedor.iReader.idea.bean.IdeaBean;

/** Told of taps on a row of the notes list (NotesAdapter's holders). */
public interface NoteActionListener {
    void onItemClick(IdeaBean note, int position);

    void onItemLongClick(IdeaBean note, int position);
}
