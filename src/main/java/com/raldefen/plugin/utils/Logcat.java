/*
 * Builds a diagnostic report file by running a fixed list of shell commands, then offers it to the
 * user through a send chooser prefilled with a report address, version and extra text. send keeps
 * the context and extra text in static fields and starts a background task, whose callbacks run in
 * order: show a cancelable progress dialog, collect the report off the UI thread, then dismiss the
 * dialog and either open the chooser or show a failure toast. Cancelling the dialog cancels the
 * task, and the cancel callback dismisses the dialog instead. The state is static, so a second
 * send replaces the context and text used by any task still in flight.
 */
package com.raldefen.plugin.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.raldefen.plugin.R;

import java.io.File;

public class Logcat {

    private static final String TAG = "TBPlayer/Logcat";
    /**
     * Used both to build the progress dialog and to start the chooser, so it must be able to host
     * a dialog and start activities.
     */
    private static Context mContext;
    private static String mAdditionParams;
    private static ProgressDialog mProgressDialog;
    private static CollectLogTask mCollectLogTask;

    public static void send(Context context, String additionParams) {
        mContext = context;
        // A null becomes an empty string so the message reads "Addition params: " rather than
        // printing "null".
        mAdditionParams = additionParams == null ? "" : additionParams;
        // The reference is kept so that cancelling the dialog can reach the running task.
        mCollectLogTask = (CollectLogTask) new CollectLogTask().execute();
    }

    /**
     * Blocks until the shell exits; it returns null when the shell or the file write fails, which
     * the task reports with a toast.
     */
    public static File getFileReport() {
        return Utils.executeShell(
                String.format("report_%s.log", DateFormat.format("yyyyMMdd_kkmmss",
                        System.currentTimeMillis())),
                "getprop ro.product.cpu.abi",
                "cat /proc/version",
                "cat /proc/cpuinfo",
                "cat /proc/stat",
                "cat /proc/meminfo",
                "cat /proc/mounts",
                "df",
                "cat /system/build.prop",
                "logcat -v time -d");
    }

    private static class CollectLogTask extends AsyncTask<Void, Void, File> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected File doInBackground(Void... params) {
            return Logcat.getFileReport();
        }

        @Override
        protected void onPostExecute(File file) {
            dismissProgressDialog();

            // Null is what executeShell returns after an IO or interrupt error.
            if (file != null) {
                // The body ends with "Your message: " so that anything the user types follows it.
                String message = String.format("Version application: %s (%d)\n\nAddition params: %s\n\nYour message: ",
                        Utils.getVersionName(), Utils.getVersionCode(), mAdditionParams);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Preference.getReportEmail()});
                intent.putExtra(Intent.EXTRA_SUBJECT, Utils.getAndroidID());
                intent.putExtra(Intent.EXTRA_TEXT, message);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                mContext.startActivity(Intent.createChooser(intent, "Select"));
            } else {
                Toast.makeText(mContext, R.string.toast_cannot_send_logs, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            dismissProgressDialog();
        }
    }

    private static void showProgressDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Send logs...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Logcat.cancelCollectTask();
            }
        });
        mProgressDialog.show();
    }

    private static void dismissProgressDialog() {
        // The check makes a second dismiss, or a dismiss before any show, do nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private static void cancelCollectTask() {
        // Cancellation applies only while the task is RUNNING, and cancel(true) also interrupts
        // the worker thread; after that the field is cleared.
        if (mCollectLogTask != null && mCollectLogTask.getStatus() == AsyncTask.Status.RUNNING) {
            mCollectLogTask.cancel(true);
            mCollectLogTask = null;
        }
    }
}
