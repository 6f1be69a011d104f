/*
 * Finds which CRAN mirror answers fastest by timing an HTTP HEAD request to each URL and printing
 * the one with the smallest time. The URL list comes from the cran.mirrors system property when it
 * is set, otherwise from the built-in list. getFastestMirror calls getResponseTime once per URL,
 * keeps only URLs that answered with status 200, and picks the minimum. A mirror that fails or
 * answers with any other status gets -1 and is dropped.
 */
package brasalor.Trial;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class FastestCRANMirror {

    // 列出 CRAN 镜像 URL
    // The setting cran.mirrors (comma-separated URLs) replaces the list.
    private static final String[] CRAN_MIRRORS = System.getProperty("cran.mirrors") != null ? System.getProperty("cran.mirrors").split(",") : new String[]{
            "https://cran.r-project.org/", // 默认主站
            "https://mirrors.tuna.tsinghua.edu.cn/CRAN/", // 清华大学镜像
            "https://cloud.r-project.org/", // 云镜像
            "https://cran.ma.imperial.ac.uk/", // Imperial College London
            "https://cran.rstudio.com/", // RStudio镜像
            "https://ftp.gwdg.de/pub/misc/cran/" // GWDG Germany
    };

    public static void main(String[] args) {
        String fastestMirror = getFastestMirror();
        System.out.println("Fastest CRAN Mirror: " + fastestMirror);
    }

    // 测试所有镜像并返回最快的镜像
    private static String getFastestMirror() {
        // Keyed by URL, so a URL listed twice keeps only its later timing; when two mirrors tie,
        // which one wins depends on the HashMap's iteration order.
        Map<String, Long> responseTimes = new HashMap<>();

        // 遍历镜像并获取响应时间
        for (String mirror : CRAN_MIRRORS) {
            long responseTime = getResponseTime(mirror);
            // -1 is only ever the failure marker, because a measured time is a nanoTime difference
            // divided down and cannot be negative.
            if (responseTime != -1) {
                responseTimes.put(mirror, responseTime);
                System.out.println("Mirror: " + mirror + " Response Time: " + responseTime + " ms");
            }
        }

        // 返回响应时间最短的镜像
        return responseTimes.entrySet().stream()
                .min(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .orElse("No available mirrors");
    }

    // 获取指定URL的响应时间（通过HTTP请求）
    private static long getResponseTime(String urlString) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD"); // 仅请求头
            // With both timeouts at 5000 ms, a dead mirror can hold the loop for up to about ten
            // seconds before an IOException sends it to the catch block.
            connection.setConnectTimeout(5000); // 设置连接超时
            connection.setReadTimeout(5000); // 设置读取超时

            // The time runs until the server has answered the HEAD request.
            long startTime = System.nanoTime(); // 记录开始时间
            connection.connect(); // 连接到URL
            // getResponseCode sends the request and blocks until the status line arrives, so the
            // measured span covers connecting plus the server's reply.
            int responseCode = connection.getResponseCode();
            long endTime = System.nanoTime(); // 记录结束时间

            // Any status other than 200, such as a 301 or 404, counts as unavailable.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return -1; // 如果服务器未响应或失败则返回-1
            }
            // Integer division truncates, e.g. 123,456,789 ns becomes 123 ms.
            return (endTime - startTime) / 1_000_000; // 返回响应时间（毫秒）
        } catch (IOException e) {
            // A malformed entry in cran.mirrors also ends up here, because MalformedURLException
            // is an IOException.
            System.err.println("Failed to connect to " + urlString + ": " + e.getMessage());
            return -1; // 如果连接失败则返回-1
        }
    }
}
