package sybeLia;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.TreeSet;
import java.util.UUID;

public class BoardUtils {

    /**
     * A stable identifier of this machine, made from its OS name and the hardware addresses of its
     * network interfaces (or its host name where it has none).
     */
    public static String getBoardID() {
        // A sorted set makes the ID independent of interface order and counts a repeated address
        // once.
        TreeSet<String> parts = new TreeSet<String>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(String.format("%02X", b));
                    }
                    parts.add(sb.toString());
                }
            }
            if (parts.isEmpty()) {
                parts.add(InetAddress.getLocalHost().getHostName());
            }
        } catch (Exception e) {
            DevTools.recordLog(e.getMessage());
        }
        String seed = System.getProperty("os.name") + parts;
        // A name-based UUID gives the same ID every time for the same seed.
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
