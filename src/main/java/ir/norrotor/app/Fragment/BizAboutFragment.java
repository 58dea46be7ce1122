/*
 * Shows a business's description and terms in two included cards. The view is inflated and the
 * cards are looked up in onCreateView. Once the activity is created, the host is told the fragment
 * is ready, provided it implements CallBackFragmentsListener. The host then pushes a BizModel
 * through showData, which fills and reveals each card whose text is present.
 */
package ir.norrotor.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.norrotor.app.Helper.CallBackFragmentsListener;
import ir.norrotor.app.Model.BizModel;
import ir.norrotor.app.R;

public class BizAboutFragment extends Fragment {
    private View view;
    private View viewIncludeDescription;
    private View viewIncludeTerms;

    private CallBackFragmentsListener callBackFragmentsListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CallBackFragmentsListener) {
            callBackFragmentsListener = (CallBackFragmentsListener) context;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run at this point in the lifecycle, so the card views exist
        // when the host reacts by calling showData.
        callBackFragmentsListener.bizAboutFragmentReady();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_biz_about, container, false);
        initData();
        return view;
    }


    private void initData() {
        viewIncludeDescription = view.findViewById(R.id.include_card_description);
        viewIncludeTerms = view.findViewById(R.id.include_card_terms);
    }

    /**
     * Each card is filled and made visible only when its text is non-null; a null field leaves
     * that card's visibility as the layout set it, and an empty string still reveals the card.
     * This must run after onCreateView, since the card views come from it.
     */
    public void showData(BizModel bizModel) {
        if (bizModel.getDescription() != null) {
            TextView txtTitleDescription = viewIncludeDescription.findViewById(R.id.txt_title);
            txtTitleDescription.setText("درباره کسب و کار");
            TextView txtTextDescription = viewIncludeDescription.findViewById(R.id.txt_text);
            txtTextDescription.setText(bizModel.getDescription());
            viewIncludeDescription.setVisibility(View.VISIBLE);
        }
        if (bizModel.getTerms() != null) {
            TextView txtTitleTerms = viewIncludeTerms.findViewById(R.id.txt_title);
            txtTitleTerms.setText("قوانین و شرایط");
            TextView txtTextTerms = viewIncludeTerms.findViewById(R.id.txt_text);
            txtTextTerms.setText(bizModel.getTerms());
            viewIncludeTerms.setVisibility(View.VISIBLE);
        }
    }
}
