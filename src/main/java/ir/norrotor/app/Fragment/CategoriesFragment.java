/*
 * Loads the explore data once and shows its categories in a two-column RtlGridLayoutManager grid
 * under a titled header. onCreateView calls initData before handleNetwork, so the views exist when
 * the getNetworkData callback fills them. After a successful load, later onCreateView calls hand
 * back the same view without fetching again.
 */
package ir.norrotor.app.Fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.norrotor.app.Adapter.CategoryTileAdapter;
import ir.norrotor.app.Helper.RtlGridLayoutManager;
import ir.norrotor.app.Model.ExploreModel;
import ir.norrotor.app.Model.ResExplore;
import ir.norrotor.app.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesFragment extends NetworkFragment {
    /**
     * Becomes true only once showNetworkData has run, which happens only for a response whose
     * status is "1".
     */
    private boolean successLoad = false;

    private RecyclerView rviewCategories;
    private View includeHeaderCats;
    private View includeHeaderTags;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!successLoad) {
            view = inflater.inflate(R.layout.fragment_categories, container, false);
            initData();
            handleNetwork();
        }
        return view;
    }

    private void initData() {
        mContext = getActivity();
        viewRoot = view.findViewById(R.id.root);
        super.initData(mContext, viewRoot);
        rviewCategories = view.findViewById(R.id.rview_brand_categories);
        includeHeaderCats = view.findViewById(R.id.include_header_rview_categories);
        includeHeaderTags = view.findViewById(R.id.include_header_rview_tags);
    }

    @Override
    protected void getNetworkData() {
        // onRetrofitEnd is passed 1 after the categories are shown, 2 with the server message for
        // any other status, 3 when the body is null and 4 when the call fails.
        service.getExplore().enqueue(new Callback<ResExplore>() {
            @Override
            public void onResponse(@NonNull Call<ResExplore> call, @NonNull Response<ResExplore> response) {
                ResExplore res = response.body();
                if (res != null) {
                    if (res.getStatus().equals("1")) {
                        showNetworkData(res.getData());
                        onRetrofitEnd(1, null);
                    } else {
                        onRetrofitEnd(2, res.getMessage());
                    }
                } else {
                    onRetrofitEnd(3, null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResExplore> call, @NonNull Throwable t) {
                onRetrofitEnd(4, null);
            }
        });
    }

    /**
     * Only the categories list of the explore model is used. The grid has two spans, and
     * setHasFixedSize tells RecyclerView that adapter changes won't alter its own size.
     */
    private void showNetworkData(ExploreModel exploreModel) {
        TextView txtTitleCats = includeHeaderCats.findViewById(R.id.txt_title);
        txtTitleCats.setText("دسته بندی ها");
        rviewCategories.setNestedScrollingEnabled(false);
        rviewCategories.setHasFixedSize(true);
        rviewCategories.setLayoutManager(new RtlGridLayoutManager(mContext, 2));
        CategoryTileAdapter adapterCategories = new CategoryTileAdapter(mContext, exploreModel.getCategories());
        rviewCategories.setAdapter(adapterCategories);

        successLoad = true;
    }
}
