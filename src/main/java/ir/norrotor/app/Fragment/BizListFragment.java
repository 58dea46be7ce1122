/*
 * Displays a list of businesses that another component passes in through showList, after
 * onCreateView has inflated the layout and captured the activity context. A non-empty list gets a
 * vertical layout and a fresh BizTileAdapter; otherwise a not-found toast appears.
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

import ir.norrotor.app.Adapter.BizTileAdapter;
import ir.norrotor.app.Model.BizModel;
import ir.norrotor.app.R;

import java.util.ArrayList;

public class BizListFragment extends Fragment {
    private View view;
    private Context mContext;
    private RecyclerView rviewBizs;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_biz_list, container, false);
        initData();
        return view;
    }

    private void initData() {
        mContext = getActivity();
        rviewBizs = view.findViewById(R.id.rview_bizs);
    }

    /**
     * Every call replaces the adapter rather than appending, so a second call shows only the new
     * list. A null or empty list leaves whatever was shown before in place and only shows the
     * toast.
     */
    public void showList(ArrayList<BizModel> bizModels) {
        if (bizModels != null && bizModels.size() > 0) {
            rviewBizs.setVisibility(View.VISIBLE);
            rviewBizs.setNestedScrollingEnabled(false);
            rviewBizs.setLayoutManager(new LinearLayoutManager(mContext));
            BizTileAdapter adapter = new BizTileAdapter(mContext, bizModels);
            rviewBizs.setAdapter(adapter);
        } else {
            Toast.makeText(mContext, R.string.message_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
