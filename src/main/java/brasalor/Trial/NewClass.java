/*
 * Calls TrayNotification.displayTray with a title and a message, then prints a line to standard
 * error.
 */
package brasalor.Trial;

import NorriTo.TrayNotification;

public class NewClass {
    public static void main(String[] args){
        TrayNotification.displayTray("TBtools Task"  ,  "FindBestHomology Running Finished");
        System.err.println("Hello...");
    }
}
