package sudu.state;

/** What a paged list shows: idle (nothing asked yet) or loading, with the text to show meanwhile. */
public abstract class PageState {

    public static class IdleState extends PageState {

        private static final IdleState INITIAL = new IdleState();

        /** The state a list starts in. */
        public static IdleState initialState() {
            return INITIAL;
        }
    }

    public static class LoadingState extends PageState {

        public final String msg;

        public LoadingState(String msg) {
            this.msg = msg;
        }
    }
}
