/*
 * Shows one modal prompt on the activity supplied by AdsLifecycleManager, and only while that
 * manager's enabled flag is set. The positive button calls openStoreOrUrl, which launches a store
 * target, then a URL, then this app's own package, in that order of preference. When exitOnClose
 * is true, the neutral button and cancelling both end the process. A cancel that does not exit
 * sets dismissed, which blocks every later showDialog call on the shared singleton.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import com.appsflyer.AppSessionManager;

import ads.AdsLifecycleManager;
import ads.intent.AppUtils;
import app.tracking.AppInfoUtils;

public class PromptDialogManager {
    /**
     * Eagerly created singleton, so the dialog fields and the dismissed flag are shared by all
     * callers.
     */
    private static final PromptDialogManager instance = new PromptDialogManager();
    /**
     * Last dialog built by each branch, kept so a call made while one is still showing returns
     * early instead of stacking a second prompt.
     */
    private Dialog dialog = null;
    private AppCompatDialog appCompatDialog = null;
    /**
     * Set only by a cancel that does not exit, and never cleared here.
     */
    private boolean dismissed = false;
    public static PromptDialogManager getInstance(){
        return instance;
    }

    private PromptDialogManager(){}

    // Opens the given store target, else the URL, else this app's own package.
    private void openStoreOrUrl(Activity activity, String store, String url){
        // Any launch failure, such as an ActivityNotFoundException when no app handles the intent,
        // is printed and swallowed so the button click cannot crash.
        try{
            if(!TextUtils.isEmpty(store)){
                // A non-empty store wins even when a URL is also given; with store "x" and url
                // "y", only the store target is launched.
                AppUtils.startTargetApp(activity,store,TrackingFacade.getInstance().getSessionId());
            }else if(!TextUtils.isEmpty(url)){
                activity.startActivity(new Intent(ObfuscatedStrings.StringDecoder.decode(new byte[]{},""), Uri.parse(url)));
            }else{
                // With both store and url empty, the app's own package is passed to
                // startTargetApp.
                AppUtils.startTargetApp(activity, AppInfoUtils.getPackageName(AppSessionManager.getContext()),
                        TrackingFacade.getInstance().getSessionId());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showDialog(String message, final boolean exitOnClose, String store, String url){
        if(!AdsLifecycleManager.getInstance().enabled){
            return;
        }
        if(dismissed) return;
        // A null or empty message is replaced by default text.
        if(TextUtils.isEmpty(message)){
            message = ObfuscatedStrings.StringDecoder.decode(new byte[]{},"");
        }
        final Activity activity = AdsLifecycleManager.getInstance().getActivity();
        // Skips a destroyed activity, whose window can no longer host a dialog.
        if(activity !=null && !activity.isDestroyed()){
            if(activity instanceof  Activity){
                // Both fields are checked whichever builder ends up being used.
                if(dialog !=null && dialog.isShowing()) return;
                if(appCompatDialog!=null && appCompatDialog.isShowing()) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setPositiveButton(ObfuscatedStrings.StringDecoder.decode(new byte[]{},""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clicking this button closes the dialog without setting dismissed, so a
                        // later call can show the prompt again.
                        openStoreOrUrl(activity, store, url);
                    }
                });
                builder.setNeutralButton(ObfuscatedStrings.StringDecoder.decode(new byte[]{},""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // With exitOnClose false, this button only closes the dialog and leaves
                        // dismissed false.
                        if(exitOnClose){
                            System.exit(0);
                        }
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancel fires on the back key or a touch outside, because AlertDialog is
                        // cancelable by default.
                        if (exitOnClose) {
                            System.exit(0);
                        }else{
                            dismissed = true;
                        }
                    }
                });
                dialog = builder.create();
                dialog.show();
            }else{
                // Mirrors the branch above with the androidx builder, and stores the result in
                // appCompatDialog.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setPositiveButton(ObfuscatedStrings.StringDecoder.decode(new byte[]{},""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openStoreOrUrl(activity, store,url);
                    }
                });
                builder.setNeutralButton(ObfuscatedStrings.StringDecoder.decode(new byte[]{},""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(exitOnClose){
                            System.exit(0);
                        }
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (exitOnClose) {
                            System.exit(0);
                        }else {
                            dismissed = true;
                        }
                    }
                });
                appCompatDialog = builder.create();
                appCompatDialog.show();
            }
        }
    }
}
