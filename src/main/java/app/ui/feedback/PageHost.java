package app.ui.feedback;

/**
 * The page that the feedback APIs (toast, loading, modal, action sheet) draw on.
 */
public interface PageHost {
}
