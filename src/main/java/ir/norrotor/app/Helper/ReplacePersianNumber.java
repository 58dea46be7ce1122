package ir.norrotor.app.Helper;

/**
 * Turns the Latin digits of a text into Persian digits, e.g. "20" becomes "۲۰". A null text stays
 * null.
 */
public class ReplacePersianNumber {

    public static String toPersian(String text) {
        if (text == null)
            return null;
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= '0' && c <= '9')
                c = (char) ('۰' + (c - '0'));
            builder.append(c);
        }
        return builder.toString();
    }
}
