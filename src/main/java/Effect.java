/*
 * Copies a template sheet, fixes one action at frame 0, and while isActive advances and draws it
 * each tick until the sheet reports that action finished; update and draw do nothing unless
 * guardKey6 equals GuardTable.entries[6].
 */
import javax.microedition.lcdui.Graphics;

// A running effect (shot, spark, explosion) that plays one action of an Effect2 sprite sheet once.
public class Effect {
    public int kind;
    public boolean isActive;
    public int posX;
    public int posY;
    public int offsetX;
    public int offsetY;
    public Effect2 sheet;
    public static int guardKey6 = 45045;

    /**
     * isActive starts false, so the owner sets it, along with posX and posY, before the effect
     * plays.
     */
    public Effect(Effect2 template, int action) {
        this.sheet = new Effect2(template);
        this.sheet.setAction(action);
        this.sheet.setFrame(0);
    }

    public void update() {
        if (guardKey6 != GuardTable.entries[6]) {
            return;
        }
        if (this.isActive) {
            this.sheet.update();
            if (this.sheet.finished) {
                this.isActive = false;
            }
        }
    }

    public void draw(Graphics g, int originX, int originY) {
        if (guardKey6 != GuardTable.entries[6]) {
            return;
        }
        if (this.isActive) {
            this.sheet.draw(g, originX + this.posX, originY + this.posY);
        }
    }
}
