/*
 * Groups the files that make up one crash report: a header text file path, which is expected, plus
 * a logs archive and a native dump path that may each be null when that part is missing.
 */
package com.dallezo.androidvideocalling.logic.crashreporting;

import androidx.annotation.Nullable;

public class CrashData
{
    public String headerFilePath;
    public LogsArchive logsArchive;
    public String dumpFilePath;

    public CrashData(String headerFilePath, @Nullable LogsArchive logsArchive, @Nullable String dumpFilePath)
    {
        this.headerFilePath = headerFilePath;
        this.logsArchive = logsArchive;
        this.dumpFilePath = dumpFilePath;
    }


    public String getHeaderFilePath()
    {
        return headerFilePath;
    }

    public
    @Nullable
    LogsArchive getLogsArchive()
    {
        return logsArchive;
    }

    public
    @Nullable
    String getDumpFilePath()
    {
        return dumpFilePath;
    }

    @Override
    public String toString()
    {
        // Prints only the archive's name, or null when there is no archive, instead of the whole
        // object.
        String logsArchiveName = logsArchive != null ? logsArchive.getName() : null;

        return "CrashData{" +
                "headerFilePath='" + headerFilePath + '\'' +
                ", logsArchiveName=" + logsArchiveName +
                ", dumpFilePath='" + dumpFilePath + '\'' +
                '}';
    }
}
