/*
 * Writes a tab-separated report, one property a line, into the given file, replacing what it held,
 * and returns that same file.
 */
package Plugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;

import sybeLia.BoardUtils;

/**
 * Writes this machine's identity: OS, CPU, memory, network hardware addresses and board ID.
 */
public class HardwareInfo {

    public static File getInfo(File out) throws IOException, InterruptedException {
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(out))) {
            bw.write("OS\t" + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch") + "\n");
            bw.write("CPU cores\t" + Runtime.getRuntime().availableProcessors() + "\n");
            // Integer division: 4294967296 bytes gives 4096.
            bw.write("Max memory (MB)\t" + Runtime.getRuntime().maxMemory() / 1024 / 1024 + "\n");
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces without a hardware address, such as loopback, give null or an empty
                // array and are skipped.
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two uppercase hex digits, colon-separated after the
                        // first: bytes 0x00, 0x1A, 0xFF give 00:1A:FF.
                        sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
                    }
                    bw.write("Network " + ni.getName() + "\t" + sb + "\n");
                }
            }
            bw.write("Board ID\t" + BoardUtils.getBoardID() + "\n");
        }
        return out;
    }
}
