/*
 * Draws up to three upper-cased characters of a string as white letters on randomly coloured tiles
 * of one 256×256 image, then writes that image as both an ICO file and a PNG. The first character
 * fills the left half, the second the top-right quarter and the third the bottom-right quarter;
 * quarters without a character stay transparent. generateIcon lays out the tiles and calls
 * drawCharacter to centre each letter in its tile.
 */
package brasalor.GUIexcutors.CommonTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

import net.sf.image4j.codec.ico.ICOEncoder;

public class IconGenerator {

    /**
     * Runs generateIcon once with fixed sample values; "OpenAI" becomes "OPE", so the icon shows
     * O, P and E.
     */
    public static void main(String[] args) {
        String input = "OpenAI"; // 输入英文字符串，只取前3个字符
        String outputPathIco = "C:\\Users\\exampleuser\\Desktop\\新建文件夹 (3)\\output.ico"; // 修改为你期望的输出路径
        String outputPathPng = "C:\\Users\\exampleuser\\Desktop\\新建文件夹 (3)\\output.png"; // 修改为你期望的输出路径


        try {
            generateIcon(input, outputPathIco,outputPathPng);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The input needs at least one character, because the first character is drawn without a
     * length check.
     */
    public static void generateIcon(String input, String outputPathIco,String outputPathPng) throws IOException {
        // 创建一个空白的图像
        int iconSize = 256; // 每个图标的大小（像素）
        BufferedImage iconImage = new BufferedImage(iconSize, iconSize, BufferedImage.TYPE_INT_ARGB);

        // 获取图像的Graphics对象
        Graphics2D g = iconImage.createGraphics();
        Random random = new Random();

        // 设置抗锯齿
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // 转为大写并最多保留3个字符
        input = input.toUpperCase().substring(0, Math.min(3, input.length()));

        // 设置字体
        String fontName = "Arial";

        // 随机生成背景色
        // 设置Graphics对象的颜色为背景色
        g.setColor(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256), 255));
        // Each tile gets its own random opaque colour. The left tile is 128 wide and 256 high, and
        // its letter is drawn at size 140 (128 + 12), centred on (64, 128).
        g.fillRect(0, 0, iconSize / 2, iconSize);
        // 在左半部分中间绘制第一个字符
        drawCharacter(g, input.charAt(0), fontName, Font.BOLD, iconSize / 2 + 12, Color.WHITE, iconSize / 4, iconSize / 2);

        // 绘制图标背景和第二个字符
        if (input.length() > 1) {
            // 设置Graphics对象的颜色为背景色
            g.setColor(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256), 255));
            g.fillRect(iconSize / 2, 0, iconSize / 2, iconSize / 2);
            // The right-hand letters use size 76 (64 + 12); this one is centred on (192, 64) and
            // the third on (192, 192).
            drawCharacter(g, input.charAt(1), fontName, Font.BOLD, iconSize / 4 + 12, Color.WHITE, 3 * iconSize / 4, iconSize / 4);
        }

        // 绘制图标背景和第三个字符
        if (input.length() > 2) {
            // 设置Graphics对象的颜色为背景色
            g.setColor(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256), 255));
            g.fillRect(iconSize / 2, iconSize / 2, iconSize / 2, iconSize / 2);
            drawCharacter(g, input.charAt(2), fontName, Font.BOLD, iconSize / 4 + 12, Color.WHITE, 3 * iconSize / 4, 3 * iconSize / 4);
        }

        // 结束Graphics对象
        g.dispose();

        // 将图像保存为ICO格式
        File outputFileIco = new File(outputPathIco);
        // Both files come from the same image; if the ICO write throws, the PNG is not written.
        ICOEncoder.write(iconImage, outputFileIco);

        // 将图像保存为PNG格式
        File outputFilePng = new File(outputPathPng);
        ImageIO.write(iconImage, "png", outputFilePng);
    }

    private static void drawCharacter(Graphics2D g, char character, String fontName, int fontStyle, int fontSize, Color color, int centerX, int centerY) {
        g.setFont(new Font(fontName, fontStyle, fontSize));
        g.setColor(color);

        // 测量字符的宽度和高度
        FontMetrics metrics = g.getFontMetrics();
        int x = centerX - metrics.stringWidth(String.valueOf(character)) / 2;
        // A glyph box reaches ascent above the baseline and descent below it, so a baseline at
        // centerY + (ascent − descent) / 2 puts the box's middle on centerY; x likewise steps back
        // half the advance width.
        int y = centerY + metrics.getAscent() / 2 - metrics.getDescent() / 2;

        // 绘制字符
        g.drawString(String.valueOf(character), x, y);
    }
}
