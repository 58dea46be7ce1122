/*
 * Builds sectioned screens from server data at run time: setupDynamicSections empties the given
 * LinearLayout, adds one vertical container per section and, in it, a header and a horizontal
 * RecyclerView for each row whose model is "offer" or "product" and has a non-empty list. Each
 * header stores its row's target, model and title as view tags, and the one shared click listener
 * reads them back to open TargetListActivity with the three values as extras.
 */
package ir.norrotor.app.Helper;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.norrotor.app.Activity.TargetListActivity;
import ir.norrotor.app.Adapter.OfferTileAdapter;
import ir.norrotor.app.Adapter.ProductTileAdapter;
import ir.norrotor.app.Fragment.HomeFragment;
import ir.norrotor.app.Model.OfferModel;
import ir.norrotor.app.Model.ProductModel;
import ir.norrotor.app.Model.RowModel;
import ir.norrotor.app.Model.SectionModel;
import ir.norrotor.app.R;

import java.util.ArrayList;

public class DynamicSectionMaker {

    private Context mContext;
    private RviewEdgeDecorator rviewEdgeDecorator;
    /**
     * Shared by every header; it relies on the three tags set when the header is built.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String target = view.getTag(R.string.tag_key_row_target).toString();
            String model = view.getTag(R.string.tag_key_row_model).toString();
            String title = view.getTag(R.string.tag_key_row_title).toString();

            onTargetClicked(target, model, title);
        }
    };


    public DynamicSectionMaker(Context mContext) {
        this.mContext = mContext;
    }


    private void onTargetClicked(String target, String model, String title) {
        // The extra keys "target", "model" and "title" are what the opened screen receives.
        Intent intent = new Intent(mContext, TargetListActivity.class);
        intent.putExtra("target", target);
        intent.putExtra("model", model);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }


    public void setupDynamicSections(ArrayList<SectionModel> listSections, LinearLayout linearLayout) {
        // Clearing first makes repeated calls replace the sections instead of stacking them.
        linearLayout.removeAllViews();
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // One decorator built per call is shared by all row lists, using HomeFragment.RVIEW_EDGE.
        rviewEdgeDecorator = new RviewEdgeDecorator(mContext, HomeFragment.RVIEW_EDGE);
        for (final SectionModel sectionModel : listSections) {

            LinearLayout linearLayoutSection = new LinearLayout(mContext);
            linearLayoutSection.setOrientation(LinearLayout.VERTICAL);
            linearLayoutSection.setLayoutParams(llParams);
            // The section container is attached before its rows are checked, so a section whose
            // rows are all skipped still leaves an empty container.
            linearLayout.addView(linearLayoutSection);

            for (final RowModel rowModel : sectionModel.getRows()) {

                // The row container is attached only after the switch accepts the row, so skipped
                // rows leave no views.
                LinearLayout linearLayoutRows = new LinearLayout(mContext);
                linearLayoutRows.setOrientation(LinearLayout.VERTICAL);
                linearLayoutRows.setLayoutParams(llParams);


                // The third argument reverses the layout, so the first item sits at the far end of
                // the horizontal list.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true);

                RecyclerView rview = new RecyclerView(mContext);
                rview.setHasFixedSize(true);
                rview.addItemDecoration(rviewEdgeDecorator);
                rview.setLayoutManager(layoutManager);



                // rows of an unknown model or without items are skipped
                switch (rowModel.getModel()) {
                    // A continue inside this switch moves to the next row of the loop, not past
                    // the switch, so an empty or unknown row gets no header or list; break goes on
                    // to build the header.
                    case "offer":
                        ArrayList<OfferModel> listOffer = rowModel.getOffers();
                        if (listOffer != null && listOffer.size() > 0) {
                            OfferTileAdapter offerTileAdapter = new OfferTileAdapter(mContext, listOffer, true);
                            rview.setAdapter(offerTileAdapter);
                        } else
                            continue;
                        break;

                    case "product":
                        ArrayList<ProductModel> listProduct = rowModel.getProducts();
                        if (listProduct != null && listProduct.size() > 0) {
                            ProductTileAdapter productTileAdapter = new ProductTileAdapter(mContext, listProduct, true);
                            rview.setAdapter(productTileAdapter);
                        } else
                            continue;
                        break;

                    default:
                        continue;
                 }



                // Inflating into linearLayoutRows attaches the header and returns linearLayoutRows
                // itself, so the title lookup, tags and click listener apply to the whole row
                // container.
                View viewRvHeader = inflater.inflate(R.layout.card_header_rview, linearLayoutRows);

                TextView txtHeaderTitle = viewRvHeader.findViewById(R.id.txt_title);
                txtHeaderTitle.setText(rowModel.getTitle());
                viewRvHeader.setTag(R.string.tag_key_row_target, rowModel.getTarget());
                viewRvHeader.setTag(R.string.tag_key_row_model, rowModel.getModel());
                viewRvHeader.setTag(R.string.tag_key_row_title, rowModel.getTitle());
                viewRvHeader.setOnClickListener(headerClickListener);


                // The list is added after the header so it appears below it.
                linearLayoutRows.addView(rview);
                linearLayoutSection.addView(linearLayoutRows);
            }
        }
    }

}
