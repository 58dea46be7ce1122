/*
 * Bottom sheet that inflates btmsheet_copon_finder and attaches a click listener with an empty
 * body to one of its text views. getInstance returns a new fragment with no arguments set.
 */
package ir.norrotor.app.Dialog;

import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.norrotor.app.R;

public class CoponBottomDialogFragment extends BottomSheetDialogFragment {

    /**
     * No argument bundle is attached, so the fragment carries no state into onCreateView.
     */
    public static CoponBottomDialogFragment getInstance(){
        return new CoponBottomDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the returned view is attached to the container by the
        // fragment framework.
        View view = inflater.inflate(R.layout.btmsheet_copon_finder,container,false);

        // The layout must contain this id, or txtCouponFinder is null and setOnClickListener throws.
        TextView txtCouponFinder = view.findViewById(R.id.dddssds);
        // Setting a listener also makes the text view clickable. The handler body is empty.
        txtCouponFinder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

}
