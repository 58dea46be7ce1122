/*
 * Fragment that shows a given list of offers in a RecyclerView and does no network work of its
 * own. onCreateView inflates the layout and finds the list, and the owner then passes data in
 * through showList.
 */
package ir.norrotor.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ir.norrotor.app.Adapter.OfferTileAdapter;
import ir.norrotor.app.Model.OfferModel;
import ir.norrotor.app.R;

import java.util.ArrayList;

public class OfferListFragment extends Fragment {

	private Context mContext ;
	private View view ;
	private RecyclerView rviewOffers;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_offer_list, container, false);
		initData();


		return view ;
	}

	private void initData() {
		mContext = getActivity();
		rviewOffers = view.findViewById(R.id.rview_offers) ;

	}


	/**
	 * Must be called after onCreateView, since rviewOffers and mContext are set there. Each call
	 * builds a new layout manager and adapter, replacing the old list. A null or empty list leaves
	 * the current list in place and only shows a not-found toast.
	 */
	public void showList(ArrayList<OfferModel> offers){

		if (offers!= null && offers.size() > 0){
			rviewOffers.setVisibility(View.VISIBLE);
			rviewOffers.setNestedScrollingEnabled(false);
			rviewOffers.setLayoutManager(new LinearLayoutManager(mContext));
			OfferTileAdapter adapter = new OfferTileAdapter(mContext,offers);
			rviewOffers .setAdapter(adapter);
		}else {
			Toast.makeText(mContext , R.string.message_not_found , Toast.LENGTH_SHORT).show();
		}


	}
}
