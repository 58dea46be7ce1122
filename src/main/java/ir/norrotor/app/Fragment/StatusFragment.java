/*
 * Shows a static status screen: it only inflates fragment_status into its container, with no data
 * loading, arguments or callbacks, and keeps the empty constructor the framework needs for
 * recreation.
 */
package ir.norrotor.app.Fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.norrotor.app.R;

public class StatusFragment extends Fragment {


    public StatusFragment() {
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_status, container, false);
    }
}
