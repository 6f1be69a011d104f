/*
 * Computes physicochemical values for each protein in a FASTA file by posting its sequence to the
 * ExPASy ProtParam web form and pulling six numbers out of the returned HTML with regular
 * expressions. main reads --inFa and --outTab, then batchCalc walks the records in order, calls
 * Calc once per record and writes one tab-separated row per sequence under a header, echoing each
 * row to standard error. A value the page lacks is left null by fetchParam. A three-second pause
 * follows each request to space out calls to the service.
 */
package brasalor.bioWeb;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import sybeLia.ArgsParser;
import sybeLia.StringTools;

public class ProtParamWrapper {

    /**
     * 300000 ms is five minutes, used for both the connect and the socket read timeout.
     */
    private int timeOutMillis = 300000;
    /**
     * The protparam.url system property can point requests at another service address.
     */
    private String url = System.getProperty("protparam.url", "https://web.expasy.org/cgi-bin/protparam/protparam");

    /**
     * Each label is matched whether the page wraps it in <B> or <strong>; group 1 holds the
     * number, e.g. "<strong>Molecular weight:</strong> 12345.67" yields "12345.67".
     */
    private Pattern numOfAAPattern = Pattern.compile("(?:(?:<B>Number of amino acids:</B>)|(?:<strong>Number of amino acids:</strong>))\\s+(\\d+)");
    private Pattern mwPattern = Pattern.compile("(?:(?:<B>Molecular weight:</B>)|(?:<strong>Molecular weight:</strong>)) ([\\d.]+)");
    private Pattern pIPattern = Pattern.compile("(?:(?:<B>Theoretical pI:</B>)|(?:<strong>Theoretical pI:</strong>)) ([\\d.]+)");
    /**
     * Here and in the GRAVY pattern the character class also admits a minus sign, so negative
     * values are captured.
     */
    private Pattern instablePattern = Pattern.compile("The instability index \\(II\\) is computed to be ([\\d.-]+)");
    private Pattern aIPattern = Pattern.compile("(?:(?:<B>Aliphatic index:</B>)|(?:<strong>Aliphatic index:</strong>)) ([\\d.]+)");
    private Pattern gvPattern = Pattern.compile("(?:(?:<B>Grand average of hydropathicity \\(GRAVY\\):</B>)|(?:<strong>Grand average of hydropathicity \\(GRAVY\\):</strong>))\\s*([\\d.-]+)");

    private ProtParamRecord Calc(String pepSequence) throws ParseException, IOException, UnsupportedEncodingException {
        ProtParamRecord ppr = new ProtParamRecord();
        RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(timeOutMillis).setConnectTimeout(timeOutMillis).build();
        // A new client is built on every call.
        CloseableHttpClient httpClient = HttpClientBuilder.create().build();
        List<NameValuePair> params = new ArrayList<>();
        // All whitespace, line breaks included, is removed first, so "MKT LL\nA" is sent as
        // "MKTLLA".
        params.add(new BasicNameValuePair("sequence", pepSequence.replaceAll("\\s*", "")));
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
        HttpPost httpPost = new HttpPost(this.url);
        httpPost.setConfig(requestConfig);
        httpPost.setEntity(entity);
        HttpResponse response = httpClient.execute(httpPost);
        int statusCode = response.getStatusLine().getStatusCode();
        // On any other status the record is returned with its fields as constructed, none filled
        // from the page.
        if (statusCode == 200) {
            String entry = EntityUtils.toString(response.getEntity(), "UTF-8");
            ppr.numOfaa = fetchParam(this.numOfAAPattern, entry);
            ppr.mw = fetchParam(this.mwPattern, entry);
            ppr.pI = fetchParam(this.pIPattern, entry);
            ppr.iS = fetchParam(this.instablePattern, entry);
            ppr.aI = fetchParam(this.aIPattern, entry);
            ppr.gv = fetchParam(this.gvPattern, entry);
        }
        return ppr;
    }

    /**
     * Returns group 1 of the first match; with no match it prints the pattern and the whole page
     * to standard error and returns null.
     */
    public String fetchParam(Pattern curP, String inString) {
        Matcher m = curP.matcher(inString);
        if (m.find()) {
            return m.group(1);
        } else {
            System.err.println("curP:" + curP);
            System.err.println("inString:" + inString);
            return null;
        }
    }

    public void batchCalc(File inFasta, File outTab) throws IOException, InterruptedException {
        FastaReader fr = new FastaReader(inFasta);
        BufferedWriter bw = new BufferedWriter(new FileWriter(outTab));
        // Seven header columns in the same order as each data row: ID followed by the six values.
        bw.write(StringTools.join(new String[]{"Sequence ID", "Number of Amino Acid", "Molecular Weight", "Theoretical pI", "Instability Index", "Aliphatic Index", "Grand Average of Hydropathicity"}, "\t"));
        bw.newLine();

        while (fr.hasNext()) {
            Fasta curFa = fr.getNext();
            ProtParamRecord ppr = Calc(curFa.getSeq());
            System.err.println(StringTools.join(new String[]{curFa.getFormatId(), ppr.numOfaa, ppr.mw, ppr.pI, ppr.iS, ppr.aI, ppr.gv}, "\t"));
            bw.write(StringTools.join(new String[]{curFa.getFormatId(), ppr.numOfaa, ppr.mw, ppr.pI, ppr.iS, ppr.aI, ppr.gv}, "\t"));
            bw.newLine();
            // The pause also follows the last record, adding three seconds before the files close.
            TimeUnit.SECONDS.sleep(3);
        }
        fr.close();
        bw.close();
    }

    public static void main(String[] args) throws ParseException, IOException, InterruptedException {

        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inFa", "Set Input Protein Sequence in Fasta Format");
        ap.addArgs("--outTab", "Set Out Table");

        // If parsing fails, the parser's error and help text go to standard error and nothing is
        // computed.
        if (ap.parseArgs(args)) {
            File inFa = new File(ap.getValue("--inFa"));
            File outTab = new File(ap.getValue("--outTab"));
            ProtParamWrapper ppw = new ProtParamWrapper();
            ppw.batchCalc(inFa, outTab);
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }
}
