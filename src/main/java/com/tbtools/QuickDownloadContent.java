/*
 * Streams one HTTP GET response into a file while a small Swing dialog reports the percentage
 * received. Every change to the dialog is queued with invokeLater, so if this is called on the
 * Swing event thread, the dialog appears and updates only after the download returns.
 */
package com.tbtools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Downloads a file while a progress window shows how much has arrived.
 */
public class QuickDownloadContent {

    public static void downloadFileWithProgress(String url, File saveFile) throws IOException {
        JDialog dialog = new JDialog();
        dialog.setTitle("Downloading " + saveFile.getName());
        JProgressBar bar = new JProgressBar(0, 100);
        bar.setStringPainted(true);
        dialog.add(bar);
        dialog.setSize(400, 80);
        dialog.setLocationRelativeTo(null);
        // Showing is handed to the event thread rather than done here, because Swing components
        // are touched only from that thread.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            HttpResponse response = client.execute(new HttpGet(url));
            HttpEntity entity = response.getEntity();
            // Any status other than exactly 200 fails, including other 2xx codes. The body is
            // consumed first so the connection is released before the exception leaves.
            if (response.getStatusLine().getStatusCode() != 200) {
                EntityUtils.consume(entity);
                throw new IOException("Download failed: " + response.getStatusLine() + " for " + url);
            }
            // This is -1 when the server sends no length; the percentage then stays 0 for the
            // whole download.
            long total = entity.getContentLength();
            try (InputStream in = entity.getContent(); OutputStream out = new FileOutputStream(saveFile)) {
                byte[] buf = new byte[8192];
                long got = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    got += n;
                    // For example, 4096 of 16384 bytes gives 25. The product is computed in long,
                    // so files larger than 21 MB do not overflow.
                    final int percent = total > 0 ? (int) (got * 100 / total) : 0;
                    SwingUtilities.invokeLater(() -> bar.setValue(percent));
                }
            }
        } finally {
            // Runs on success and on failure, so the window is closed either way.
            SwingUtilities.invokeLater(dialog::dispose);
        }
    }
}
