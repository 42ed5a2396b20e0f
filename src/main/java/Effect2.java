/*
 * Turns a .sprite text resource into an actions array of frames, each an int array of six drawing
 * values plus four per box, all drawn from one png. Copies made by the second constructor share
 * those arrays and the image but keep their own action, frame and finished state. setAction
 * rewinds, update steps frames, and draw and the box getters read the frame that current() picks.
 * setPosition, setAction, setFrame, update and draw do nothing unless guardKey5 equals
 * GuardTable.entries[5].
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A sprite sheet: the actions of a .sprite file drawn from regions of its .png.
// .sprite lines: "a" starts an action, "f sx sy w h dx dy" adds a frame (a region of the png drawn at dx,dy
// from the position), "b x y w h" adds a box to the last frame (box 0, box 1, ... are the parts that hitTest asks for).
public class Effect2 {
    public Image image;
    public int[][][] actions;
    public int action;
    public int frame;
    public boolean finished;
    public int posX;
    public int posY;
    public static int guardKey5 = 63181;

    public Effect2(String spriteFile, String imageFile) {
        this.image = ImageLoader.loadImage(imageFile);
        Vector parsed = new Vector();
        Vector frames = null;
        try {
            // Each byte becomes one char, so the file is read as single-byte text; a missing
            // resource or a malformed line throws into the catch below.
            InputStream in = this.getClass().getResourceAsStream(spriteFile);
            StringBuffer text = new StringBuffer();
            int c;
            while ((c = in.read()) != -1) {
                text.append((char) c);
            }
            in.close();
            String s = text.toString();
            int start = 0;
            while (start < s.length()) {
                int end = s.indexOf('\n', start);
                if (end < 0) {
                    end = s.length();
                }
                int[] values = parseLine(s.substring(start, end).trim());
                start = end + 1;
                if (values == null) {
                    continue;
                }
                // An a line opens a new action that the following f and b lines fill; an f or b
                // line before any a line finds frames null and throws.
                if (values.length == 0) {
                    frames = new Vector();
                    parsed.addElement(frames);
                } else if (values[0] == 'f') {
                    int[] f = new int[6];
                    System.arraycopy(values, 1, f, 0, 6);
                    frames.addElement(f);
                } else {
                    // A b line extends the last frame by x y w h, so a frame with two boxes holds
                    // 14 values and box 1 sits at indices 10 to 13.
                    int[] last = (int[]) frames.lastElement();
                    int[] f = new int[last.length + 4];
                    System.arraycopy(last, 0, f, 0, last.length);
                    System.arraycopy(values, 1, f, last.length, 4);
                    frames.setElementAt(f, frames.size() - 1);
                }
            }
        } catch (Exception e) {
            // The actions parsed before a failure are still kept, since the copy below runs after
            // the catch.
            System.out.println("bad sprite " + spriteFile);
        }
        this.actions = new int[parsed.size()][][];
        for (int i = 0; i < this.actions.length; i++) {
            Vector v = (Vector) parsed.elementAt(i);
            this.actions[i] = new int[v.size()][];
            v.copyInto(this.actions[i]);
        }
    }

    public Effect2(Effect2 source) {
        this.image = source.image;
        this.actions = source.actions;
        this.action = source.action;
        this.frame = source.frame;
        this.posX = source.posX;
        this.posY = source.posY;
    }

    // "a" gives an empty array, "f ..." and "b ..." give the letter then the numbers, anything else null
    private static int[] parseLine(String line) {
        if (line.equals("a")) {
            return new int[0];
        }
        if (!line.startsWith("f ") && !line.startsWith("b ")) {
            return null;
        }
        Vector numbers = new Vector();
        // Tokens start after the two-character prefix, and j > i skips the empty pieces left by
        // repeated spaces, so "f 0 0 16 16 -8 -8" gives {'f', 0, 0, 16, 16, -8, -8}.
        int i = 2;
        while (i < line.length()) {
            int j = line.indexOf(' ', i);
            if (j < 0) {
                j = line.length();
            }
            if (j > i) {
                numbers.addElement(line.substring(i, j));
            }
            i = j + 1;
        }
        int[] values = new int[numbers.size() + 1];
        values[0] = line.charAt(0);
        for (int k = 1; k < values.length; k++) {
            values[k] = Integer.parseInt((String) numbers.elementAt(k - 1));
        }
        return values;
    }

    public void setPosition(int x, int y) {
        if (guardKey5 != GuardTable.entries[5]) {
            return;
        }
        this.posX = x;
        this.posY = y;
    }

    public void setAction(int newAction) {
        if (guardKey5 != GuardTable.entries[5]) {
            return;
        }
        // An index at or past the action count falls back to action 0; resetting frame and
        // finished makes the new action play from its start.
        this.action = newAction < this.actions.length ? newAction : 0;
        this.frame = 0;
        this.finished = false;
    }

    public void setFrame(int newFrame) {
        if (guardKey5 != GuardTable.entries[5]) {
            return;
        }
        // current() takes the frame modulo the action length, so frame 7 in a 3-frame action shows
        // frame 1.
        this.frame = newFrame;
    }

    // one frame on; past the last frame the action has played and starts again
    public void update() {
        if (guardKey5 != GuardTable.entries[5]) {
            return;
        }
        if (this.actions.length == 0) {
            this.finished = true;
            return;
        }
        // With 3 frames the count goes 0 to 1 to 2, then 3 wraps to 0 and sets finished, which
        // stays true until setAction clears it.
        this.frame++;
        if (this.frame >= this.actions[this.action].length) {
            this.frame = 0;
            this.finished = true;
        }
    }

    public void draw(Graphics g, int x, int y) {
        if (guardKey5 != GuardTable.entries[5]) {
            return;
        }
        int[] f = current();
        if (f != null && this.image != null) {
            g.drawRegion(this.image, f[0], f[1], f[2], f[3], 0, x + f[4], y + f[5], Graphics.TOP | Graphics.LEFT);
        }
    }

    private int[] current() {
        if (this.actions.length == 0 || this.actions[this.action].length == 0) {
            return null;
        }
        return this.actions[this.action][this.frame % this.actions[this.action].length];
    }

    /**
     * Needs a current frame with at least part + 1 boxes; with no frame, current() is null and the
     * lookup throws.
     */
    public int getBoxX(int part) {
        return current()[6 + part * 4];
    }

    public int getBoxY(int part) {
        return current()[7 + part * 4];
    }

    public int getBoxWidth(int part) {
        return current()[8 + part * 4];
    }

    public int getBoxHeight(int part) {
        return current()[9 + part * 4];
    }
}
