/*
 * Sends the user to an offer, either by launching one of the offer's apps when one is installed or
 * by opening the offer's link, then counts the visit in the account preferences and, until the
 * user agrees to rate, now and then asks for a rating. Callers construct it with an offer id, call
 * setTarget to supply the package names and link, then call handleShopping; setTarget must come
 * first because handleShopping only reads the fields it fills. isPackageInstalled leaves the
 * launch intent of the last package it checked in targetApp, and handleShopping then starts that
 * intent. App launches also report the trip to the server through saveTripLog, while link openings
 * are only counted locally.
 */
package ir.norrotor.app.Helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import androidx.annotation.NonNull;
import android.widget.Toast;

import ir.norrotor.app.Dialog.IosMessageDialog;
import ir.norrotor.app.Model.ResTripLog;
import ir.norrotor.app.Network.RetrofitInstance;
import ir.norrotor.app.Network.WebServices;
import ir.norrotor.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShoppingHandler
{
    // variables
    private final int thresholdRateInitial = 5;
    /**
     * Link opened when no listed package is installed; null means the offer has none, and
     * handleShopping then only shows a toast.
     */
    private String URL_TARGET_CURRENT;
    /**
     * thresholdRateCurrent is the divisor of the trip count that brings up the rating dialog,
     * loaded from and saved to preferences; tripCount is the running number of trips kept across
     * sessions.
     */
    private int thresholdRateCurrent, tripCount;
    private boolean isRated;
    private Context mContext;
    private SharedPreferences sharedPrefAccount;
    /**
     * Launch intent written by isPackageInstalled as a side effect and read by handleShopping
     * right after a successful check.
     */
    private Intent targetApp;
    private String offerId;
    private WebServices service;
    /**
     * Candidate packages in the order they are tried; it starts empty, so handleShopping falls
     * back to the link when setTarget added none.
     */
    private ArrayList<String> arrayPkgs;


    // Constructor
    public ShoppingHandler(Context mContext, String offerId) {
        this.mContext = mContext;
        //init shared preferences for account
        sharedPrefAccount = mContext.getSharedPreferences(mContext.getString(R.string.preference_account), Context.MODE_PRIVATE);
        // Defaults to 5 on first use; after that, saveTrip raises it each time the dialog is
        // shown.
        thresholdRateCurrent = sharedPrefAccount.getInt(mContext.getString(R.string.shpref_threshold_rate), thresholdRateInitial);
        tripCount = sharedPrefAccount.getInt(mContext.getString(R.string.shpref_shopping_trip_count), 0);
        isRated = sharedPrefAccount.getBoolean(mContext.getString(R.string.shpref_is_rated), false);
        this.offerId = offerId;
        service = RetrofitInstance.getRetrofitInstance().create(WebServices.class);
        arrayPkgs = new ArrayList<>();
    }


    public void handleShopping() {
        boolean isInstalled = false;

        if (arrayPkgs != null) {
            // The first installed package wins, and its launch intent is the one
            // isPackageInstalled has just stored in targetApp.
            for (String item : arrayPkgs) {
                isInstalled = isPackageInstalled(mContext, item);
                if (isInstalled) {
                    mContext.startActivity(targetApp);
                    saveTrip(true);
                    return;
                }
            }
        }

        if (URL_TARGET_CURRENT != null) {
            Uri uri = Uri.parse(URL_TARGET_CURRENT);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
            saveTrip(false);
        } else {
            Toast.makeText(mContext, "لینکی برای این آفر تعیین نشده است!", Toast.LENGTH_SHORT).show();
        }
    }


    private boolean isPackageInstalled(Context context, String pkg_name) {
        PackageManager pm = context.getPackageManager();
        // Stored in the field rather than in a local so that the caller can start the very intent
        // that was checked.
        targetApp = pm.getLaunchIntentForPackage(pkg_name);
        if (targetApp == null) {
            return false;
        }
        // A launch intent alone is not enough; it must also resolve to at least one activity that
        // matches the default category.
        List<ResolveInfo> list = pm.queryIntentActivities(targetApp, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }


    public void setTarget(String PKG_TARGET_CURRENT, String URL_TARGET_CURRENT, String IS_APP) {
        this.URL_TARGET_CURRENT = URL_TARGET_CURRENT;
        // Only "1" counts as an app target; any other value, null included, keeps just the link
        // and leaves the package list untouched.
        boolean isApp = IS_APP != null && IS_APP.equals("1");
        if (!isApp) {
            return;
        }
        if (PKG_TARGET_CURRENT != null) {
            // A comma-separated value replaces the list, so "a,b" gives [a, b], tried in that
            // order; a single name is appended to whatever the list already holds.
            if (PKG_TARGET_CURRENT.contains(",")) {
                String[] params = PKG_TARGET_CURRENT.split(",");
                arrayPkgs = new ArrayList<>(Arrays.asList(params));
            } else
                arrayPkgs.add(PKG_TARGET_CURRENT);

        }
    }


    // saveTrip
    private void saveTrip(boolean withLog) {

        if (withLog)
            saveTripLog();

        // save tripCount in sharePref
        SharedPreferences.Editor editor = sharedPrefAccount.edit();
        // Pre-increment, so the saved count includes this trip.
        editor.putInt(mContext.getString(R.string.shpref_shopping_trip_count), ++tripCount);
        editor.apply();

        // check is show app_rate_dialog
        if (!isRated)
            if ((tripCount % thresholdRateCurrent) == 0) {

                // while the user hasn't rated the app, ask less and less often
                // t_2 = t_1 * 2 + t_0
                thresholdRateCurrent = thresholdRateCurrent * 2 + thresholdRateInitial;
                // Saved at once so the larger gap survives restarts. Since tripCount keeps
                // growing, the check is tripCount modulo the threshold: with the initial 5 the
                // dialog comes at trip 5 and the threshold becomes 15, then it comes at trip 15
                // (threshold 35), then at trip 35 (threshold 75).
                SharedPreferences.Editor editor2 = sharedPrefAccount.edit();
                editor2.putInt(mContext.getString(R.string.shpref_threshold_rate), thresholdRateCurrent);
                editor2.apply();

                // Not cancelable, so the user must press one of the two buttons; "later" only
                // closes the dialog and leaves isRated false, so the next threshold still applies.
                new IosMessageDialog.Builder(mContext)
                        .setTitle(R.string.title_app_rate_dialog)
                        .setMessage(R.string.message_app_rate_dialog)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ofCourse, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onRateApp();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
    }


    private void saveTripLog() {
        // Sent only when online; both the response and the failure are ignored, so a lost log is
        // not retried.
        if (NetworkChecker.isOnline(mContext))
            service.saveTripLog(offerId).enqueue(new Callback<ResTripLog>() {
                @Override
                public void onResponse(@NonNull Call<ResTripLog> call, @NonNull Response<ResTripLog> response) {
                }

                @Override
                public void onFailure(@NonNull Call<ResTripLog> call, @NonNull Throwable t) {

                }
            });
    }


    private void onRateApp() {
        // Persisted before the store page opens, so the dialog is skipped from now on whatever the
        // user then does there.
        isRated = true;
        SharedPreferences.Editor editor = sharedPrefAccount.edit();
        editor.putBoolean(mContext.getString(R.string.shpref_is_rated), isRated);
        editor.apply();
        new ShareHelper(mContext).rateApp();
    }

}
