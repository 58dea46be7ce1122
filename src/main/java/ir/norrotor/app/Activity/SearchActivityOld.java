package ir.norrotor.app.Activity;

/**
 * This class is empty. Its simple name ends the value of SearchActivity.EXTRA_RECT.
 */
public class SearchActivityOld {
}
