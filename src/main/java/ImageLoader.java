/*
 * Static helpers that the game calls for resources, randomness, text layout and drawing, sharing
 * only one Random. Every public method first compares guardKey0 with GuardTable.entries[0], and on
 * a mismatch it returns null or min, or draws nothing.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Images from the class path, text wrapping and drawing, clip reset, transformed drawing, random numbers and map bytes.
public class ImageLoader {
    private static Random rand = new Random();
    public static int guardKey0 = 55988;

    public static Image loadImage(String path) {
        if (guardKey0 != GuardTable.entries[0]) {
            return null;
        }
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("Can't load " + path);
            return null;
        }
    }

    // a number from min to max, both included
    public static int random(int min, int max) {
        if (guardKey0 != GuardTable.entries[0]) {
            return min;
        }
        // Needs max >= min, since a range size of zero throws ArithmeticException. The remainder
        // lies strictly between minus and plus the size, so its absolute value is 0 to size - 1:
        // with min 3, max 5 and nextInt -7, -7 % 3 = -1, abs gives 1, and the result is 4.
        return min + Math.abs(rand.nextInt() % (max - min + 1));
    }

    // splits the text at "\n" and at spaces into lines no wider than width in the game font
    public static String[] wrapText(String text, int width) {
        if (guardKey0 != GuardTable.entries[0]) {
            return null;
        }
        Font font = GameCanvas.mainFont != null ? GameCanvas.mainFont : Font.getDefaultFont();
        Vector lines = new Vector();
        int start = 0;
        // Using <= makes a text ending in a newline give a final empty line, and makes an empty
        // text give one empty line.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String paragraph = text.substring(start, end).trim();
            start = end + 1;
            while (font.stringWidth(paragraph) > width) {
                int cut = paragraph.length();
                // Cut shrinks until the prefix fits but never below one character, so a glyph
                // wider than width still makes progress.
                while (cut > 1 && font.substringWidth(paragraph, 0, cut) > width) {
                    cut--;
                }
                // The break moves back to the last space at or before cut; with no space past
                // index 0 the word is split at cut, and the trim of the rest drops the space the
                // break left.
                int space = paragraph.lastIndexOf(' ', cut);
                if (space > 0) {
                    cut = space;
                }
                lines.addElement(paragraph.substring(0, cut));
                paragraph = paragraph.substring(cut).trim();
            }
            lines.addElement(paragraph);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    // the text in color, outlined in outline
    public static void drawText(Graphics g, String text, int x, int y, int outline, int color, int anchor) {
        if (guardKey0 != GuardTable.entries[0]) {
            return;
        }
        // Four copies one pixel left, right, up and down form the outline; the text goes on top in
        // color, which stays set on g.
        g.setColor(outline);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    // digits drawn from an image strip of the ten digits 0..9
    public static void drawNumber(Graphics g, String digits, Image strip, int x, int y) {
        if (guardKey0 != GuardTable.entries[0] || strip == null) {
            return;
        }
        // Each digit is a tenth of the strip wide; a character outside 0 to 9 draws nothing but
        // still takes its slot, so "1a2" with w 8 puts the 2 at x + 16.
        int w = strip.getWidth() / 10;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            if (d >= 0 && d <= 9) {
                g.drawRegion(strip, d * w, 0, w, strip.getHeight(), 0, x + i * w, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public static void drawBitmapText(Graphics g, String text, Image strip, int x, int y) {
        drawNumber(g, text, strip, x, y);
    }

    public static void resetClip(Graphics g) {
        if (guardKey0 != GuardTable.entries[0]) {
            return;
        }
        g.setClip(0, 0, 240, 320);
    }

    // transform 1: flipped top to bottom, 2: mirrored left to right, 3: turned half round
    public static void drawTransformed(Graphics g, Image image, byte transform, int x, int y) {
        if (guardKey0 != GuardTable.entries[0] || image == null) {
            return;
        }
        // Codes other than 1, 2 and 3 draw the whole image unchanged, with its top-left at x, y.
        int t = Sprite.TRANS_NONE;
        if (transform == 1) {
            t = Sprite.TRANS_MIRROR_ROT180;
        } else if (transform == 2) {
            t = Sprite.TRANS_MIRROR;
        } else if (transform == 3) {
            t = Sprite.TRANS_ROT180;
        }
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), t, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // map files are stored plain: the bytes are the map
    public static byte[] decode(byte[] data) {
        if (guardKey0 != GuardTable.entries[0]) {
            return null;
        }
        // A fresh copy is returned, so changing the map leaves data untouched.
        byte[] map = new byte[data.length];
        System.arraycopy(data, 0, map, 0, data.length);
        return map;
    }
}
