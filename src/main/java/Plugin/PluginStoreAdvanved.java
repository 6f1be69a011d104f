/*
 * Builds a panel listing the plugins the store offers: process fetches the store's listing once,
 * keeps lines ending in .plugin, and builds one row per file, or shows only an error label when
 * the store can't be read. Each row derives the plugin's name, shows whether its folder exists
 * under the user home's .Plugin directory, and hands install, open and remove to the TBtools given
 * through setCurTBtools, which must be called before any button is used.
 */
package Plugin;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import CalraBex.utils.SafeReflectExecutor;
import CalraBex.utils.UltimateURLEncoder;
import brasalor.GUIexcutors.TBtools;

/**
 * The internal plugin store: lists the .plugin files that the store (TBtools.officeURL +
 * "store/", one file name a line) offers, and installs, opens or removes each one.
 */
public class PluginStoreAdvanved {

    private TBtools curTBtools;

    public void setCurTBtools(TBtools curTBtools) {
        this.curTBtools = curTBtools;
    }

    public JPanel process() throws IOException {
        JPanel panel = new JPanel(new BorderLayout());
        String storeUrl = TBtools.officeURL + "store/";
        ArrayList<String> files = new ArrayList<String>();
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(new HttpGet(storeUrl))) {
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            // The body is read first, then a non-200 status becomes an IOException, handled below
            // like a network failure.
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new IOException(response.getStatusLine().toString());
            }
            for (String line : body.split("\n")) {
                if (line.trim().endsWith(".plugin")) {
                    files.add(line.trim());
                }
            }
        } catch (IOException e) {
            panel.add(new JLabel("The plugin store at " + storeUrl + " can not be reached: " + e.getMessage()), BorderLayout.NORTH);
            return panel;
        }
        JPanel rows = new JPanel(new GridLayout(0, 1));
        for (String fileName : files) {
            rows.add(row(storeUrl, fileName));
        }
        panel.add(new JScrollPane(rows), BorderLayout.CENTER);
        return panel;
    }

    private JPanel row(String storeUrl, String fileName) throws IOException {
        String name = fileName.substring(fileName.indexOf('@') + 1, fileName.length() - ".plugin".length());
        File pluginDir = new File(new File(TBtools.USERHOME(), ".Plugin"), name);
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel label = new JLabel();
        JButton install = new JButton("Install");
        JButton open = new JButton("Open");
        JButton remove = new JButton("Remove");
        // Installed means the plugin's folder exists; the label is refreshed after install and
        // after remove.
        Runnable refresh = () -> label.setText(name + (pluginDir.exists() ? "  [Installed]" : ""));
        refresh.run();
        // Downloading runs on its own thread so the window stays responsive; the file is saved
        // under its plugin name in a fresh temporary directory before being installed.
        install.addActionListener(e -> new Thread(() -> {
            try {
                File saved = new File(Files.createTempDirectory("TBtoolsStore").toFile(), name + ".plugin");
                SafeReflectExecutor.downloadFile(UltimateURLEncoder.encodeToURL(storeUrl + fileName).toString(), saved);
                curTBtools.installPlugin(saved);
            } catch (IOException ex) {
                label.setText(name + "  [Install failed: " + ex.getMessage() + "]");
                return;
            }
            refresh.run();
        }).start());
        open.addActionListener(e -> curTBtools.openPluginDirectly(name));
        remove.addActionListener(e -> {
            curTBtools.removePlugin(name);
            refresh.run();
        });
        row.add(label);
        row.add(install);
        row.add(open);
        row.add(remove);
        return row;
    }
}
