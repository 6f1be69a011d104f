/*
 * Reads identifiers one per line from a text file, asks the Ensembl REST service for each one's
 * sequence as FASTA, and writes the answers to one output file in input order. A single HTTP
 * client and a single writer serve the whole run and are closed by try-with-resources. A lookup
 * with a non-200 status is reported on standard output and skipped, so the output holds only
 * sequences that arrived; an I/O error ends the loop.
 */
package brasalor.bioWeb.NCBIGeneDownLoad;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class EnsemblProteinFastaDownloader {

    public static void main(String[] args) {
        // Both the ID list and the output path are required; extra arguments are ignored.
        if (args.length < 2) {
            System.out.println("Usage: java EnsemblProteinFastaDownloader <input_file_with_ids.txt> <output_file_name.fasta>");
            return;
        }
        String inputFileName = args[0];  // 输入的Ensembl ID列表文件
        String outputFileName = args[1];  // 输出的蛋白质序列FASTA文件

        List<String> ensemblIds = readIdsFromFile(inputFileName);

        String baseUrl = System.getProperty("ensembl.rest.url", "https://rest.ensembl.org") + "/sequence/id/";
        try ( CloseableHttpClient client = HttpClients.createDefault();  FileWriter writer = new FileWriter(outputFileName)) {

            for (String ensemblId : ensemblIds) {
                String url = baseUrl + ensemblId + "?content-type=text/x-fasta";
                HttpGet request = new HttpGet(url);
                HttpResponse response = client.execute(request);

                if (response.getStatusLine().getStatusCode() == 200) {
                    // Reading the entity in full also returns its connection to the pool for the
                    // next ID.
                    String fastaContent = EntityUtils.toString(response.getEntity());
                    // The extra newline keeps one record's last line apart from the next record's
                    // header.
                    writer.write(fastaContent + "\n");  // 将蛋白质序列写入输出文件
                } else {
                    System.out.println("Failed to get protein sequence for " + ensemblId + ". Status Code: " + response.getStatusLine().getStatusCode());
                    // The unread answer would keep its pooled connection, and the pool would run dry.
                    EntityUtils.consume(response.getEntity());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static List<String> readIdsFromFile(String fileName) {
        List<String> ids = new ArrayList<>();
        try ( BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Whitespace is trimmed; a blank line becomes an empty ID and is still sent as a
                // request.
                ids.add(line.trim());
            }
        } catch (IOException e) {
            // On a read error the IDs gathered so far, possibly none, are still returned.
            e.printStackTrace();
        }
        return ids;
    }
}
