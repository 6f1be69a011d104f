/*
 * Puts a Windows desktop shortcut to a javaw command on the desktop. It draws a fresh icon from
 * the shortcut name, writes a temporary batch file whose PowerShell line builds the .lnk through
 * the WScript.Shell COM object, runs that file with cmd.exe, and then deletes it. process drives
 * the steps in order: desktop path, icon, a check that the executable, jar and icon exist, then
 * the script. Failures are mostly printed rather than thrown.
 */
package brasalor.GUIexcutors.CommonTools;

import brasalor.GUIexcutors.TBtools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

import sybeLia.DevTools;

public class ShortcutCreator {

    public static void main(String[] args) throws IOException {
        // 示例调用
        String javawPath = "I:\\tbtools\\TBtools\\jre\\bin\\javaw.exe";
        String jarPath = "D:\\NetbeansProject2\\TBtools\\store\\TBtools_JRE1.6.jar";
        String arguments = "quickstart brasalor.GUIexcutors.BioFileViewer.BigTextViewer";
        String shortcutName = "BigTextViewer";

        ShortcutCreator sc = new ShortcutCreator();
        sc.process(javawPath, jarPath, arguments, shortcutName);

    }

    public void process(String javawPath, String jarPath, String arguments, String shortcutName) throws IOException {
        String desktopPath = getDesktopPath();
        if (desktopPath == null) {
            System.err.println("无法获取桌面路径。");
            return;
        }

        // The shortcut name also names the file, so "BigTextViewer" gives BigTextViewer.lnk on the
        // desktop.
        String shortcutPath = desktopPath + File.separator + shortcutName + ".lnk";
        String iconPath = generateRandomIcon(shortcutName);
        String workingDirectory = null; // 若有需要，可以设置为实际路径

        // If icon generation failed before the .ico file was created, the icon path fails this
        // check and no script is written.
        if (!validatePaths(javawPath, jarPath, iconPath)) {
            System.err.println("某个路径不存在，检查输入的路径。");
            return;
        }

        try {
            createBatchScript(shortcutPath, javawPath, jarPath, arguments, iconPath, workingDirectory);
        } catch (IOException e) {
            System.err.println("创建批处理脚本失败: " + e.getMessage());
        }

    }

    /**
     * Icons are kept in a .QSico folder under the TBtools user home, which is created on first
     * use. A random number from 0 to 999998 goes between the name and the extension so repeated
     * calls for one name usually get distinct files, for example BigTextViewer.48213.ico beside
     * its .png. The .ico path is returned even when generation failed.
     */
    private String generateRandomIcon(String threeCharStr) throws IOException {
        File icoDir = new File(TBtools.USERHOME(), ".QSico");
        if (!icoDir.exists()) {
            icoDir.mkdirs();
        }
        int randomNum = new Random().nextInt(999999); // Generate a random number below 999999
        String outputPathIco = new File(icoDir, threeCharStr + "." + Integer.toString(randomNum) + ".ico").getAbsolutePath();
        String outputPathPng = new File(icoDir, threeCharStr + "." + Integer.toString(randomNum) + ".png").getAbsolutePath();

        try {
            IconGenerator.generateIcon(threeCharStr, outputPathIco, outputPathPng);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return outputPathIco;
    }

    private static String getDesktopPath() {
        return System.getProperty("user.home") + File.separator + "Desktop";
    }

    /**
     * Stops at the first path that does not exist, logs it and returns false; with no paths it
     * returns true.
     */
    private static boolean validatePaths(String... paths) {
        for (String path : paths) {
            if (!new File(path).exists()) {
                DevTools.recordLog("path:" + path);
                return false;
            }
        }
        return true;
    }

    private static void createBatchScript(String shortcutPath, String javawPath, String jarPath, String arguments, String iconPath, String workingDirectory) throws IOException {
        // The script sits beside the shortcut, with .bat in place of .lnk.
        String batchFilePath = shortcutPath.replace(".lnk", ".bat");
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(batchFilePath))) {
            writer.write("@echo off");
            writer.newLine();
            writer.write("set SHORTCUT_PATH=\"" + shortcutPath + "\"");
            writer.newLine();
            writer.write("set JAVA_PATH=\"" + javawPath + "\"");
            writer.newLine();
            // The jar path is kept without quotes here; the Arguments line quotes it with \" so
            // that PowerShell keeps the quotes and a path with spaces stays one argument.
            writer.write("set \"JAR_PATH=" + jarPath + "\"");
            writer.newLine();
            writer.write("set ARGUMENTS=\"" + arguments + "\"");
            writer.newLine();
            writer.write("set ICON_PATH=\"" + iconPath + "\"");
            writer.newLine();
            if (workingDirectory != null) {
                writer.write("set WORKING_DIR=\"" + workingDirectory + "\"");
                writer.newLine();
            }
            // cmd expands the variables set above inside this quoted -command string before
            // PowerShell sees it, so the whole PowerShell command must stay on one line.
            writer.write("powershell -command \"$s=(New-Object -COM WScript.Shell).CreateShortcut('%SHORTCUT_PATH%'); ");
            writer.write("$s.TargetPath='%JAVA_PATH%'; ");
            writer.write("$s.Arguments='-jar \\\"%JAR_PATH%\\\" %ARGUMENTS%'; ");
            writer.write("$s.WorkingDirectory='%WORKING_DIR%'; ");
            writer.write("$s.IconLocation='%ICON_PATH%'; ");
            writer.write("$s.Save()\"");
            writer.newLine();
        }

        System.out.println("批处理脚本已创建: " + batchFilePath);
        // inheritIO routes the script's and PowerShell's output to this process's console; waitFor
        // then blocks until cmd.exe exits, and only exit code 0 counts as success.
        ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/c", batchFilePath);
        pb.inheritIO();
        Process process = pb.start();

        try {
            int exitCode = process.waitFor();
            if (exitCode == 0) {
                System.out.println("快捷方式已成功创建在桌面： " + shortcutPath);
            } else {
                System.err.println("创建快捷方式时出错，退出代码: " + exitCode);
            }
        } catch (InterruptedException e) {
            System.err.println("批处理脚本执行被中断: " + e.getMessage());
            // Restores the interrupt flag that waitFor cleared, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }

        // 删除临时批处理文件
        new File(batchFilePath).delete();
    }

}
