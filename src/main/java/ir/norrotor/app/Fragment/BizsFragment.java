/*
 * Pages through businesses from the backend into a vertical list. onCreateView inflates once,
 * wires a RecyclerViewHelper whose loadNextData callback fetches further pages, and then calls
 * handleNetwork for the first page via getNetworkData. The first page installs the adapter; later
 * pages append to it, and an empty page marks the last page as reached.
 */
package ir.norrotor.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ir.norrotor.app.Adapter.BizTileAdapter;
import ir.norrotor.app.Helper.RecyclerViewHelper;
import ir.norrotor.app.Model.BizModel;
import ir.norrotor.app.Model.ResBizs;
import ir.norrotor.app.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BizsFragment extends NetworkFragment {
    private Context mContext;

    /**
     * Set once the first page has been handled, even when it was empty; from then on onCreateView
     * returns the existing view without inflating or fetching again.
     */
    private boolean successLoad = false;

    private RecyclerView rviewBizs;
    private LinearLayoutManager layoutManager;
    private View viewLoadMore;
    private RecyclerViewHelper rviewBizsHelper;
    private RecyclerViewHelper.HelperInterface rviewBizHelperInt;
    private BizTileAdapter adapter;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!successLoad) {
            view = inflater.inflate(R.layout.fragment_bizs, container, false);
            initData();
            handleNetwork();
        }
        return view;
    }

    private void initData() {
        mContext = getActivity();
        viewRoot = view.findViewById(R.id.root);
        super.initData(mContext, viewRoot);
        rviewBizs = view.findViewById(R.id.rview_bizs);
        layoutManager = new LinearLayoutManager(mContext);
        viewLoadMore = view.findViewById(R.id.include_load_more);
        // rviewBizsHelper is read only when loadNextData runs, not when this object is created,
        // which is why the helper can be assigned after this block.
        rviewBizHelperInt = new RecyclerViewHelper.HelperInterface() {
            @Override
            public void loadNextData() {
                // Reports 1 to the helper after a page with status "1" has been appended, and 0
                // for any other status, a null body or a failed call.
                service.getBizs(String.valueOf(rviewBizsHelper.pageNum), null, null).enqueue(new Callback<ResBizs>() {
                    @Override
                    public void onResponse(@NonNull Call<ResBizs> call, @NonNull Response<ResBizs> response) {
                        ResBizs res = response.body();
                        if (res != null && res.getStatus().equals("1")) {
                            showNextData(res.getData());
                            rviewBizsHelper.onRetrofitNextEnd(1);
                        } else {
                            rviewBizsHelper.onRetrofitNextEnd(0);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResBizs> call, @NonNull Throwable t) {
                        rviewBizsHelper.onRetrofitNextEnd(0);
                    }
                });
            }

            @Override
            public void sortData(int pos) {

            }
        };
        rviewBizsHelper = new RecyclerViewHelper(mContext, rviewBizs, layoutManager, viewLoadMore, rviewBizHelperInt);
    }

    @Override
    protected void getNetworkData() {
        // Uses the helper's current page number, so initData must have run first, as onCreateView
        // ensures. onRetrofitEnd gets 1 after the data is shown, 2 with the server message when
        // status is not "1", 3 for a missing body and 4 for a failed call.
        service.getBizs(String.valueOf(rviewBizsHelper.pageNum), null, null).enqueue(new Callback<ResBizs>() {
            @Override
            public void onResponse(@NonNull Call<ResBizs> call, @NonNull Response<ResBizs> response) {
                ResBizs res = response.body();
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
            public void onFailure(@NonNull Call<ResBizs> call, @NonNull Throwable t) {
                onRetrofitEnd(4, null);
            }
        });
    }

    /**
     * A non-empty list gets the layout manager, animator and a new adapter that showNextData later
     * appends to. An empty or null list only shows a not-found toast, yet still counts as a
     * successful load.
     */
    private void showNetworkData(ArrayList<BizModel> bizs) {
        if (bizs != null && bizs.size() > 0) {
            rviewBizs.setNestedScrollingEnabled(false);
            rviewBizs.setLayoutManager(layoutManager);
            adapter = new BizTileAdapter(mContext, bizs);
            rviewBizs.setItemAnimator(new DefaultItemAnimator());
            rviewBizs.setAdapter(adapter);
        } else {
            Toast.makeText(mContext, R.string.message_not_found, Toast.LENGTH_SHORT).show();
        }
        successLoad = true;
    }

    /**
     * Appends to the adapter built by showNetworkData; a null or empty page sets lastPageShowed on
     * the helper instead.
     */
    private void showNextData(ArrayList<BizModel> bizs) {
        if (bizs != null && bizs.size() > 0) {
            adapter.addList(bizs);
        } else {
            rviewBizsHelper.lastPageShowed = true;
        }
    }
}
