/*
 * Builds a menu of tappable rows for about, support, FAQ, inviting, sending and rating the app,
 * plus adding a business, followed by a version label. onCreateView inflates once, then initData
 * finds each row and sets this fragment as its click listener, and setupMoreItems gives rows icons
 * and titles and sets the version text. onClick uses the view id to start BrowserActivity or
 * SupportActivity, or to hand the action to ShareHelper.
 */
package ir.norrotor.app.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.norrotor.app.Activity.BrowserActivity;
import ir.norrotor.app.Activity.SupportActivity;
import ir.norrotor.app.Helper.ReplacePersianNumber;
import ir.norrotor.app.Helper.ShareHelper;
import ir.norrotor.app.R;

public class MoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Extra key that tells SupportActivity which row opened it.
     */
    public static final String EXTRA_SOURCE = "extra_source";
    private View view;
    public String SHOW_TYPE = "";

    private View includeAbout, includeSupport, includeFAQ, includeInvite, includeSend, includeRate, includeAddBiz;
    private boolean successLoad;
    private Context mContext;

    private ShareHelper shareHelper;
    private TextView txtVersion;
    /**
     * Label prefix; setupMoreItems appends the version to it with +=, and the successLoad guard
     * keeps that from happening more than once.
     */
    private String versionText = "شماره نسخه: ";


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After the first successful setup the cached view is returned, so the rows are not wired
        // again.
        if (!successLoad) {
            view = inflater.inflate(R.layout.fragment_more, container, false);
            initData();
            setupMoreItems();
        }
        return view;
    }

    private void initData() {
        mContext = getActivity();

        // Created before any row can be tapped, because three of the click branches depend on it.
        shareHelper = new ShareHelper(mContext);

        includeAbout = view.findViewById(R.id.include_about);
        includeAbout.setOnClickListener(this);

        includeSupport = view.findViewById(R.id.include_support);
        includeSupport.setOnClickListener(this);

        includeFAQ = view.findViewById(R.id.include_faq);
        includeFAQ.setOnClickListener(this);

        includeInvite = view.findViewById(R.id.include_invite);
        includeInvite.setOnClickListener(this);

        includeSend = view.findViewById(R.id.include_send);
        includeSend.setOnClickListener(this);

        includeRate = view.findViewById(R.id.include_rate);
        includeRate.setOnClickListener(this);

        includeAddBiz = view.findViewById(R.id.include_add_biz);
        includeAddBiz.setOnClickListener(this);

        txtVersion = (TextView) view.findViewById(R.id.txt_version);
    }

    private void setupMoreItems() {
        ((ImageView) includeAbout.findViewById(R.id.img_icon)).setImageResource(R.drawable.ic_info_white);
        ((TextView) includeAbout.findViewById(R.id.txt_title)).setText("درباره ما");

        ((ImageView) includeSupport.findViewById(R.id.img_icon)).setImageResource(R.drawable.ic_call);
        ((TextView) includeSupport.findViewById(R.id.txt_title)).setText("تماس و پشتیبانی");

        ((ImageView) includeFAQ.findViewById(R.id.img_icon)).setImageResource(R.drawable.ic_help);
        ((TextView) includeFAQ.findViewById(R.id.txt_title)).setText("سوالات متداول");

        ((ImageView) includeInvite.findViewById(R.id.img_icon)).setImageResource(R.drawable.ic_share);
        ((TextView) includeInvite.findViewById(R.id.txt_title)).setText("معرفی به دوست");

        ((ImageView) includeSend.findViewById(R.id.img_icon)).setImageResource(R.drawable.ic_bluetooth);
        ((TextView) includeSend.findViewById(R.id.txt_title)).setText("ارسال برنامه");

        ((ImageView) includeRate.findViewById(R.id.img_icon)).setImageResource(R.drawable.ic_star);
        ((TextView) includeRate.findViewById(R.id.txt_title)).setText("امتیازدهی برنامه");


        // The version string passes through ReplacePersianNumber.toPersian before it is appended
        // to the prefix.
        versionText += ReplacePersianNumber.toPersian("2.0.1");
        txtVersion.setText(versionText);

        // Set only after all rows and the version label are filled.
        successLoad = true;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the seven rows registered in initData reach this switch; any other id does nothing.
        switch (v.getId()) {
            case R.id.include_about:
                intent = new Intent(mContext, BrowserActivity.class);
                // About and FAQ open the same BrowserActivity and differ only in the string value
                // they pass, "about" or "faq".
                intent.putExtra(SHOW_TYPE, "about");
                startActivity(intent);
                break;
            case R.id.include_add_biz:
                // Adding a business opens the same screen as support, with EXTRA_SOURCE set to
                // "addBiz" so that screen can tell the two apart.
                intent = new Intent(mContext, SupportActivity.class);
                intent.putExtra(EXTRA_SOURCE, "addBiz");
                startActivity(intent);
                break;
            case R.id.include_support:
                startActivity(new Intent(mContext, SupportActivity.class));
                break;
            case R.id.include_faq:
                intent = new Intent(mContext, BrowserActivity.class);
                intent.putExtra(SHOW_TYPE, "faq");
                startActivity(intent);
                break;
            case R.id.include_invite:
                // Invite, send and rate are all handled by ShareHelper and start no activity from
                // here.
                shareHelper.inviteFriend();
                break;
            case R.id.include_send:
                shareHelper.shareApplication();
                break;
            case R.id.include_rate:
                shareHelper.rateApp();
                break;
        }

    }

}
