/*
 * Declares the SliderAdapter class, which has no declared fields, constructors or methods.
 */
package ir.norrotor.app.Adapter;

public class SliderAdapter {
}
