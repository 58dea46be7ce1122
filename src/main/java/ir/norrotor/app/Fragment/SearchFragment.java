/*
 * Holds a public search query on a NetworkFragment, adding no behaviour.
 */
package ir.norrotor.app.Fragment;

public class SearchFragment extends NetworkFragment {

    public String searchQuery;


    public SearchFragment() {
    }


}
