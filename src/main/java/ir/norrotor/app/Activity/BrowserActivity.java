/*
 * Shows a text page with a title, fetched from the service by its type name, either about or faq.
 * onCreate builds the views through initData, which reads the page type from the launching intent
 * and starts the network load only for those two types. getNetworkData repeats the check before
 * calling the service. On status "1" the page's description and title are written to their text
 * views, and every outcome is reported to the base class through onRetrofitEnd.
 */
package ir.norrotor.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import ir.norrotor.app.Model.PageDetailModel;
import ir.norrotor.app.Model.ResPageDetail;
import ir.norrotor.app.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrowserActivity extends NetworkActivity implements View.OnClickListener
{
    //vars
    private NestedScrollView nested;
    private TextView txtToolbarTitle, txt;
    private ImageButton imgbtnBack;
    private WebView wbview;
    /**
     * Used both as the lookup key for the intent extra and, once read, as the page type that
     * getNetworkData compares to the two supported names.
     */
    private String SHOW_TYPE = "";

    //lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        initData();
    }

    private void initData()
    {
        mContext = this;
        viewRoot = findViewById(R.id.root);
        super.initData(mContext, viewRoot);

        wbview = findViewById(R.id.wbview);
        txt = findViewById(R.id.txt);
        txtToolbarTitle = findViewById(R.id.txt_toolbar_title);

        imgbtnBack = findViewById(R.id.imgbtn_toolbar_back);
        imgbtnBack.setOnClickListener(this);

        nested = findViewById(R.id.nested);

        final Intent intent = getIntent();
        if (intent.hasExtra(SHOW_TYPE))
        {
            SHOW_TYPE = String.valueOf(intent.getExtras().get(SHOW_TYPE));
            // Only "about" and "faq" start a load. Any other type leaves the screen showing its
            // layout without data.
            switch (SHOW_TYPE)
            {
                case "about":
                    handleNetwork();
                    break;
                case "faq":
                    handleNetwork();
                    break;
            }
        }
    }

    @Override
    protected void getNetworkData()
    {
        // the "about" and "faq" pages are fetched from the server by their type
        if (SHOW_TYPE.equals("about") || SHOW_TYPE.equals("faq"))
        {
            // Sends the type name as the page key. The callbacks report 1 on success, 2 with the
            // server's message, 3 for no body and 4 for a failed call.
            service.getPageDetail(SHOW_TYPE).enqueue(new Callback<ResPageDetail>()
            {
                @Override
                public void onResponse(@NonNull Call<ResPageDetail> call, @NonNull Response<ResPageDetail> response)
                {
                    final ResPageDetail res = response.body();
                    if (res != null)
                    {
                        if (res.getStatus().equals("1"))
                        {
                            showNetworkData(res.getData());
                            onRetrofitEnd(1, null);
                        }

                        else
                        {
                            onRetrofitEnd(2, res.getMessage());
                        }
                    }

                    else
                    {
                        onRetrofitEnd(3, null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResPageDetail> call, @NonNull Throwable t)
                {
                    onRetrofitEnd(4, null);
                }
            });
        }
    }

    private void showNetworkData(PageDetailModel model)
    {
        // The description goes into the plain text view and the title into the toolbar.
        txt.setText(model.getDescription());
        txtToolbarTitle.setText(model.getTitle());
    }

    @Override
    public void onClick(View v)
    {
        // The back button is the only view registered with this listener.
        if (v.getId() == R.id.imgbtn_toolbar_back)
        {
            onBackPressed();
        }
    }
}
