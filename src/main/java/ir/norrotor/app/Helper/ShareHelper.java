/*
 * Offers three actions through intents. It opens this app's page in a store app found by its
 * package name, sends a fixed invite text through a chooser, and sends the installed APK. The APK
 * is shared by copying it into external cache storage and exposing the copy through a
 * FileProvider. A missing store app and a failed APK copy are reported with toasts.
 */
package ir.norrotor.app.Helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import androidx.core.content.FileProvider;
import android.widget.Toast;

import ir.norrotor.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ShareHelper {
    private Context mContext;

    public ShareHelper(Context mContext) {
        this.mContext = mContext;
    }

    public void rateApp(){
        // A package counts as installed only if it has a launcher activity that resolves.
        if (isPackageInstalled("com.farsitel.bazaar")) {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            // The store's own URI scheme plus setPackage send the intent to that app only.
            intent.setData(Uri.parse("bazaar://details?id=" + mContext.getPackageName()));
            intent.setPackage("com.farsitel.bazaar");
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "برنامه کافه بازار روی گوشی شما نصب نیست!", Toast.LENGTH_LONG).show();
        }
    }

    public void inviteFriend(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The invite text comes from a string resource.
        sendIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.app_share_text));
        sendIntent.setType("text/plain");
        mContext.startActivity(Intent.createChooser(sendIntent, "انتخاب کنید"));
    }

    public void shareApplication() {
        // sourceDir is the path of the installed base APK, which is the file copied below.
        ApplicationInfo app = mContext.getApplicationContext().getApplicationInfo();
        String filePath = app.sourceDir;

        Intent intent = new Intent(Intent.ACTION_SEND);

        // A wildcard MIME type lets any app that accepts files appear in the chooser.
        intent.setType("*/*");
        // Append file and send Intent
        File originalApk = new File(filePath);
        try {
            File tempFile = new File(mContext.getExternalCacheDir() + "/ExtractedApk");
            // If the directory neither exists nor can be created, the user sees a toast and
            // nothing is shared.
            if( !tempFile.isDirectory() )
                if( !tempFile.mkdirs() )
                {
                    Toast.makeText( mContext , "متاسفانه در این دستگاه امکانپذیر نیست!" , Toast.LENGTH_SHORT).show();
                    return;
                }
            // The file is named after the app label with spaces removed and lowercased; if the
            // label is not a string resource, getString throws and the catch below shows the
            // toast.
            tempFile = new File(tempFile.getPath() + "/" + mContext.getString(app.labelRes).replace(" ", "").toLowerCase() + ".apk");
            //If file is not present create it
            if (!tempFile.exists()) {
                // An existing copy is reused; opening the output stream truncates it before the
                // copy.
                if( !tempFile.createNewFile() )
                    return;
            }
            //Copy file to new location; both streams are closed on failure too
            try (InputStream in = new FileInputStream(originalApk);
                 OutputStream out = new FileOutputStream(tempFile)) {
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read returns -1 at the end of the file.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            // The authority must match a FileProvider declared for this app whose paths cover the
            // external cache.
            Uri apkURI = FileProvider.getUriForFile( mContext , "ir.norrotor.app.provider", tempFile);
            intent.putExtra(Intent.EXTRA_STREAM, apkURI);
            mContext.startActivity(Intent.createChooser(intent, "ارسال برنامه از طریق..."));
        }
        catch (Exception e){
            Toast.makeText( mContext , "متاسفانه در این دستگاه امکانپذیر نیست!" , Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Looks for a package in the system. It returns true if package's install is found on the device.
     *
     * @param packageName package to look for
     * @return true if app is installed on device, false otherwise.
     **/
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        // Null when the package is missing or has no launcher activity.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null)
            return false;
        else {
            // Confirms that some activity actually resolves the launch intent.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0)
                return true;
            else
                return false;
        }
    }
}
