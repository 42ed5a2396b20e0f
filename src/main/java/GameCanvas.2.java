import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

	//GameCanvas.java — главный игровой экран

	public class GameCanvas extends Canvas implements Runnable {

	public static final int DIALOG=10,
		FINAL_DIALOG=11,
		NO_MONEY_MSG=16,
		UI_HINT=18;

	private static final int P_STEPS=10;

	public int counter = 0;
	public int boxWidth;
	public int boxHeight;
	public String[] labels;
	public boolean enabled;
	public int mode;
	public int scrollOffset;
	public int[] buffer;
	public int[] table;
	public boolean ready;
	public int index;
	public boolean toggled;
	public boolean finished;
	public int pauseSub;
	public String[] hintLines2;
	public static int stage;
	public int loadProgress;
	public String[] texts;
	public byte[] mapData;
	public static Image[] bannerImages;
	public Image buyButton;
	public Image cursorImage;
	public Image[] enemyImages;
	public Image[] tileImages;
	public Image bannerImage;
	public Image barImage;
	public Image overlayImage;
	public Image iconImage;
	public Image logoImage;
	public Image frameImage;
	public Image[] digitImages;
	public static int screenState;
	public static int blinkTick;
	private int actorCount;
	public static int effectCount;
	public boolean choiceShown;
	public boolean flashing;
	public Unit player;
	public Unit[] units;
	public Effect[] effects2;
	public int offsetY;
	public boolean confirmed2;
	public int drawOffsetX;
	public int drawOffsetY;
	public boolean rc;
	public int attackPhase;
	public int cursorRow;
	public int cursorCol;
	public boolean[] locationLocked;
	public int fadePhase;
	public boolean[] cleared;
	public boolean[] equippedItems;
	public int[] weaponPrices;
	public int score;
	public Image cursorIcon;
	public int spinnerX;
	public int lives;
	public int pivotOffsetX;
	public int bonusCount2;
	public int pivotExtraX;
	public int extraLives;
	public boolean waiting;
	public int alertTimer;
	public int cameraX2;
	public int cameraY2;
	public int selection;
	// контрольные значения, сверяемые с GuardTable перед отрисовкой
	public static int guardKey0 = 55988;
	public static int guardKey2 = 35191;
	public static int guardKey3 = 35191;
	public static int guardKey4 = 64846;
	public static int guardKey6 = 45045;
	public static int guardKey7 = 48324;

	private void drawSubScreens(Graphics g){
		if (guardKey3!=GuardTable.entries[3]){return;}
		g.setColor(0);
		g.fillRect(   0, 0, 240, 320);
		if(fadePhase==0){
			g.drawImage(tileImages[0],   0,  0, 0);
			g.drawImage(tileImages[5],  12, 40, 0);
			ImageLoader.drawText(g, "Локации", 24, 35, 0xB76516,0x000000,0);
			ImageLoader.drawText(g, "Баллы "+score, 124, 35, 0xB76516,0xFFFFFF,0);
			int x=24;
			int y=80;
			for(int i=0; i<4; i++){
				g.drawImage(enemyImages[i],  x,y+55*i, 0);
			}
			if(!locationLocked[1]){
				g.drawImage(enemyImages[4], x,   y+55, 0);
				g.drawImage(enemyImages[4], x+40,   y+55, 0);
				g.drawImage(enemyImages[5], x+40-11,y+55+6, 0);
			}
			if(!locationLocked[2]){
				g.drawImage(enemyImages[4], x,   y+110, 0);
				g.drawImage(enemyImages[4], x+40,   y+110, 0);
				g.drawImage(enemyImages[5], x+40-11,y+110+6, 0);
			}
			if(!locationLocked[3]){
				g.drawImage(enemyImages[4], x,   y+165, 0);
				g.drawImage(enemyImages[4], x+40,   y+165, 0);
				g.drawImage(enemyImages[5], x+40-11,y+165+6, 0);
			}
			g.setColor(0xE49237);
			g.setClip(x+96, y+5, 100, 180);
			if(labels!=null)for(int i=0; i<labels.length; i++){
				g.drawString(labels[i], x+103, y+22*i-offsetY,0);
			}
			ImageLoader.drawOverlay(g);
			g.drawImage(cursorIcon,  x-4, y-4+cursorRow*55, 0);
		}
		if(fadePhase==1){
			g.drawImage(tileImages[0],  0, 0, 0);
			g.drawImage(tileImages[5],  12, 157, 0);
			int frame = ((blinkTick/5)%2)*2;
			g.setClip(10+frame, 60, 10, 15);
			g.drawImage(tileImages[4],     10+frame,  60, 0);
			g.setClip(220-frame, 60, 10, 15);
			g.drawImage(tileImages[4],     210-frame,  60, 0);
			ImageLoader.drawOverlay(g);
			ImageLoader.drawText(g, GameText.sniperRifleNames[cursorCol], 120, 60, 0xB76516, 0x000000, 0x11);
			g.drawImage(tileImages[1+cursorCol],   120,  95, 0x11);
			if(equippedItems[cursorCol])
				g.drawImage(tileImages[6],  180,  20, 0x11);
			else
				g.drawImage(barImage,0,  301, 0);
			if(cleared[cursorCol])
				g.drawImage(tileImages[7],  0,  30, 0);
			else{
				g.drawImage(tileImages[8],  0,  30, 0);
				g.drawImage(bannerImage,0,  301, 0);
			}
			g.setColor(0xE49237);
			g.setClip(12, 180, 216, 110);
			if(labels!=null)for(int i=0; i<labels.length; i++){
				g.drawString(labels[i], 120, 190+22*i-offsetY,0x11);
			}
			ImageLoader.drawOverlay(g);
		}
		if(fadePhase==2){
			g.drawImage(tileImages[0],  0, 0, 0);
			g.drawImage(tileImages[5],  12, 157, 0);
			g.drawImage(buyButton,0,  301, 0);
			ImageLoader.drawText(g, "Цена оружия "+weaponPrices[cursorCol], 120, 120, 0xB76516,0x000000,0x11);
			ImageLoader.drawText(g, "Нынешние пункты "+score, 120, 87, 0xB76516,0x000000, 0x11);
			g.setColor(0xFFFFFF);
			g.drawString("Может купить?",120,180, 0x11);
		}
		if(fadePhase==3){
			g.drawImage(tileImages[0],  0, 0, 0);
			g.drawImage(tileImages[5],  12, 157, 0);
			ImageLoader.drawText(g, "Можно экипироваться этой пушкой.",120,120,0xB76516,0x000000, 0x11);
		}
		if(fadePhase==4){
			g.drawImage(tileImages[0],  0, 0, 0);
			g.drawImage(tileImages[5],  12, 157, 0);
			ImageLoader.drawText(g, "Извините. Вам не по карману.",120,120,0xB76516,0x000000, 0x11);
		}
	}
	private void drawTargetCross(Graphics g){
		if (guardKey3!=GuardTable.entries[3]){return;}
		int rZoomX=(player.posX+cameraX2+pivotOffsetX+pivotExtraX);
		int rZoomY=(player.posY+cameraY2+bonusCount2+extraLives);
		int skW2=80;
		int skH2=80;

		// затемняем всё вокруг окна прицела
		g.setColor(0x000000);
		g.fillRect(0,   0,     240,    rZoomY-skH2);
		g.fillRect(0,   rZoomY+skH2,  240,    240+80 -(rZoomY+skH2));
		g.fillRect(0,   0,     rZoomX-skW2,   240+80);
		g.fillRect(rZoomX+skW2,0,     240-(rZoomX+skW2), 240+80);
		
		g.drawImage(cursorImage, rZoomX, rZoomY, Graphics.VCENTER | Graphics.HCENTER);
		g.setClip(   0, 0, 240, 240+80);
		player.drawSheet(g,rZoomX,rZoomY);
		g.setColor(0x3FFF3F);

		g.drawLine(rZoomX-4,rZoomY,rZoomX+4,rZoomY);
		g.drawLine(rZoomX,rZoomY-4,rZoomX,rZoomY+4);
	}
	private void drawWorld(Graphics g){
		if (guardKey2!=GuardTable.entries[2]){return;}
		if(choiceShown) g.translate(0, 2*(blinkTick%2));else g.translate(0, 0);
		g.setColor(0x000000);   g.fillRect(   0, 0, 240, 240+80);
		drawSplash(g);
		drawBackEntities(g);
		g.setClip(0,   0, 240, 240+80);
		for (int i = 0; i < effectCount; i++) {
        	if (effects2[i] != null && effects2[i].active) {
				if(effects2[i].kind == 11) {
					effects2[i].posX=player.posX+effects2[i].offsetX+pivotOffsetX+pivotExtraX;
					effects2[i].posY=player.posY+effects2[i].offsetY+bonusCount2+extraLives;
					effects2[i].draw(g,cameraX2, cameraY2);
				}
				if(effects2[i].kind == 13) {
					effects2[i].draw(g, cameraX2, cameraY2);
				}
			}
		}
		drawTargetCross(g);
		g.setClip(0,   0, 240, 240+80);
		
		if(rc) {
			drawDialogPanel(g, 0, 220);
		}
		paintGame(g);
	}
	private void paintSpinner(Graphics g){
		if (guardKey3!=GuardTable.entries[3]){return;}
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 240+80);
		g.setColor(0x39A91D);
		g.fillArc(120-attackPhase/2,160-((attackPhase)/2),attackPhase,attackPhase,0,360);
	}

	private void drawMusicPrompt(Graphics g){
		if (guardKey7!=GuardTable.entries[7]){return;}
		String s = "Включить музыку?";
		
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 240+80);
		g.setColor(0xFFFFFF);
		g.drawString(s,120,160, 0x11);
		g.setColor(0xFFFFFF);
		g.drawString("Да", 0, 320, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("Нет", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
	}

	private void drawLoadingBar(Graphics g){
		if (guardKey7!=GuardTable.entries[7]){return;}
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 240+80);
		g.setColor(0xFFFFFF);
		g.drawString("Загрузка...", 120, 258, 0x11);
		g.setColor(0xFFFFFF);
		g.fillRect(0, 240+40, 240, 1);
		g.setClip( 0, 240+40, (240*loadProgress)/P_STEPS, 1 );
		g.setColor(0x0000FF);
		g.fillRect(0, 240+40, 240, 1);
		ImageLoader.drawOverlay(g);
	}
	private void drawLoadingScreen(Graphics g){
		if (guardKey0 != GuardTable.entries[0]) return;

		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 240+80);

		if(!confirmed2){
			g.setColor(0xFFFFFF);
			g.drawString("Загрузка...    ", 120, 296, 0x11);
			g.setColor(0xFFFFFF);
			g.fillRect(0, 240+40, 240, 1);
			g.setColor(0x0000FF);
			g.setClip( 0, 240+40, (240*loadProgress)/P_STEPS, 1 );
			g.fillRect(0, 240+40, 240, 1);
			ImageLoader.drawOverlay(g);
		}else{
			g.setColor(0x39A91D);
			g.fillArc(spinnerX-attackPhase/2,lives-((attackPhase)/2),attackPhase,attackPhase,0,360);
		}
		ImageLoader.drawOverlay(g);
	}

	private void drawEntities(Graphics g) {
		if (guardKey0 != GuardTable.entries[0]) return;
		int count = 0;
		int[] order = new int[actorCount];
		int[] depth = new int[actorCount];
		for (int n = 0; n < depth.length; n++) {
			if (units[n].type != 0 && units[n].type != 28 && units[n].type != 1 && units[n].type != 11 && units[n].type != 14
					&& units[n].type != 15 && isOnScreen(units[n])) {
				depth[count] = units[n].posY;
				order[count] = n;
				count++;
			}
		}
		// сортировка по Y, чтобы нижние юниты рисовались поверх верхних
		for (int n = 0; n < count; n++) {
			for (int m = n + 1; m < count; m++) {
				if (depth[n] > depth[m]) {
					int tmpDepth = depth[n];
					depth[n] = depth[m];
					depth[m] = tmpDepth;
					int tmpIndex = order[n];
					order[n] = order[m];
					order[m] = tmpIndex;
				}
			}
		}
		for (int n = 0; n < count; n++) {
			if (units[order[n]] != null && units[order[n]].visible && units[order[n]].type != 1 && units[order[n]].type != 28
					&& units[order[n]].type != 11 && units[order[n]].type != 14 && units[order[n]].type != 15) {
				units[order[n]].draw(g, cameraX2 + drawOffsetX, cameraY2 + drawOffsetY);
			}
		}
		for (int n = 0; n < actorCount; n++) {
			if (units[n] != null && units[n].visible && units[n].type == 28) {
				units[n].draw(g, cameraX2 + drawOffsetX, cameraY2 + drawOffsetY);
			}
		}
		for (int n = 0; n < actorCount; n++) {
			if (units[n] != null && units[n].visible && (units[n].type == 11 || units[n].type == 14 || units[n].type == 15)) {
				units[n].draw(g, cameraX2 + drawOffsetX, cameraY2 + drawOffsetY);
			}
		}
		drawMidLayer(g);
		for (int n = 0; n < actorCount; n++) {
			if (units[n] != null && units[n].visible && units[n].type == 1) {
				units[n].draw(g, cameraX2, cameraY2);
			}
		}
		if (player.state != 1) {
			player.draw(g, cameraX2, cameraY2);
		} else {
			player.altSprite.draw(g, 60, 150);
		}
	}

	private void drawBackEntities(Graphics g) {
		if (guardKey4 != GuardTable.entries[4]) return;
		int count = 0;
		int[] order = new int[actorCount];
		int[] depth = new int[actorCount];
		for (int n = 0; n < depth.length; n++) {
			if (units[n].type != 0 && units[n].type != 28 && units[n].type != 1 && units[n].type != 16 && units[n].type != 17
					&& units[n].type != 18 && units[n].type != 19 && units[n].type != 20 && isOnScreen(units[n])) {
				depth[count] = units[n].posY;
				order[count] = n;
				count++;
			}
		}
		// сортировка по Y, чтобы нижние юниты рисовались поверх верхних
		for (int n = 0; n < count; n++) {
			for (int m = n + 1; m < count; m++) {
				if (depth[n] > depth[m]) {
					int tmpDepth = depth[n];
					depth[n] = depth[m];
					depth[m] = tmpDepth;
					int tmpIndex = order[n];
					order[n] = order[m];
					order[m] = tmpIndex;
				}
			}
		}
		for (int n = 0; n < count; n++) {
			if (units[order[n]] != null && units[order[n]].visible && units[order[n]].type != 28) {
				units[order[n]].draw(g, cameraX2 + drawOffsetX, cameraY2 + drawOffsetY);
			}
		}
		for (int n = 0; n < actorCount; n++) {
			if (units[n] != null && units[n].visible && (units[n].type == 16 || units[n].type == 17 || units[n].type == 18
					|| units[n].type == 19 || units[n].type == 20)) {
				units[n].draw(g, cameraX2 + drawOffsetX, cameraY2 + drawOffsetY);
			}
		}
		for (int n = 0; n < actorCount; n++) {
			if (units[n] != null && units[n].visible && units[n].type == 28) {
				units[n].draw(g, cameraX2 + drawOffsetX, cameraY2 + drawOffsetY);
			}
		}
	}

	private void drawFrame(Graphics g) {
		if (guardKey6!=GuardTable.entries[6]){return;}

		try{
			g.setColor(0x000000);
			g.fillRect( 0, 0, 240, 240+80 );

			if(screenState==FINAL_DIALOG) {
				if(choiceShown)g.translate(2*(blinkTick%2),2*(blinkTick%2));else g.translate(0, 0);
			}
			drawBackdrop(g);
			g.setClip( 0,   0, 240, 240+80 );
			drawEntities(g);
			for (int i = 0; i < effectCount; i++) {
	        	if (effects2[i] != null && effects2[i].active) if ((effects2[i].kind == 12)||(effects2[i].kind == 13)) {
	        		effects2[i].draw(g,cameraX2, cameraY2);
	        	}
			}
			if(screenState==DIALOG){
				g.setClip( 0,   0, 240, 240+80 );
		        drawDialogPanel(g, 0, 220);
			}
			if( screenState == UI_HINT){
				drawBox(g,(240-boxWidth)/2, (240+80-boxHeight)/2, boxWidth, boxHeight);
				g.setClip( (240-boxWidth)/2, (240+80-boxHeight)/2+10, boxWidth, boxHeight-20 );
				for(int i=0; i<hintLines2.length; i++){
					g.setColor(0x000000); g.drawString(hintLines2[i], 120+1, (240+80-boxHeight)/2+10+22*i+scrollOffset+1, 0x11);
					g.setColor(0xFFE400); g.drawString(hintLines2[i], 120  , (240+80-boxHeight)/2+10+22*i+scrollOffset, 0x11);
				}
				ImageLoader.drawOverlay(g);
				if(scrollOffset<0){
					g.drawImage(digitImages[0], 240/2, 240+80-((240+80-boxHeight)/2)-8, 0x11);
				}
				if((hintLines2.length-1)*22 > boxHeight - 20){
					if(scrollOffset>-((hintLines2.length-2)*22)){
						g.drawImage(digitImages[1], 240/2, (240+80-boxHeight)/2+5, 0x11);
					}
				}
			}
			if(screenState==NO_MONEY_MSG){
				drawBox( g, 72,88, 96,144);
				for(int i=0; i<GameText.menuItems.length; i++) {
					g.setColor(0x000000);
					g.drawString(GameText.menuItems[i], 120+1, (240+80-boxHeight)/2+4+21*i+1, 0x11);
				}
				ImageLoader.drawText(g, GameText.menuItems[pauseSub], 120, (240+80-boxHeight)/2+4+21*pauseSub, 0,
						0xFFFF00, 0x11);
			}
			if(screenState==FINAL_DIALOG && flashing) {
				g.setColor(0xFF0000);
				if(blinkTick % 2 == 0)g.fillRect(0,0,240,240+80);
			}
			paintGame(g);
			if(screenState==42) {
				drawBox(g, 0, 112, 240, 96);
				g.setColor(0xFFFF00);
				g.drawString("Нужен режим обучения?",120,138,0x11);
				g.drawString("Да",20,182,0x11);
				g.drawString("Нет",210,182,0x11);
			}
			
			if(screenState==30) {drawOverlayScreen(g);}
			
			if(screenState==15) {
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 240+80);
				g.setColor(0xFFFFFF0);
				g.drawString("Инструкции",120,2, 0x11);
				for(int i=0; i<hintLines2.length; i++){
					g.setColor(0xFFFFFF0);
					g.drawString(hintLines2[i], 120, 30+i*22,0x11);
				}
			}
			if(screenState==35) {
				g.setColor(0x000000);
				g.fillRect(0, 0, 240, 240+80);
				g.setColor(0xFFFFFF0);
				g.drawString("Основная задача",120,2, 0x11);
				for(int i=0; i<hintLines2.length; i++){
					g.setColor(0xFFFFFF0);
					g.drawString(hintLines2[i], 120, 30+i*22,0x11);
				}
				if(stage==1 && mode==2 || stage==2 && mode==1 || stage==3 && mode==0) {
					g.drawString("Излишек"+ (5-alertTimer)+ "Месяцев", 120,150,0x11);
				}
			}
			if(screenState == 24) {
				paintSettings(g);
			}
		}catch(Exception e){
			System.out.println("!!!!!");
		}
	}
}
