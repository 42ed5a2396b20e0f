/*
 * Drives story stage 0 through GameDriver and checks the map view: the loaded map, player and
 * targets, the tutorial prompt and its first tip, moving the aim while the view follows, a later
 * stage's task dialog, the pause menu's pages, and a tile script that fires once per visit to its
 * tile. Each test loads the stage afresh with loadLevel. Most then close the opening task dialog
 * with fire after setting tutorialPromptPending, which decides whether that press leads to the
 * tutorial prompt or straight to play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest {
    @Test
    public void levelLoadsTheMapThePlayerAndTheTargets() throws Exception {
        // loadLevel put the start tile at 10,10, and 168 is 10 × 16 + 8: tile column 10 at 16
        // pixels per tile, plus half a tile.
        GameDriver.loadLevel(0, 0);
        assertEquals(20, GameDriver.num("mapCols"));
        assertEquals(16, GameDriver.num("tileWidth"));
        assertEquals(0, GameDriver.player().kind);
        assertEquals(168, GameDriver.player().posX);
        assertEquals(5, GameDriver.count(4));
        assertTrue(GameDriver.shows("Снимите часовых на вышках.", 1000));
    }

    @Test
    public void mapViewMovesTheAimTheViewFollowsAndTheDialogsGoOn() throws Exception {
        GameDriver.loadLevel(0, 0);
        GameDriver.set("tutorialPromptPending", Boolean.TRUE);
        // With the prompt pending, closing the task dialog leads to the tutorial question (42)
        // instead of play. The left soft key answers it and play resumes at 11, the first move up
        // opens a tutorial tip (10), and fire closes it.
        GameDriver.press(GameDriver.FIRE);
        assertEquals(42, GameCanvas.screenState);
        assertTrue(GameDriver.shows("Нужен режим обучения?", 500));
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(11, GameCanvas.screenState);
        GameDriver.press(GameDriver.UP);
        assertEquals(10, GameCanvas.screenState);
        assertTrue(GameDriver.shows("Это карта.", 500));
        GameDriver.press(GameDriver.FIRE);
        assertEquals(11, GameCanvas.screenState);
        int x = GameDriver.player().posX;
        int camera = GameDriver.num("viewX");
        // the joystick held to the right until the view follows
        GameDriver.game.keyPressed(GameDriver.RIGHT);
        for (int i = 0; i < 500 && GameDriver.num("viewX") >= camera; i++) {
            Thread.sleep(20);
        }
        GameDriver.game.keyReleased(GameDriver.RIGHT);
        assertTrue(GameDriver.player().posX > x);
        assertTrue(GameDriver.num("viewX") < camera);
        // screenText() writes each drawn image by its identity hash, so this finds HUD image 4
        // among what paint() draws.
        Object[] hud = (Object[]) GameDriver.get("hudImages");
        assertTrue(GameDriver.shows(GameDriver.mark(hud[4]), 500));
    }

    @Test
    public void theTaskDialogOfASecondStageShowsItsTask() throws Exception {
        GameDriver.loadLevel(0, 0);
        GameDriver.set("tutorialPromptPending", Boolean.FALSE);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(11, GameCanvas.screenState);
        // The same stage is loaded in timed mode while the story run is in play; the dialog must
        // then show the timed task and its continue hint, within 5 s each.
        GameDriver.loadLevel(0, 1);
        assertTrue(GameDriver.shows("Снимите часовых.", 5000));
        assertTrue(GameDriver.shows("Кнопка 0 продолжить", 5000));
    }

    @Test
    public void pauseMenuResumesShowsTheTaskInstructionsSettingsAndExits() throws Exception {
        GameDriver.loadLevel(0, 0);
        GameDriver.set("tutorialPromptPending", Boolean.FALSE);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(11, GameCanvas.screenState);
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(16, GameCanvas.screenState);
        assertTrue(GameDriver.shows("Продолжить", 500));
        // Pause items 1 to 3 in order. Each DOWN moves one item on from the last, fire opens its
        // page, and the right soft key returns to the pause menu (16) with the cursor where it
        // was.
        String[] pages = {"Основная задача", "Инструкции", "- Настройки -"};
        for (int i = 0; i < pages.length; i++) {
            GameDriver.press(GameDriver.DOWN);
            GameDriver.press(GameDriver.FIRE);
            assertTrue(pages[i], GameDriver.shows(pages[i], 500));
            GameDriver.press(GameDriver.RIGHT_SOFT);
            assertEquals(16, GameCanvas.screenState);
        }
        // The cursor was left on item 3, so it is set to item 0 directly; fire there resumes play.
        GameDriver.set("menuIndex", new Integer(0));
        GameDriver.press(GameDriver.FIRE);
        assertEquals(11, GameCanvas.screenState);
        GameDriver.press(GameDriver.LEFT_SOFT);
        // Item 4 leaves the stage, and the game state must return to the main menu (2).
        GameDriver.set("menuIndex", new Integer(4));
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitFor("gameState", 2, 10000);
    }

    @Test
    public void aTileScriptRunsOnceWhileTheAimStaysOnItsTile() throws Exception {
        GameDriver.loadLevel(0, 0);
        GameDriver.set("tutorialPromptPending", Boolean.FALSE);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(11, GameCanvas.screenState);
        // the aim at the map's left edge, on a tile whose label shows the scope tip
        Unit aim = GameDriver.player();
        aim.posX = 16;
        // The label id is the tile index row × 20 + column: 20 is mapCols and posX 16 lies in
        // column 1, so the label sits on the aim's own tile (for instance, posY 168 would give row
        // 10 and id 201).
        GameDriver.set("tileLabelIds", new int[]{aim.posY / 16 * 20 + 1});
        GameDriver.set("tileScripts", new String[]{"sg20000"});
        GameDriver.set("hasLabels", Boolean.TRUE);
        // Left is held so the aim stays on the labelled tile; the script must show the scope tip
        // within 2 s.
        GameDriver.game.keyPressed(GameDriver.LEFT);
        assertTrue(GameDriver.shows("Вы в прицеле.", 2000));
        GameDriver.game.keyReleased(GameDriver.LEFT);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(11, GameCanvas.screenState);
        // closing the tip counted a tutorial step: the other tests here start from the game's own 0
        GameCanvas.tutorialProgress = 0;
        // pushed against the edge again, the aim stays on the same tile for some frames
        GameDriver.game.keyPressed(GameDriver.LEFT);
        long end = System.currentTimeMillis() + 5000;
        // Counts five frame ticks (or 5 s at most) with left held, so the script has five frames
        // in which it could run again.
        for (int frames = 0, tick = GameCanvas.globalTick; frames < 5 && System.currentTimeMillis() < end; Thread.sleep(5)) {
            if (GameCanvas.globalTick != tick) {
                frames++;
                tick = GameCanvas.globalTick;
            }
        }
        GameDriver.game.keyReleased(GameDriver.LEFT);
        // The aim never left its tile and play stayed at 11, so the script did not open the tip a
        // second time.
        assertEquals(16, aim.posX);
        assertEquals(11, GameCanvas.screenState);
    }
}
