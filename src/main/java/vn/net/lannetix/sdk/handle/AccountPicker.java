/*
 * Shows a dialog listing device accounts of one type and reports the chosen account name through
 * OnChooser. The context, window manager, callback and pick type of the latest call are copied
 * into static fields, so the static AccountManager callbacks can run the picker again with the
 * same values once an add-account flow ends. The selected row lives in the static choice field,
 * which both pickers reset to 0 when they build a dialog and then update from the list listener.
 * Each pick call closes the window manager's progress bar once the dialog is shown, when no dialog
 * is needed, or after an exception.
 */
package vn.net.lannetix.sdk.handle;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import vn.net.lannetix.sdk.view.VWindowManager;

/**
 * Util class make it easy to choose account
 */
public class AccountPicker {

    /**
     * Index of the highlighted row, written by the list listener and read by the OK button; it is
     * -1 until the first dialog is built.
     */
    static int choice = -1;
    static VWindowManager mWindowManager;
    static Context mContext;
    static OnChooser mCallback;
    static String pickType;

    /**
     * pickType is passed back unchanged so the caller can tell which flow asked for the account.
     */
    public interface OnChooser {
        void onGmailChoice(String account, String pickType);

        /**
         * account is null when no accounts of that type exist on the device.
         */
        void onFacebookChoice(String account, String pickType);
    }

    // create listener when user finish add account
    private static AccountManagerCallback<Bundle> gmailManagerCallback = new AccountManagerCallback<Bundle>() {
        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            // The future's result is not read, so the Gmail list is rebuilt whatever the add flow
            // ended with, letting a newly added account appear.
            AccountPicker.pickGmail(mContext, mWindowManager, mCallback, pickType);
        }
    };

    // create listener when user finish login facebook account
    private static AccountManagerCallback<Bundle> fbManagerCallback = new AccountManagerCallback<Bundle>() {
        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            // Runs pickFacebook again with the values saved by the last pick call.
            AccountPicker.pickFacebook(mContext, mWindowManager, mCallback, pickType);
        }
    };

    public static void pickGmail(final Context context, VWindowManager windowManager, final OnChooser callback, String pickType) {
        try {
            // Saved before anything else so that gmailManagerCallback can repeat this exact call
            // later.
            mContext = context;
            mCallback = callback;
            mWindowManager = windowManager;
            AccountPicker.pickType = pickType;
            final AccountManager accountManager = AccountManager.get(context);
            Account[] accs = accountManager.getAccountsByType("com.google");
            // One slot longer than the accounts, with the last slot used for the add-account
            // entry; for example 2 accounts give 3 options, where index 2 adds an account.
            CharSequence[] options = new CharSequence[accs.length + 1];
            for (int i = 0; i < accs.length; i++) {
                options[i] = accs[i].name;
            }
            options[options.length - 1] = "Thêm tài khoản";
            // Matches the default checked row 0 given to setSingleChoiceItems, so pressing OK
            // without touching the list picks the first row; with no accounts, row 0 is the add
            // entry.
            choice = 0;
            AlertDialog.Builder accountPicker = new AlertDialog.Builder(context);
            accountPicker.setTitle("Chọn tài khoản");
            accountPicker.setSingleChoiceItems(options, 0,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AccountPicker.choice = which;
                        }
                    });
            accountPicker.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any index below the last one is an account name; with 2 accounts, choice 0
                    // or 1 reports that name and choice 2 starts adding one.
                    if (AccountPicker.choice != options.length - 1) {
                        callback.onGmailChoice(options[AccountPicker.choice].toString(), AccountPicker.pickType);
                    } else {
                        // The context must be an Activity because it is cast here so
                        // AccountManager can start the add-account screen; when that screen ends,
                        // gmailManagerCallback reopens this picker.
                        accountManager.addAccount(
                                "com.google",
                                null,
                                null,
                                null,
                                (Activity) context,
                                gmailManagerCallback,
                                null);
                    }
                }
            });
            accountPicker.setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            accountPicker.show();
            // The dialog does not block, so the progress bar is closed as soon as the dialog is
            // shown.
            mWindowManager.closeProgressBar();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure only the progress bar is closed; the callback is not called.
            mWindowManager.closeProgressBar();
        }
    }

    public static void pickFacebook(final Context context, VWindowManager windowManager, final OnChooser callback, String pickType) {
        try {
            mContext = context;
            mCallback = callback;
            mWindowManager = windowManager;
            AccountPicker.pickType = pickType;
            final AccountManager accountManager = AccountManager
                    .get(context);
            Account[] accs = accountManager
                    .getAccountsByType("com.facebook.auth.login");
            // With no accounts no dialog is built and the callback gets null at once, so the
            // caller can continue without a chosen account.
            if (accs.length == 0) {
                mCallback.onFacebookChoice(null, AccountPicker.pickType);
                mWindowManager.closeProgressBar();
            } else {
                // Unlike the Gmail list there is no add entry, so every index maps to an account.
                CharSequence[] options = new CharSequence[accs.length];
                for (int i = 0; i < accs.length; i++) {
                    options[i] = accs[i].name;
                }
                choice = 0;
                AlertDialog.Builder accountPicker = new AlertDialog.Builder(context);
                accountPicker.setTitle("Chọn tài khoản");
                accountPicker.setSingleChoiceItems(options, 0,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AccountPicker.choice = which;
                            }
                        });
                accountPicker.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reports the row last held in choice, which starts at 0 and
                                // changes only when the user taps a row.
                                callback.onFacebookChoice(options[choice].toString(), AccountPicker.pickType);
                            }
                        });
                accountPicker.setNegativeButton("Hủy",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                accountPicker.show();
                mWindowManager.closeProgressBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mWindowManager.closeProgressBar();
        }
    }
}
