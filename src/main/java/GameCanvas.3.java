import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable
{
    public String[] helpText;
    public String[] creditLines;
    public String[] textLines;
    public boolean loaded;
    public int mode;
    public int[] levelData;
    public int cursor;
    public boolean soundOn2;
    public static boolean active2;
    public static int stage;
    public int idleTimer;
    public boolean menuActive;
    public int loadProgress;
    public String[] labels2;
    public byte[] mapData;
    public Image backgroundImage;
    public Image[] bulletImages;
    public Image backImage;
    public Image buttonImage;
    public Image timeImage;
    public Image timeNumImage;
    public Image[] hudImages;
    public static Image hjt1Image;
    public static int blinkTick;
    public int killCount;
    public Unit player;
    public int difficulty;
    public int comboCount2;
    public int attackFrames;
    public int bombCount;
    public int idleTicks;
    public String[] hintLines;
    public boolean attacking;
    public int cursorLimit;
    public boolean doubleJump;
    public int bestTime;
    public boolean endRequested;
    public boolean bossIntro;
    public boolean hasBonus;
    public boolean bonusActive;
    public int bonusLevel;
    public static boolean autoFire;
    public int enemyCount;
    public int hitCount;
    public int comboCount;
    public int frameDivisor;
    public boolean hasMorePages;
    public boolean hasMoreCredits;
    public int animIndex;
    public int altAnimIndex;
    public int frameSkip;
    public int difficulty2;
    // 与 GuardTable 对照的校验值，不一致时不绘制
    public static int guardKey0 = 55988;
    public static int guardKey1 = 7854;
    public static int guardKey2 = 35191;
    public static int guardKey3 = 35191;
    public static int guardKey4 = 64846;
    public static int guardKey6 = 45045;

    public void drawLines(final Graphics g, final String[] drawLines, final int drawLineX, final int drawLineY, final int drawLineAlign) {
        if (guardKey6 != GuardTable.entries[6]) return;
        g.setColor(0);
        for (int i = 0; i < drawLines.length; ++i) {
            g.drawString(drawLines[i], drawLineX, drawLineY + i * 22, drawLineAlign);
        }
    }
    
     public void paintMission(final Graphics graphics) {
        if (guardKey0 != GuardTable.entries[0]) return;
        if (this.doubleJump) {
             if(this.difficulty2==0){
                 this.drawDialogScene(graphics, 0, 250);
             }else{
                this.drawFrame(graphics, 120 - this.cursorLimit / 2, (320 - this.cursorLimit) / 2, this.cursorLimit, this.cursorLimit);
                graphics.setColor(0);
                if (this.bossIntro) {
                    if (this.difficulty2 != 2) {
		  		     graphics.drawImage(this.buttonImage, 120, 160, 3);
                    }
                    if (this.difficulty2 == 2) {
                        graphics.drawString("\u041a\u043e\u043d\u0435\u0446 \u0438\u0433\u0440\u044b", 120, 160 - this.cursorLimit / 2 + 10, 17);
                        final int n = this.comboCount - this.hitCount;
                        final int n2 = (this.comboCount - this.hitCount) * 60 + this.hitCount * 160;
                        graphics.setClip(0, 80, 240, 160);
                        graphics.setColor(16777215);
                        graphics.drawString("\u0412\u044b\u0441\u0442\u0440\u0435\u043b " + this.hitCount + " X 160", 120, 160 - this.cursorLimit / 2 + 40, 17);
                        graphics.drawString("\u041e\u0431\u0449\u0438\u0435 \u0443\u0431\u0438\u0439\u0441\u0442\u0432\u0430 " + n + " X 50", 120, 160 - this.cursorLimit / 2 + 40 + 22, 17);
                        graphics.drawString("\u041e\u0431\u0449\u0430\u044f \u043e\u0446\u0435\u043d\u043a\u0430 " + n2, 120, 160 - this.cursorLimit / 2 + 40 + 22 + 22, 17);
                        ImageLoader.resetClip(graphics);
                    }
                }
                // 常规关卡任务显示
                else if ((this.stage == 0 && this.mode == 2)
                        || (this.stage == 1 && this.mode == 4)
                        || (this.stage == 3 && this.mode == 2)
                        || (this.stage == 2 && this.mode == 2)) {
                    final int n = this.comboCount - this.hitCount;
                    final int n2 = (this.comboCount - this.hitCount) * 60 + this.hitCount * 160 + this.bonusLevel * 10;
                    final int bonusLevel = this.bonusLevel;
                    graphics.drawString("\u041e\u0431\u044f\u0437\u0430\u0442\u0435\u043b\u044c\u043d\u044b\u0435 \u0437\u0430\u0434\u0430\u0447\u0438 \u043f\u043e\u0431\u0435\u0434\u044b", 120, 160 - this.cursorLimit / 2 + 10, 17);
                    graphics.setClip(0, 80, 240, 160);
                    graphics.setColor(16777215);
                    graphics.drawString("\u0412\u044b\u0441\u0442\u0440\u0435\u043b " + this.hitCount + " X 160", 120, 160 - this.cursorLimit / 2 + 40, 17);
                    graphics.drawString("\u041e\u0431\u0449\u0438\u0435 \u0443\u0431\u0438\u0439\u0441\u0442\u0432\u0430 " + n + " X 50", 120, 160 - this.cursorLimit / 2 + 40 + 22, 17);
                    graphics.drawString("\u041e\u0441\u0442\u0430\u043b\u043e\u0441\u044c \u0432\u0440\u0435\u043c\u0435\u043d\u0438" + bonusLevel + " X 10", 120, 160 - this.cursorLimit / 2 + 40 + 22 + 22, 17);
                    graphics.drawString("\u041e\u0431\u0449\u0430\u044f \u043e\u0446\u0435\u043d\u043a\u0430 " + n2, 120, 160 - this.cursorLimit / 2 + 40 + 22 + 22 + 22, 17);
                    ImageLoader.resetClip(graphics);
                }
                else {
                    graphics.drawString("\u041e\u0441\u043d\u043e\u0432\u043d\u0430\u044f \u0437\u0430\u0434\u0430\u0447\u0430", 120, 160 - this.cursorLimit / 2 + 10, 17);
                    graphics.setClip(0, 80, 240, 160);
                    this.drawLines(graphics, this.hintLines, 120, 240 - this.bestTime, 17);
                    ImageLoader.resetClip(graphics);
                }
                graphics.setColor(0);
                graphics.drawString("\u041a\u043d\u043e\u043f\u043a\u0430 0 \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c", 120, 160 + this.cursorLimit / 2 - 22, 17);
            }
        }
        else {
            if (this.difficulty2 == 0) {
                this.drawDialogScene(graphics, 0, 250);
            } else {
                this.drawFrame(graphics, 120 - this.cursorLimit / 2, (320 - this.cursorLimit) / 2, this.cursorLimit, this.cursorLimit);
            }
        }
    }
     
  private void paintGame(final Graphics graphics) {
        if (guardKey1 != GuardTable.entries[1]) return;
        if (this.player.posY >= 160) {
            if (this.killCount >= 3 && this.killCount < 6) {
                graphics.setColor(16711680);
            }
            else {
                graphics.setColor(0);
            }
            graphics.fillRect(0, 0, 19, 30);
            graphics.drawImage(this.hudImages[autoFire ? 1 : 0], 0, 0, 0);
            graphics.drawImage(this.hudImages[2], 19, 0, 0);
            if (this.comboCount2 < 80) {
                ++this.comboCount2;
            }
            else {
                this.comboCount2 = -13;
            }
            graphics.setClip(19 + this.comboCount2, 0, 13, 30);
            if (this.killCount < 2) {
                graphics.setColor(65280);
            }
            if (this.killCount >= 2 && this.killCount < 3) {
                graphics.setColor(16776960);
            }
            if (this.killCount >= 3 && this.killCount < 6) {
                graphics.setColor(16711680);
            }
            if (this.killCount >= 6) {
                graphics.setColor(0);
            }
            graphics.fillRect(19, 0, 83, 30);
            graphics.drawImage(this.hudImages[3], 19, 0, 0);
            ImageLoader.resetClip(graphics);
            if (this.bonusActive) {
                ImageLoader.drawSprite(graphics, hjt1Image, (byte)3, 110 + blinkTick % 2, 13 + blinkTick % 2);
            }
            if (this.difficulty2 == 1) {
		  	 graphics.drawImage(this.timeImage, 110, 0, 0);
                ImageLoader.drawNumber(graphics, "" + this.bonusLevel, this.timeNumImage, 125, 1);
            }
        }
        else {
            if (this.killCount >= 3 && this.killCount < 6) {
                graphics.setColor(16711680);
            }
            else {
                graphics.setColor(0);
            }
            graphics.fillRect(0, 290, 19, 30);
            graphics.drawImage(this.hudImages[autoFire ? 1 : 0], 0, 290, 0);
            graphics.drawImage(this.hudImages[2], 19, 290, 0);
            if (this.comboCount2 < 80) {
                ++this.comboCount2;
            }
            else {
                this.comboCount2 = -13;
            }
            graphics.setClip(19 + this.comboCount2, 290, 13, 30);
            if (this.killCount < 2) {
                graphics.setColor(65280);
            }
            if (this.killCount >= 2 && this.killCount < 3) {
                graphics.setColor(16776960);
            }
            if (this.killCount >= 3 && this.killCount < 6) {
                graphics.setColor(16711680);
            }
            if (this.killCount >= 6) {
                graphics.setColor(0);
            }
            graphics.fillRect(19, 290, 83, 30);
            graphics.drawImage(this.hudImages[3], 19, 290, 0);
            ImageLoader.resetClip(graphics);
            if (this.bonusActive) {
                ImageLoader.drawSprite(graphics, hjt1Image, (byte)3, 110 + blinkTick % 2, 300 + blinkTick % 2);
            }
            if (this.difficulty2 == 1) {
                graphics.drawImage(this.timeImage, 110, 309, 0);
                ImageLoader.drawNumber(graphics, "" + this.bonusLevel, this.timeNumImage, 125, 310);
            }
        }
        if (this.hasBonus) {
            graphics.drawImage(hjt1Image, 200 + blinkTick % 2, 100 + blinkTick % 2, 0);
        }
        graphics.drawImage(this.hudImages[4], 212, 0, 0);
        for (int i = 0; i < this.enemyCount; ++i)
        {
            graphics.drawImage(this.hudImages[5], 203, (this.attacking ? ((this.enemyCount - 4) * 8 - this.attackFrames) : ((this.enemyCount - 5) * 8)) + 32 - i * 8, 0);
        }
        graphics.drawImage(this.hudImages[7], 212, 46, 0);
        final int n = (this.difficulty > 50) ? (50 + (this.difficulty - 50) / 10 * 5) : (this.difficulty / 5 * 5);
        graphics.setClip(216, 124 - n, 20, n);
        graphics.drawImage(this.hudImages[6], 216, 50, 0);
        ImageLoader.resetClip(graphics);
        if (this.endRequested) {
            if (this.player.posY < 160) {
                if (stage != 3) {
                    graphics.setColor(16776960);
                    graphics.drawString("\u0421\u043b\u0438\u0448\u043a\u043e\u043c \u0431\u043b\u0438\u0437\u043a\u043e \u0434\u043b\u044f \u0441\u0442\u0440\u0435\u043b\u044c\u0431\u044b", 120, 1, 17);
                }
                if (stage == 3) {
                    graphics.setColor(16776960);
                    graphics.drawString("\u042d\u0442\u043e\u0442 \u043f\u0440\u043e\u0445\u043e\u0434 \u043d\u0435\u0441\u043f\u043e\u0441\u043e\u0431\u0435\u043d \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c \u044d\u0442\u0443 \u043e\u043f\u0435\u0440\u0430\u0446\u0438\u044e.", 120, 1, 17);
                }
            }
            else {
                if (stage != 3) {
                    graphics.setColor(16776960);
                    graphics.drawString("\u0421\u043b\u0438\u0448\u043a\u043e\u043c \u0431\u043b\u0438\u0437\u043a\u043e \u0434\u043b\u044f \u0441\u0442\u0440\u0435\u043b\u044c\u0431\u044b", 120, 298, 17);
                }
                if (stage == 3) {
                    graphics.setColor(16776960);
                    graphics.drawString("\u042d\u0442\u043e\u0442 \u043f\u0440\u043e\u0445\u043e\u0434 \u043d\u0435\u0441\u043f\u043e\u0441\u043e\u0431\u0435\u043d \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c \u044d\u0442\u0443 \u043e\u043f\u0435\u0440\u0430\u0446\u0438\u044e.", 120, 298, 17);
                }
            }
        }
    }
          
    
    private void paintAuthors(final Graphics graphics) {
        if (guardKey3 != GuardTable.entries[3]) return;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        graphics.drawString("- \u0410\u0432\u0442\u043e\u0440\u044b -", 120, 0, 17);
        if (this.creditLines != null) {
            if (this.animIndex < this.creditLines.length / this.frameDivisor) {
                for (int i = 0 + this.animIndex * this.frameDivisor; i < 0 + this.animIndex * this.frameDivisor + this.frameDivisor; ++i) {
                    graphics.drawString(this.creditLines[i], 120, 22 + (i - this.animIndex * this.frameDivisor) * 22, 17);
                }
            }
            else {
                for (int j = 0 + this.animIndex * this.frameDivisor; j < 0 + this.animIndex * this.frameDivisor + this.creditLines.length % this.frameDivisor; ++j) {
                    graphics.drawString(this.creditLines[j], 120, 22 + (j - this.animIndex * this.frameDivisor) * 22, 17);
                }
            }
        }
        if (this.hasMoreCredits) {
            graphics.setColor(16777215);
            graphics.drawString("\u0414\u0430\u043b\u0435\u0435", 0, 298, 0);
        }
        
    }
     


private void paintSettings(final Graphics graphics) {
        if (guardKey2 != GuardTable.entries[2]) return;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        graphics.drawString("- \u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 -", 120, 0, 17);
        graphics.setColor(7041138);
        graphics.fillRect(10, 35 + this.bombCount * 40, 220, 40);
        graphics.setColor(16777215);
        graphics.drawString("\u041c\u0443\u0437\u044b\u043a\u0430", 60, 40, 17);
        graphics.drawString("\u0412\u0438\u0431\u0440\u0430\u0446\u0438\u044f", 60, 80, 17);
        if (this.soundOn2) {
            graphics.setColor(16776960);
            graphics.drawString("\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c", 180, 40, 17);
        }
        else {
            graphics.setColor(16776960);
            graphics.drawString("\u0412\u044b\u043a\u043b\u044e\u0447\u0438\u0442\u044c", 180, 40, 17);
        }
        if (this.soundOn2) {
            graphics.setColor(16776960);
            graphics.drawString("\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c", 180, 40, 17);
        }
        else {
            graphics.setColor(16776960);
            graphics.drawString("\u0412\u044b\u043a\u043b\u044e\u0447\u0438\u0442\u044c", 180, 40, 17);
        }
        if (active2) {
            graphics.setColor(16776960);
            graphics.drawString("\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c", 180, 80, 17);
        }
        else {
            graphics.setColor(16776960);
            graphics.drawString("\u0412\u044b\u043a\u043b\u044e\u0447\u0438\u0442\u044c", 180, 80, 17);
        }
    }
    
    private void paintHelp(final Graphics graphics) {
        if (guardKey1 != GuardTable.entries[1]) return;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        graphics.drawString("- \u041f\u043e\u043c\u043e\u0449\u044c -", 120, 0, 17);
        if (this.helpText != null) {
            if (this.altAnimIndex < this.helpText.length / this.frameDivisor) {
                for (int i = 0 + this.altAnimIndex * this.frameDivisor; i < 0 + this.altAnimIndex * this.frameDivisor + this.frameDivisor; ++i) {
                    graphics.drawString(this.helpText[i], 120, 22 + (i - this.altAnimIndex * this.frameDivisor) * 22, 17);
                }
            }
            else {
                for (int j = 0 + this.altAnimIndex * this.frameDivisor; j < 0 + this.altAnimIndex * this.frameDivisor + this.helpText.length % this.frameDivisor; ++j) {
                    graphics.drawString(this.helpText[j], 120, 22 + (j - this.altAnimIndex * this.frameDivisor) * 22, 17);
                }
            }
        }
        if (this.hasMorePages) {
            graphics.setColor(16777215);
            graphics.drawString("\u0414\u0430\u043b\u0435\u0435", 0, 298, 0);
        }
        
    }
     
     private void paintMenu(final Graphics graphics) {
        if (guardKey6 != GuardTable.entries[6]) return;
        int n = 90;
        int n2 = 21;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(this.bulletImages[0], 120, 160, 3);
        if (!this.menuActive) {
            if (blinkTick % 8 <= 4) {
                ImageLoader.drawText(graphics, "\u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043b\u044e\u0431\u0443\u044e \u043a\u043b\u0430\u0432\u0438\u0448\u0443", 120, 280, 0, 16776960, 17);
            }
        }
        else {
            if (this.frameSkip == 0) {
                for (int n3 = 0; n3 < ResLocator.mainMenu.length; ++n3) {
                    if (n3 != this.idleTimer) {
                        graphics.drawImage(this.bulletImages[1], n2 + 62, n + 108 + n3 * 23 - 23, 0);
                    }
                }
                graphics.drawImage(this.bulletImages[2], n2 + 62 - 20, n + 108 + this.idleTimer * 23 - 23, 0);
                for (int n4 = 0; n4 < ResLocator.mainMenu.length; ++n4) {
                    if (n4 != this.idleTimer) {
                        ImageLoader.drawText(graphics, ResLocator.mainMenu[n4], n2 + 62 + 25, n + 108 + n4 * 23 - 23, 0, 16777215, 0);
                    }
                }
                ImageLoader.drawText(graphics, ResLocator.mainMenu[this.idleTimer], n2 + 62 + 5, n + 108 + this.idleTimer * 23 - 23, 0, 16776960, 0);
            }
            if (this.frameSkip == 1) {
                for (int n5 = 0; n5 < ResLocator.stageMenu.length; ++n5) {
                    if (n5 != this.idleTimer) {
                        graphics.drawImage(this.bulletImages[1], n2 + 62, n + 108 + n5 * 23 - 23, 0);
                    }
                }
                graphics.drawImage(this.bulletImages[2], n2 + 62 - 20, n + 108 + this.idleTimer * 23 - 23, 0);
                for (int n6 = 0; n6 < ResLocator.stageMenu.length; ++n6) {
                    if (n6 != this.idleTimer) {
                        ImageLoader.drawText(graphics, ResLocator.stageMenu[n6], n2 + 62 + 25, n + 108 + n6 * 23 - 23, 0, 16777215, 0);
                    }
                }
                ImageLoader.drawText(graphics, ResLocator.stageMenu[this.idleTimer], n2 + 62 + 5, n + 108 + this.idleTimer * 23 - 23, 0, 16776960, 0);
                this.idleTicks += 6;
                if (this.idleTicks > ResLocator.stageInfo[this.idleTimer].length() * 16) {
                    this.idleTicks = 0;
                }
                graphics.setColor(0);
                graphics.fillRect(0, n + 108 + this.idleTimer * 23 - 30 - 23, 240, 30);
                graphics.setClip(20, n + 108 + this.idleTimer * 23 - 30 - 23, 200, 30);
                graphics.setColor(16777215);
                graphics.drawString(ResLocator.stageInfo[this.idleTimer], 200 - this.idleTicks, n + 108 + this.idleTimer * 23 - 30 + 3 - 23, 0);
                if (this.idleTimer == 0) {
                    graphics.setColor(16711680);
                    graphics.drawString(ResLocator.stageInfoHighlight[this.idleTimer], 200 - this.idleTicks, n + 108 + this.idleTimer * 23 - 30 + 3 - 23, 0);
                }
                ImageLoader.resetClip(graphics);
            }
            if (this.frameSkip == 2) {
                for (int n7 = 0; n7 < ResLocator.extraMenu.length; ++n7) {
                    if (n7 != this.idleTimer) {
                        graphics.drawImage(this.bulletImages[1], n2 + 62, n + 108 + n7 * 23 - 23, 0);
                    }
                }
                graphics.drawImage(this.bulletImages[2], n2 + 62 - 20, n + 108 + this.idleTimer * 23 - 23, 0);
                for (int n8 = 0; n8 < ResLocator.extraMenu.length; ++n8) {
                    if (n8 != this.idleTimer) {
                        ImageLoader.drawText(graphics, ResLocator.extraMenu[n8], n2 + 62 + 25, n + 108 + n8 * 23 - 23, 0, 16777215, 0);
                    }
                }
                ImageLoader.drawText(graphics, ResLocator.extraMenu[this.idleTimer], n2 + 62 + 5, n + 108 + this.idleTimer * 23 - 23, 0, 16776960, 0);
            }
        }
    }
    
    private void paintLoadingBar(final Graphics graphics) {
        if (guardKey4 != GuardTable.entries[4]) return;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        graphics.drawString("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...", 120, 258, 17);
        graphics.setColor(16777215);
        graphics.fillRect(0, 280, 240, 1);
        graphics.setClip(0, 280, 240 * this.loadProgress / 10, 1);
        graphics.setColor(255);
        graphics.fillRect(0, 280, 240, 1);
        ImageLoader.resetClip(graphics);
    }
    
    private void paintLoadingScreen(final Graphics graphics) {
        if (guardKey4 != GuardTable.entries[4]) return;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        graphics.drawString("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...", 120, 258, 17);
        graphics.setColor(16777215);
        graphics.fillRect(0, 280, 240, 1);
        graphics.setClip(0, 280, 240 * this.loadProgress / 10, 1);
        graphics.setColor(255);
        graphics.fillRect(0, 280, 240, 1);
        ImageLoader.resetClip(graphics);
    }
    
    
    private void paintIntro(final Graphics graphics) {
        if (guardKey1 != GuardTable.entries[1]) return; 
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(this.backgroundImage, 120, 160, 3);
    }


}
