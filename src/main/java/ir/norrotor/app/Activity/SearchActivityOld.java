package ir.norrotor.app.Activity;

/**
 * This class is empty. Its full name is also the value of SearchActivity.EXTRA_RECT.
 */
public class SearchActivityOld {
}
