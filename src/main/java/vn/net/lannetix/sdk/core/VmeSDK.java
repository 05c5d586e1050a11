/*
 * Public entry point that drives install tracking, login, logout, payment and item purchase, all
 * tied to the Context given at construction. initialize starts the tracker's install and
 * app-active checks. login waits off the UI thread until the install tracker has checked the
 * referrer, then on the UI thread either opens the login web view or logs in the saved user again
 * through VHandler. payment opens a web view at a URL built for the server, and purchaseItem hands
 * its arguments to PurchaseItemTask. Each call creates its own VWindowManager, and the listener
 * passed in is handed down to the view or task that finishes the flow.
 */
package vn.net.lannetix.sdk.core;

import android.content.Context;
import android.os.AsyncTask;

import vn.net.lannetix.sdk.handle.PurchaseItemTask;
import vn.net.lannetix.sdk.handle.VHandler;
import vn.net.lannetix.sdk.object.User;
import vn.net.lannetix.sdk.util.Const;
import vn.net.lannetix.sdk.util.InstallTracker;
import vn.net.lannetix.sdk.util.Utils;
import vn.net.lannetix.sdk.util.VLog;
import vn.net.lannetix.sdk.util.VShared;
import vn.net.lannetix.sdk.util.VTracker;
import vn.net.lannetix.sdk.view.VWebView;
import vn.net.lannetix.sdk.view.VWindowManager;

public class VmeSDK {

    /**
     * Shared by every tracker, window manager, handler and task this class creates.
     */
    private Context context;

    public VmeSDK(Context context) {
        this.context = context;
    }

    // ================================================ //
    // INITIALIZE

    public void initialize() {
        // Install tracking is started first and the active checker second, using the same
        // per-context tracker instance.
        VTracker.inst(context).trackInstall();
        VTracker.inst(context).runAppActiveChecker();
    }

    // ================================================ //
    // LOGIN

    public void login(final VmeLoginListener callback) {
        // An AsyncTask keeps the polling off the UI thread, while onPreExecute and onPostExecute
        // run on the UI thread where the window and views are built.
        new AsyncTask<Void, Void, Void>() {
            // Created in onPreExecute and reused in onPostExecute, so the progress bar shown
            // before the wait belongs to the same window that later shows the login view or is
            // handed to VHandler.
            VWindowManager windowManager;

            protected void onPreExecute() {
                super.onPreExecute();
                windowManager = new VWindowManager(context);
                windowManager.showProgressBar();
            }

            protected Void doInBackground(Void... args) {
                try {
                    // wait for install / referral tracker complete
                    while (!InstallTracker.inst(context).isCheckedReferrer()) {
                        // Polls every 200 ms with no time limit; if the thread is interrupted the
                        // loop ends early and onPostExecute still runs.
                        Thread.sleep(200);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // check has saved account or not
                User saveUser = VShared.inst(context).getCurrentUser();
                // A null saved user means no account is stored, so the user has to log in through
                // the web view; otherwise the stored account is used without showing the login
                // box.
                if (saveUser == null) {
                    // has no saved account -> show login box
                    VWebView vWebView = new VWebView(context, callback).setWindowManager(windowManager);
                    // The web view holds the login listener, so success is reported from the view
                    // side rather than from this method.
                    vWebView.loadUrl(Const.URL.VIEW_LOGIN);
                    windowManager.showView(vWebView);
                } else {
                    // has saved account -> login with that account
                    VHandler handler = new VHandler(context, windowManager, null, callback);
                    // VHandler gets the same window manager so it can close the progress bar
                    // opened in onPreExecute.
                    handler.handleLoginCurrent(saveUser);
                }
            }
        }.execute();
    }

    // ================================================ //
    // LOGOUT

    public void logout(VmeLogoutListener callback) {
        // Reads the current user before removeCurrentUser below clears it, so the server is told
        // which account is leaving; null window manager and listener mean no progress UI and no
        // callback from the handler.
        new VHandler(context, null, null, null).handleLogout(VShared.inst(context).getCurrentUser());
        VShared.inst(context).removeCurrentUser();
        VTracker.inst(context).trackCcuDeactivate();
        // Called right after the steps above return, so a null listener throws here after the user
        // has already been removed.
        callback.onLogoutSuccess();
    }

    // ================================================ //
    // PAYMENT

    public void payment(final VmePaymentListener callback, int serverID) {
        // A fresh window per payment call; the web view is given this window so it can close or
        // hide it later.
        VWindowManager windowManager = new VWindowManager(context);
        VWebView vWebView = new VWebView(context, callback).setWindowManager(windowManager);
        // The payment URL depends on the context and on the server ID passed as text, for example
        // serverID 5 becomes "5".
        VLog.i(Utils.getURLPayment(context, String.valueOf(serverID)));
        vWebView.loadUrl(Utils.getURLPayment(context, String.valueOf(serverID)));
        windowManager.showView(vWebView);
        windowManager.showProgressBar();
    }

    // ================================================
    // PURCHASE ITEM

    public void purchaseItem(final VmePurchaseItemListener callback,
                             int serverID,
                             String orderId,
                             String itemId,
                             String itemName,
                             double receivedAmount) {
        VWindowManager windowManager = new VWindowManager(context);
        // The setters return the task so they can be chained; all values must be set before
        // execute, since the task reads them when it runs.
        new PurchaseItemTask(context, windowManager, callback)
                .setServerID(serverID)
                .setOrderID(orderId)
                .setItemID(itemId)
                .setItemName(itemName)
                .setReceivedAmount(receivedAmount)
                .execute();
    }

}
