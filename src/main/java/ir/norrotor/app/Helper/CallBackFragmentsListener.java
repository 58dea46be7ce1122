/*
 * Callbacks a host activity implements to learn a fragment is ready.
 */
package ir.norrotor.app.Helper;

public interface CallBackFragmentsListener {
    void productsFragmentReady();
    void offersFragmentReady();
    void bizAboutFragmentReady();
}
