import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest {
    @Test
    public void levelLoadsTheMapThePlayerAndTheTargets() throws Exception {
        GameDriver.loadLevel(0, 0);
        assertEquals(20, GameDriver.num("_blocksW"));
        assertEquals(16, GameDriver.num("tileWidth"));
        assertEquals(0, GameDriver.player().kind);
        assertEquals(168, GameDriver.player().posX);
        assertEquals(5, GameDriver.count(4));
        assertTrue(GameDriver.shows("Снимите часовых на вышках.", 1000));
    }

    @Test
    public void mapViewMovesTheAimTheViewFollowsAndTheDialogsGoOn() throws Exception {
        GameDriver.loadLevel(0, 0);
        GameDriver.set("confirmPending", Boolean.TRUE);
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
        int camera = GameDriver.num("cameraX2");
        // the joystick held to the right until the view follows
        GameDriver.game.keyPressed(GameDriver.RIGHT);
        for (int i = 0; i < 500 && GameDriver.num("cameraX2") >= camera; i++) {
            Thread.sleep(20);
        }
        GameDriver.game.keyReleased(GameDriver.RIGHT);
        assertTrue(GameDriver.player().posX > x);
        assertTrue(GameDriver.num("cameraX2") < camera);
        Object[] hud = (Object[]) GameDriver.get("hudImages");
        assertTrue(GameDriver.shows(GameDriver.mark(hud[4]), 500));
    }

    @Test
    public void theTaskDialogOfASecondStageShowsItsTask() throws Exception {
        GameDriver.loadLevel(0, 0);
        GameDriver.set("confirmPending", Boolean.FALSE);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(11, GameCanvas.screenState);
        GameDriver.loadLevel(0, 1);
        assertTrue(GameDriver.shows("Снимите часовых.", 5000));
        assertTrue(GameDriver.shows("Кнопка 0 продолжить", 5000));
    }

    @Test
    public void pauseMenuResumesShowsTheTaskInstructionsSettingsAndExits() throws Exception {
        GameDriver.loadLevel(0, 0);
        GameDriver.set("confirmPending", Boolean.FALSE);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(11, GameCanvas.screenState);
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(16, GameCanvas.screenState);
        assertTrue(GameDriver.shows("Продолжить", 500));
        String[] pages = {"Основная задача", "Инструкции", "- Настройки -"};
        for (int i = 0; i < pages.length; i++) {
            GameDriver.press(GameDriver.DOWN);
            GameDriver.press(GameDriver.FIRE);
            assertTrue(pages[i], GameDriver.shows(pages[i], 500));
            GameDriver.press(GameDriver.RIGHT_SOFT);
            assertEquals(16, GameCanvas.screenState);
        }
        GameDriver.set("menuIndex", new Integer(0));
        GameDriver.press(GameDriver.FIRE);
        assertEquals(11, GameCanvas.screenState);
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.set("menuIndex", new Integer(4));
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitFor("actionCode", 2, 10000);
    }
}
