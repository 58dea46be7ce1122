/*
 * Declares an empty class with no fields or methods.
 */
package ir.norrotor.app.Helper;

public class ScrollAwareFtbBehavior
{
}
