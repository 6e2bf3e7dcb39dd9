/*
 * Builds a zip of a directory's .log files. The archive path is fixed at construction, process
 * writes the archive, and delete removes it.
 */
package com.dallezo.androidvideocalling.logic.crashreporting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip of the log files ("*.log") found in a directory, written into that same directory.
 */
public class LogsArchive {
    private final File dir;
    private final File zip;

    public LogsArchive(String dirPath) {
        dir = new File(dirPath);
        // The millisecond timestamp keeps archives from separate calls apart; the file itself is
        // created only when process runs.
        zip = new File(dir, "logs_" + System.currentTimeMillis() + ".zip");
    }

    public String getName() {
        return zip.getName();
    }

    public String getPath() {
        return zip.getAbsolutePath();
    }

    public void process() throws IOException {
        // listFiles returns null when the directory is missing or unreadable, and that becomes an
        // IOException here. An empty directory still yields a zip, with no entries.
        File[] logs = dir.listFiles((d, name) -> name.endsWith(".log"));
        if (logs == null) {
            throw new IOException("Cannot list " + dir);
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buf = new byte[8192];
            for (File log : logs) {
                out.putNextEntry(new ZipEntry(log.getName()));
                try (InputStream in = new FileInputStream(log)) {
                    int n;
                    // Each log is copied in 8 KB chunks into a flat entry named by the file name
                    // alone.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }

    public boolean delete() {
        return zip.delete();
    }
}
