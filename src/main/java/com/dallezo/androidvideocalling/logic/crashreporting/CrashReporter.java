/*
 * Finds crash reports from two sources, Java crashes recorded by the HockeyApp CrashManager and
 * native .dmp files in the app's external files directory. It wraps each in a CrashData with a new
 * header file and logs archive, then uploads them through CrashSender: at once if the always-send
 * preference is set, or else after the user chooses in a dialog. Collection and sending each run
 * on their own HandlerThread, blocking on a latch until every expected callback arrives, while
 * dialogs and toasts go to the main looper. isProcessing blocks overlapping runs until
 * finishProcessing quits the threads and clears the list.
 */
package com.dallezo.androidvideocalling.logic.crashreporting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.objects.CrashDetails;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrashReporter {
    public static final Logger LOG = LoggerFactory.getLogger(CrashReporter.class);

    /**
     * Key in the default SharedPreferences; the Always Send button stores true, after which
     * checkForCrashes uploads without asking.
     */
    public static final String ALWAYS_SEND_PREF_KEY = "always_send_crash_reports";

    public Context appContext;
    public String crashFilesPath;
    public CrashSender crashSender;
    /**
     * Set when a run starts and cleared only in finishProcessing, so a second checkForCrashes call
     * in between returns immediately.
     */
    public boolean isProcessing;
    /**
     * Filled on the collecting thread and on the AsyncTask that handles Java crashes, then read by
     * the dialog and sending code; finishProcessing empties it.
     */
    public List<CrashData> crashDataList;
    public Handler collectingHandler;
    public Handler sendingHandler;
    /**
     * Counted down once by the Java path and once by the native path; the collecting thread waits
     * on it before deciding what to do.
     */
    public CountDownLatch collectingLatch;
    /**
     * Sized to the number of reports; each upload callback, success or failure, counts it down
     * once.
     */
    public CountDownLatch sendingLatch;
    /**
     * Set by any failed upload in a run and reset once the result toast has been posted.
     */
    public boolean isSendingFailed;

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * FileProvider authority for share URIs; getUriForFile only works when a provider with exactly
     * this authority is declared.
     */
    public String AUTHORITY;

    public CrashReporter(Context appContext)
    {
        this.appContext = appContext.getApplicationContext();
        crashFilesPath = getCrashFilesPath(appContext);
        crashSender = new CrashSender(this.appContext, crashFilesPath);
        AUTHORITY = this.appContext.getPackageName() + ".ConXMeFileProvider";
    }


    /**
     * Header files, logs archives and native dumps are all read from and written to this
     * app-specific external directory.
     */
    public static String getCrashFilesPath(Context context)
    {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * Returns at once if a run is active. Otherwise it starts a collecting thread that gathers
     * both crash kinds and waits for both, then sends, shows the dialog on the main thread, or
     * finishes when nothing was found. The activity is used only to build the dialog.
     */
    public void checkForCrashes(Activity activity)
    {
        LOG.debug("checkForCrashes()");

        if (isProcessing)
        {
            LOG.debug("dismiss checkForCrashes(): already processing");
            return;
        }

        isProcessing = true;
        // one count for the Java crash collection, one for the native one
        collectingLatch = new CountDownLatch(2);

        HandlerThread collectingThread = new HandlerThread("check_crashes_thread");
        collectingThread.start();
        collectingHandler = new Handler(collectingThread.getLooper());
        collectingHandler.post(new Runnable() {
            @Override
            public void run() {
                crashDataList = new ArrayList<>();

                // collectJavaCrashes only registers a listener and returns, and its countdown
                // comes later from CrashManager callbacks. collectNativeCrashes does all its work
                // and counts down before returning. The await below joins both.
                collectJavaCrashes();
                collectNativeCrashes();

                try
                {
                    collectingLatch.await();
                } catch (InterruptedException e)
                {
                    LOG.error("collectingLatch.await() interrupted: " + e);
                    return;
                }

                if (!crashDataList.isEmpty())
                {
                    LOG.debug("checkForCrashes: found " + crashDataList.size() + " crashes");
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
                    Boolean alwaysSend = preferences.getBoolean(ALWAYS_SEND_PREF_KEY, false);
                    if (alwaysSend)
                    {
                        sendCrashReports();
                    }
                    else
                    {
                        // The dialog must be built on the main thread, so it is posted there; the
                        // dialog's buttons then decide how the run ends.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(activity);
                            }
                        });
                    }
                }
                else
                {
                    LOG.debug("checkForCrashes: no crashes found ");
                    finishProcessing();
                }
            }
        });
    }



    /**
     * Registers a CrashManager listener whose callbacks feed the list; each of its paths counts
     * down collectingLatch once, whether no crash was found, details could not be loaded, or a
     * report was built.
     */
    private void collectJavaCrashes()
    {
        LOG.debug("collectJavaCrashes()");

        CrashManagerListener listener = new CrashManagerListener()
        {
            @Override
            public boolean shouldAutoUploadCrashes()
            {
                //returning false here allows us to show crash details in a dialog box before sending
                return false;
            }

            @Override
            public boolean onHandleAlertView()
            {
                // Returning true tells the SDK that the app shows its own prompt, so the SDK's
                // built-in crash dialog is not displayed.
                return true;
            }

            @Override
            public void onNoCrashesFound()
            {
                LOG.debug("collectJavaCrashes() - no crashes found");
                collectingLatch.countDown();
            }

            @Override
            public void onNewCrashesFound()
            {
                LOG.debug("collectJavaCrashes() - found new crash");

                // getLastCrashDetails returns a Future whose get() blocks, so the work runs on an
                // AsyncTask worker instead of the callback's thread.
                AsyncTask.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        CrashDetails lastCrashDetails = null;
                        try
                        {
                            lastCrashDetails = CrashManager.getLastCrashDetails(appContext).get();
                        }catch (InterruptedException | ExecutionException e)
                        {
                            LOG.error("failed to get last crash details: " + e);
                            collectingLatch.countDown();
                            return;
                        }

                        if (lastCrashDetails == null)
                        {
                            LOG.error("failed to create crash report: lastCrashDetails == null");
                            collectingLatch.countDown();
                            return;
                        }

                        // The header carries the Java stack trace. The logs archive is null if
                        // zipping failed and is then stored as null in the CrashData.
                        String headerFilePath = createHeaderFile(lastCrashDetails.getThrowableStackTrace());
                        LogsArchive logsArchive = createLogsArchive();

                        // Without a header file the crash is not added to the list, though the
                        // SDK's stored stack traces are still deleted below.
                        if (null == headerFilePath)
                        {
                            LOG.error("failed to create header file: headerFile == null");

                        } else
                        {
                            CrashData crashData = new CrashData(headerFilePath, logsArchive, null);
                            crashDataList.add(crashData);
                        }

                        // Deleting the SDK's saved stack traces keeps the next check from finding
                        // this crash again.
                        CrashManager.deleteStackTraces(new WeakReference<>(appContext));
                        CrashManager.register(appContext);
                        collectingLatch.countDown();
                    }
                });
            }
        };

        // Registration is what makes the SDK look for stored crashes and call the listener's found
        // or not-found method.
        CrashManager.register(appContext, listener);
    }

    /**
     * Builds one CrashData per .dmp file, each with its own new header file and logs archive, then
     * counts down collectingLatch once after the loop, even when no dumps exist.
     */
    private void collectNativeCrashes()
    {
        LOG.debug("collectNativeCrashes()");

        // searches only dmp files
        String[] nativeCrashesArray = searchForDumpFiles();

        LOG.debug("collectNativeCrashes() - found " + nativeCrashesArray.length + " dump files");

        for (String crashFileName : nativeCrashesArray)
        {
            String dumpFilePath = crashFilesPath + "/" + crashFileName;

            LogsArchive logsArchive = createLogsArchive();

            String headFileData = "MinidumpContainer"; //format hockeyapp screen

            String headerFilePath = createHeaderFile(headFileData);
            if (headerFilePath == null)
            {
                LOG.error("failed to create header file: headerFile == null");

            } else
            {
                CrashData crashData = new CrashData(headerFilePath, logsArchive, dumpFilePath);
                crashDataList.add(crashData);
            }
        }

        collectingLatch.countDown();
    }

    /**
     * Shows the choice dialog. Dismiss deletes every collected file, dumps included, and ends the
     * run. Send and Always Send pass the list to sendCrashReports, which ends the run after
     * uploading. Share offers the files to other apps.
     */
    private void showDialog(Activity activity)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.view_send_crash_data_dialog, null);
        builder.setView(contentView);
        // setCancelable(false) below stops the back key from cancelling, so this runs only if
        // cancel() is called on the dialog directly; it cleans up like Dismiss.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                LOG.debug("dialog cancelled");
                for (CrashData crashData : crashDataList)
                {
                    deleteCrashFiles(crashData, true);
                }
                finishProcessing();
            }
        });
        final AlertDialog dialog = builder.create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        View alwaysSendButton = contentView.findViewById(R.id.always_send_btn);
        View dismissButton = contentView.findViewById(R.id.dismiss_btn);
        View sendButton = contentView.findViewById(R.id.send_btn);
        View shareButton = contentView.findViewById(R.id.share_btn);

        alwaysSendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LOG.debug("dialog Always Send clicked");
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
                // Saved before sending, so every later run skips the dialog and uploads straight
                // away.
                preferences.edit().putBoolean(CrashReporter.ALWAYS_SEND_PREF_KEY, true).apply();
                sendCrashReports();
                dialog.dismiss();
            }
        });

        dismissButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LOG.debug("dialog Dismiss clicked");
                for (CrashData crashData : crashDataList)
                {
                    deleteCrashFiles(crashData, true);
                }
                finishProcessing();
                dialog.dismiss();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LOG.debug("dialog Send clicked");
                sendCrashReports();
                dialog.dismiss();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LOG.debug("dialog Share clicked");

                // Each report contributes its header URI plus, when present, its logs archive and
                // dump URIs, all offered as one multi-file share.
                ArrayList<Uri> uris = new ArrayList<>();
                for (CrashData crashData : crashDataList)
                {
                    File headerFile = new File(crashData.getHeaderFilePath());
                    Uri headerUri = FileProvider.getUriForFile(activity, AUTHORITY, headerFile);
                    uris.add(headerUri);

                    if (crashData.getLogsArchive() != null)
                    {
                        File logsArchive = new File(crashData.getLogsArchive().getPath());
                        Uri logsUri = FileProvider.getUriForFile(activity, AUTHORITY, logsArchive);
                        uris.add(logsUri);

                    }
                    if (crashData.getDumpFilePath() != null)
                    {
                        File dumpFile = new File(crashData.getDumpFilePath());
                        Uri dumpFileUri = FileProvider.getUriForFile(activity, AUTHORITY, dumpFile);
                        uris.add(dumpFileUri);
                    }
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Crash data");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                activity.startActivity(Intent.createChooser(shareIntent, "Send to:"));
            }
        });

        shareButton.setVisibility(View.GONE);
    }

    private String[] searchForDumpFiles()
    {
        File dir = new File(crashFilesPath + "/");
        // mkdir succeeds only when it creates the directory, and exists covers one already there;
        // if neither holds, an empty array is returned.
        if (dir.mkdir() || dir.exists())
        {
            return dir.list(new FilenameFilter()
            {
                public boolean accept(File dir, String name)
                {
                    return name.endsWith(".dmp");
                }
            });
        }
        return new String[0];
    }

    /**
     * Builds and zips a logs archive in the crash directory. On IOException the partial archive is
     * deleted and null is returned, and callers keep the report without logs.
     */
    private LogsArchive createLogsArchive()
    {
        LOG.debug("createLogsArchive()");

        LogsArchive logsArchive = new LogsArchive(crashFilesPath);
        try
        {
            logsArchive.process();
        } catch (IOException e)
        {
            LOG.error("Exception while creating logs zip file: " + e);
            logsArchive.delete();
            return null;
        }
        return logsArchive;
    }

    /**
     * Writes a new header file named by a random UUID, such as crashFilesPath/<uuid>.txt. It holds
     * app and device lines from the HockeyApp Constants, the current date, a blank line and then
     * the given text. Returns its path, or null if any write fails.
     */
    private String createHeaderFile(String headFileData)
    {
        LOG.debug("createHeaderFile()");

        BufferedWriter bW;

        Date date = new Date();

        try
        {
            String fileName = UUID.randomUUID().toString();
            String headerFilePath = crashFilesPath + "/" + fileName + ".txt";

            bW = new BufferedWriter(new FileWriter(headerFilePath));

            bW.write("Package: " + Constants.APP_PACKAGE + "\n");
            bW.write("Version code: " + Constants.APP_VERSION + "\n");
            bW.write("Version name: " + Constants.APP_VERSION_NAME + "\n");
            bW.write("Android: " + Constants.ANDROID_VERSION + "\n");
            bW.write("Manufacturer: " + Constants.PHONE_MANUFACTURER + "\n");
            bW.write("Model: " + Constants.PHONE_MODEL + "\n");
            bW.write("Date: " + date + "\n");
            bW.write("\n");
            bW.write(headFileData);

            bW.flush();
            bW.close();

            return headerFilePath;

        } catch (IOException e)
        {
            LOG.error("failed to create header file: " + e);
            return null;
        }
    }

    /**
     * Deletes the header file, the logs archive if any, and the dump file when one exists and
     * isDeleteDumpFile is true; every call in this class passes true.
     */
    private void deleteCrashFiles(CrashData crashData, boolean isDeleteDumpFile)
    {
        LOG.debug("deleteCrashFiles(), crashData=" + crashData + ", isDeleteDumpFile=" + isDeleteDumpFile);

        boolean isDeleted = false;

        File headerFile = new File(crashData.getHeaderFilePath());
        if (headerFile.exists())
        {
            isDeleted = headerFile.delete();
        }
        LOG.debug("deleted header file - isDeleted=" + isDeleted);

        if (crashData.getLogsArchive() != null)
        {
            isDeleted = crashData.getLogsArchive().delete();
            LOG.debug("deleted logsArchive - isDeleted=" + isDeleted);
        }

        if (crashData.getDumpFilePath() != null && isDeleteDumpFile)
        {
            isDeleted = false;
            File dumpFile = new File(crashData.getDumpFilePath());
            if (dumpFile.exists())
            {
                isDeleted = dumpFile.delete();
            }
            LOG.debug("deleted dump file - isDeleted=" + isDeleted);
        }
    }

    /**
     * Uploads every collected report on a new thread, waits until each upload callback has
     * arrived, posts a success or failure toast and ends the run. Files are deleted after success
     * and after failure alike, so a failed report is not retried.
     */
    private void sendCrashReports()
    {
        LOG.debug("sendCrashReports(), reports count: " + crashDataList.size());

        // For example, three reports give a latch of 3, and the await below returns after the
        // third callback, whatever mix of successes and failures.
        sendingLatch = new CountDownLatch(crashDataList.size());
        HandlerThread sendingReportsThread = new HandlerThread("sending_reports_thread");
        sendingReportsThread.start();
        sendingHandler = new Handler(sendingReportsThread.getLooper());
        sendingHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CrashData crashData : crashDataList)
                {
                    // sendCrashReport only enqueues the request and returns at once; the listener
                    // methods are called later, once per report.
                    crashSender.sendCrashReport(crashData, new CrashSender.SendReportListener() {
                        @Override
                        public void onReportUploaded(CrashData crashData) {
                            LOG.debug("onReportUploaded");
                            deleteCrashFiles(crashData, true);
                            sendingLatch.countDown();
                        }

                        @Override
                        public void onReportUploadFailed(CrashData crashData) {
                            LOG.debug("onReportUploadFailed");
                            deleteCrashFiles(crashData, true);
                            isSendingFailed = true;
                            sendingLatch.countDown();
                        }
                    });
                }
                try {
                    sendingLatch.await();
                } catch (InterruptedException e) {
                    LOG.error("sendingLatch.await() interrupted: " + e);
                }

                // A final copy for the posted runnable, since the field is reset right after
                // posting and the toast must show this run's result.
                final boolean sendingFailed = isSendingFailed;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LOG.debug("show toast message - isSuccess=" + !sendingFailed);
                        int message = sendingFailed ? R.string.crash_report_failed_to_send_message : R.string.crash_report_successfully_sent_message;
                        Context context = VideoCallingApp.getContext();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });

                finishProcessing();
                isSendingFailed = false;
            }
        });
    }

    /**
     * Ends a run by quitting the collecting and sending loopers when they exist, emptying the list
     * and clearing isProcessing so the next checkForCrashes can start.
     */
    private void finishProcessing()
    {
        LOG.debug("finishProcessing()");

        if (collectingHandler != null)
        {
            // quitSafely lets messages already due finish instead of dropping them, so the
            // runnable that calls this still completes.
            collectingHandler.getLooper().quitSafely();
        }
        if (sendingHandler != null)
        {
            sendingHandler.getLooper().quitSafely();
        }
        crashDataList.clear();
        isProcessing = false;
    }
}
