/*
 * Percent-encodes the path and query of a URL string, leaves the scheme and authority as given,
 * and parses the result into a java.net.URL. encodeToURL splits the string by hand, sends the path
 * to encodePath and the query to encodeQuery, then rejoins the parts. Any failure along the way is
 * rethrown as MalformedURLException.
 */
package CalraBex.utils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Collectors;

public class UltimateURLEncoder {

    /**
     * 对URL的路径和查询部分进行编码
     * @param rawURL 原始URL
     * @return 编码后的URL对象
     */
    public static URL encodeToURL(String rawURL) throws MalformedURLException {
        try {
            // 第一步：分割 URL 的各个部分
            String[] schemeSplit = rawURL.split("://", 2);
            // Without "://" the whole input becomes the scheme and the remainder is empty.
            String scheme = schemeSplit[0];
            String rest = schemeSplit.length > 1 ? schemeSplit[1] : "";

            // The authority ends at the first '/' or, when no path follows the host, at the '?'.
            int authorityEnd = rest.indexOf('/');
            int queryStart = rest.indexOf('?');
            // Example: in "host?x=1" the '?' comes before any '/', so the authority is "host" and
            // "?x=1" is kept for the query.
            if (queryStart != -1 && (authorityEnd == -1 || queryStart < authorityEnd)) {
                authorityEnd = queryStart;
            }
            String authority, pathAndQuery;

            if (authorityEnd == -1) {
                authority = rest;
                pathAndQuery = "";
            } else {
                authority = rest.substring(0, authorityEnd);
                pathAndQuery = rest.substring(authorityEnd);
            }

            // Only the first '?' splits. A '#' is not treated as a fragment marker, so it stays
            // inside the path or query and is encoded as %23.
            String[] pathQuerySplit = pathAndQuery.split("\\?", 2);
            String path = pathQuerySplit[0];
            String query = pathQuerySplit.length > 1 ? pathQuerySplit[1] : null;

            // 第二步：对 path 和 query 部分进行编码
            String encodedPath = encodePath(path);
            String encodedQuery = encodeQuery(query);

            // 第三步：重新组合成完整的 URL
            String fullURL = scheme + "://" + authority + encodedPath;
            if (encodedQuery != null) {
                fullURL += "?" + encodedQuery;
            }

            return new URL(fullURL);
        } catch (Exception e) {
            throw new MalformedURLException("Failed to encode URL: " + e.getMessage());
        }
    }

    /**
     * 对路径部分进行编码
     */
    private static String encodePath(String path) {
        if (path.isEmpty()) return "";
        // A limit of -1 keeps empty segments, so leading and trailing slashes survive. For
        // example, "/a b/" splits into "", "a b" and "", then rejoins as "/a%20b/".
        return Arrays.stream(path.split("/", -1))
                .map(segment -> {
                    try {
                        // URLEncoder emits '+' for a space, which is turned into %20 for paths. A
                        // literal '+' was already encoded as %2B, so this replace does not touch
                        // it.
                        return URLEncoder.encode(segment, StandardCharsets.UTF_8.toString())
                                .replace("+", "%20");
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                })
                .collect(Collectors.joining("/"));
    }

    /**
     * 对查询部分进行编码
     */
    private static String encodeQuery(String query) {
        // Returning null for an empty query stops the caller from appending a bare '?'.
        if (query == null || query.isEmpty()) return null;
        // split("&") drops trailing empty parts, so "a=1&" yields only one pair.
        return Arrays.stream(query.split("&"))
                .map(param -> {
                    // Splits on the first '=' only. A parameter without a value, such as "flag",
                    // comes out as "flag=". Form encoding keeps spaces as '+' here: "value with
                    // space" becomes "value+with+space".
                    String[] kv = param.split("=", 2);
                    String encodedKey = URLEncoder.encode(kv[0], StandardCharsets.UTF_8);
                    String encodedValue = kv.length > 1 ? URLEncoder.encode(kv[1], StandardCharsets.UTF_8) : "";
                    return encodedKey + "=" + encodedValue;
                })
                .collect(Collectors.joining("&"));
    }

    // 测试用例
    public static void main(String[] args) throws Exception {
        String[] testURLs = {
                "https://api.files-host.example/static/files/1dd15737-d209-434a-a793-decd17774a61@Stringtie Quantify.plugin",
                "http://example.com/path with space/file#name?query=value with space&key=#invalid"
        };

        // Prints each input beside its encoded form so the two can be compared.
        for (String url : testURLs) {
            System.out.println("原始 URL: " + url);
            URL encoded = encodeToURL(url);
            System.out.println("编码 URL: " + encoded);
            System.out.println("-----");

        }
    }
}
