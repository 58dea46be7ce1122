/*
 * Loads the tag tiles of one category and hands the outcome to NetworkActivity's onRetrofitEnd.
 * The fields mContext, viewRoot and service are inherited and shared with the parent. onCreate
 * reads the two extras first. initData then sets the shared fields and builds the grid.
 * handleNetwork runs only after that. getNetworkData fills rviewTags from the server answer, so it
 * relies on initData having run.
 */
package ir.norrotor.app.Activity;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import ir.norrotor.app.Adapter.TagTileAdapter;
import ir.norrotor.app.Helper.RtlGridLayoutManager;
import ir.norrotor.app.Model.ResTags;
import ir.norrotor.app.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the tags of one category as tiles; a tile opens TagActivity. Opened by CategoryTileAdapter
 * with the extras categoryId and categoryTitle.
 */
public class CategoryActivity extends NetworkActivity implements View.OnClickListener {

    private String categoryId, categoryTitle;
    private RecyclerView rviewTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // String.valueOf on the raw extra accepts the id whether it was put as a number or as
        // text, so the int 7 becomes "7". A missing key yields the text "null". getExtras() must
        // not be null, so the activity has to be started with extras.
        categoryId = String.valueOf(getIntent().getExtras().get("categoryId"));
        categoryTitle = getIntent().getStringExtra("categoryTitle");

        // initData must come before handleNetwork, because it sets mContext and creates the
        // RecyclerView that the network callback fills.
        initData();
        handleNetwork();
    }

    private void initData() {
        mContext = this;
        viewRoot = findViewById(R.id.root);
        // The parent receives the context and root view only after both are assigned just above.
        super.initData(mContext, viewRoot);

        ImageButton imgbtnBack = findViewById(R.id.imgbtn_toolbar_back);
        imgbtnBack.setOnClickListener(this);

        TextView txtToolbarTitle = findViewById(R.id.txt_toolbar_title);
        txtToolbarTitle.setText(categoryTitle);

        rviewTags = findViewById(R.id.rview_tags);
        // Two columns laid out right to left, as the categories grid.
        rviewTags.setLayoutManager(new RtlGridLayoutManager(mContext, 2));
    }

    @Override
    protected void getNetworkData() {
        // The callback reports one of four codes to onRetrofitEnd. It passes 1 when status is "1"
        // and the tiles are set, 2 with the server message for any other status, 3 for a missing
        // body and 4 for a transport failure.
        service.getTags(categoryId).enqueue(new Callback<ResTags>() {
            @Override
            public void onResponse(@NonNull Call<ResTags> call, @NonNull Response<ResTags> response) {
                ResTags res = response.body();
                if (res != null) {
                    // Only the exact text "1" counts as success; "0" or any other value goes to
                    // the message branch.
                    if (res.getStatus().equals("1")) {
                        rviewTags.setAdapter(new TagTileAdapter(mContext, res.getData()));
                        onRetrofitEnd(1, null);
                    } else {
                        onRetrofitEnd(2, res.getMessage());
                    }
                } else {
                    // Retrofit leaves body() null for non-2xx answers, so HTTP errors end up here.
                    onRetrofitEnd(3, null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResTags> call, @NonNull Throwable t) {
                // Connection errors and bodies Gson cannot parse arrive here instead of in
                // onResponse.
                onRetrofitEnd(4, null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back button registers this listener, so other ids are ignored.
        if (v.getId() == R.id.imgbtn_toolbar_back) {
            onBackPressed();
        }
    }
}
