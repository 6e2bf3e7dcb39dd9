/*
 * Uploads one CrashData to the HockeyApp crash endpoint as a multipart POST. The header file goes
 * in the part named log, and the logs archive and native dump, when present, become attachment
 * parts. The call is enqueued asynchronously and its outcome is reported through
 * SendReportListener.
 */
package com.dallezo.androidvideocalling.logic.crashreporting;

import android.content.Context;

import com.dallezo.androidvideocalling.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CrashSender
{
    public static final Logger LOG = LoggerFactory.getLogger(CrashSender.class);

    public String crashFilesPath;

    public HockeyAppApi hockeyAppApi;

    public CrashSender(Context context, String crashFilesPath)
    {
        this.crashFilesPath = crashFilesPath;

        // Retrofit resolves relative paths against a base URL that ends in a slash, so the app id
        // from resources is followed by one, and crashes/upload then lands under that app's path.
        // The hockeyapp.baseUrl system property, when set, replaces the default base.
        String hockeyAppUrl = System.getProperty("hockeyapp.baseUrl", HockeyAppApi.HOCKEYAPP_BASE_URL) + context.getString(R.string.hockeyapp_app_id) + "/";
        // No converter is added because the endpoints only send MultipartBody parts and return a
        // raw ResponseBody, which Retrofit handles by itself.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(hockeyAppUrl)
                .build();
        hockeyAppApi = retrofit.create(HockeyAppApi.class);
    }

    public void sendCrashReport(final CrashData crashData, SendReportListener listener)
    {
        LOG.debug("sendCrashReport(), crashData: " + crashData);

        MultipartBody.Part headerFile = prepareFilePart("log", new File(crashData.getHeaderFilePath()));

        List<MultipartBody.Part> attachments = new ArrayList<>();

        // With both present the dump is attachment0 and the archive attachment1; with only one,
        // that one is attachment0.
        if (crashData.getLogsArchive() != null && crashData.getDumpFilePath() != null)
        {
            attachments.add(prepareFilePart("attachment0", new File(crashData.getDumpFilePath())));
            attachments.add(prepareFilePart("attachment1", new File(crashData.getLogsArchive().getPath())));

        } else if (crashData.getLogsArchive() != null)
        {
            attachments.add(prepareFilePart("attachment0", new File(crashData.getLogsArchive().getPath())));

        } else if (crashData.getDumpFilePath() != null)
        {
            attachments.add(prepareFilePart("attachment0", new File(crashData.getDumpFilePath())));
        }

        Call<ResponseBody> request;
        // The overload is chosen by attachment count, from zero to two; each part already carries
        // its form name, so the interface needs none.
        if (attachments.isEmpty())
        {
            request = hockeyAppApi.uploadCrashReport(headerFile);

        } else if (attachments.size() == 1)
        {
            request = hockeyAppApi.uploadCrashReport(headerFile, attachments.get(0));

        } else
        {
            request = hockeyAppApi.uploadCrashReport(headerFile, attachments.get(0), attachments.get(1));
        }

        request.enqueue(new Callback<ResponseBody>()
        {
            // Retrofit calls onResponse for any HTTP reply, whatever its status code, so any
            // server answer is passed on as uploaded.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                LOG.debug("Upload success");
                if (listener != null)
                {
                    listener.onReportUploaded(crashData);
                }
            }

            // Reached on transport errors or when the request could not be made.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                LOG.error("Upload error: " + t.getMessage());
                if (listener != null)
                {
                    listener.onReportUploadFailed(crashData);
                }
            }
        });
    }

    /**
     * Wraps the whole file as a text/plain body, using the file's own name as the filename of the
     * form part.
     */
    private MultipartBody.Part prepareFilePart(String partName, File file)
    {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("text/plain"), file);

        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * For each sendCrashReport call with a non-null listener, exactly one of these methods is
     * called.
     */
    public interface SendReportListener {
        void onReportUploaded(CrashData crashData);
        void onReportUploadFailed(CrashData crashData);
    }
}
