package com.dallezo.androidvideocalling.logic.crashreporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipFile;

public class LogsArchiveTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void zipsOnlyTheLogFilesAndDeletesTheZip() throws Exception {
        Files.write(dir.newFile("app.log").toPath(), "started".getBytes());
        dir.newFile("crash.dmp");
        LogsArchive archive = new LogsArchive(dir.getRoot().getPath());
        archive.process();
        try (ZipFile zip = new ZipFile(archive.getPath())) {
            assertEquals(Collections.singletonList("app.log"),
                    Collections.list(zip.entries()).stream().map(e -> e.getName()).collect(java.util.stream.Collectors.toList()));
        }
        assertTrue(archive.delete());
        assertFalse(new File(archive.getPath()).exists());
    }
}
