/*
 * Offers page scripts three working calls: storing a token, reading it back, and reporting the
 * board ID. The token lives in a Java-serialized map in data.ser under the user's TBtools home
 * folder, fixed once in the constructor.
 */
package brasalor.bioWeb.AiChat;

import brasalor.GUIexcutors.TBtools;

import com.teamdev.jxbrowser.js.JsAccessible;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import sybeLia.BoardUtils;

public final class JsBridge {

    File dataSer;

    public JsBridge() {
        try {
            dataSer = new File(TBtools.USERHOME(), "data.ser");
        } catch (IOException ex) {
            Logger.getLogger(JsBridge.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @JsAccessible
    public void setToken(String token) {

        // Each call writes a fresh one-entry map over the whole file, so only the most recent
        // token is kept.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        try {
            FileOutputStream fileOut = new FileOutputStream(dataSer);
            ObjectOutputStream out = new ObjectOutputStream(fileOut);
            out.writeObject(map);
            out.close();
            fileOut.close();
        } catch (IOException e) {
            // A write error is printed and swallowed; the script gets no sign of it.
            e.printStackTrace();
        }

    }

    @JsAccessible
    public void fecthPlugin(String link) {
    }

    @JsAccessible
    public String pushMacCode() {
        return BoardUtils.getBoardID();
    }
    

    @JsAccessible
    public void fetchLicense(String jsonStr) {

    }

    @JsAccessible
    public String getToken() {

        // No file means no token was ever saved; the script receives an empty string, not null.
        if (!dataSer.exists()) {
            return "";
        }
        try {
            System.err.println("get Token dataSer:" + dataSer.getAbsolutePath());
            FileInputStream fileIn = new FileInputStream(dataSer);
            ObjectInputStream in = new ObjectInputStream(fileIn);
            // The cast trusts the file to hold the map setToken wrote; a map without a "token" key
            // makes this method return null.
            Map<String, String> loadedMap = (Map<String, String>) in.readObject();
            in.close();
            fileIn.close();
            return loadedMap.get("token");
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return "";
        }

    }

}
