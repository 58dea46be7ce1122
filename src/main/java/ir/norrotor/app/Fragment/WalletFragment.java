/*
 * Inflates the wallet layout, then runs initData and setupTabItems in that order; initData only
 * stores the hosting activity as mContext and setupTabItems has no body, so the screen shows just
 * what fragment_wallet contains.
 */
package ir.norrotor.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.norrotor.app.R;

public class WalletFragment extends Fragment {

    private View view;
    private Context mContext;


    public WalletFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_wallet, container, false);
        initData();
        setupTabItems();

        return view;
    }



    private void initData() {
        mContext = getActivity();



    }




    private void setupTabItems() {
    }
}
