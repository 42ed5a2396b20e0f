/*
 * Exercises the menus through key presses: the music prompt at startup (gameState 9), moving and
 * selecting on the three main-menu pages, the help and authors screens (3 and 4), and settings
 * (10). Each screen returns to the main menu (2) with the right soft key. The first test only
 * calls start() and waits for the prompt, so it expects the MIDlet to still be at its opening
 * prompt. The others reach the menu through toMenu().
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
    @Test
    public void leftSoftOnTheMusicPromptTurnsMusicOnAndLoadsTheMenu() throws Exception {
        GameDriver.start();
        GameDriver.waitFor("gameState", 9, 10000);
        assertTrue(GameDriver.screenText().indexOf("Включить музыку?") >= 0);
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.waitFor("gameState", 2, 10000);
        assertEquals(Boolean.TRUE, GameDriver.get("musicEnabled"));
        assertTrue(GameDriver.shows("Нажмите любую клавишу", 1000));
    }

    @Test
    public void mainMenuMovesSelectsAndGoesBack() throws Exception {
        GameDriver.toMenu();
        GameDriver.set("menuActive", Boolean.FALSE);
        // With the menu inactive, key 3 must activate it.
        GameDriver.press(GameDriver.KEY3);
        assertEquals(Boolean.TRUE, GameDriver.get("menuActive"));
        // UP must land on item 4 and DOWN then on 0, so the cursor wraps between the last item and
        // the first.
        GameDriver.press(GameDriver.UP);
        assertEquals(4, GameDriver.num("mainMenuCursor"));
        GameDriver.press(GameDriver.DOWN);
        assertEquals(0, GameDriver.num("mainMenuCursor"));
        // Fire on item 0 opens the mode page (1); the left soft key there opens page 2, with new
        // game and continue.
        GameDriver.press(GameDriver.FIRE);
        assertEquals(1, GameDriver.num("menuPage"));
        assertTrue(GameDriver.screenText().indexOf("На время") >= 0);
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(2, GameDriver.num("menuPage"));
        assertTrue(GameDriver.screenText().indexOf("Новая игра") >= 0);
        // Two right soft presses go back two pages, from 2 to 0.
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(0, GameDriver.num("menuPage"));
    }

    @Test
    public void helpAndAuthorsShowTheirPagesAndGoBack() throws Exception {
        GameDriver.toMenu();
        GameDriver.choose(0, 1);
        GameDriver.waitFor("gameState", 3, 2000);
        String page = GameDriver.screenText();
        assertTrue(page.indexOf("- Помощь -") >= 0);
        assertTrue(page.indexOf("5: клавиша стрельбы.") >= 0);
        // The help text may fit on one page, so the left soft key is tried only when hasMorePages
        // is set.
        if (((Boolean) GameDriver.get("hasMorePages")).booleanValue()) {
            GameDriver.press(GameDriver.LEFT_SOFT);
            assertEquals(1, GameDriver.num("helpPage"));
        }
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitFor("gameState", 2, 10000);

        // Back on the main menu, the cursor is set to 3 directly before fire.
        GameDriver.set("mainMenuCursor", new Integer(3));
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitFor("gameState", 4, 2000);
        assertTrue(GameDriver.screenText().indexOf("Разработчик:") >= 0);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitFor("gameState", 2, 10000);
    }

    @Test
    public void settingsTurnMusicAndVibrationOnAndOff() throws Exception {
        GameDriver.toMenu();
        GameDriver.choose(0, 2);
        GameDriver.waitFor("gameState", 10, 2000);
        // The left soft key flips the setting under the cursor: music first, then vibration after
        // DOWN. Each value is read beforehand, so the test passes from either starting setting.
        boolean music = ((Boolean) GameDriver.get("musicEnabled")).booleanValue();
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(Boolean.valueOf(!music), GameDriver.get("musicEnabled"));
        boolean vibration = GameCanvas.vibrationEnabled;
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(!vibration, GameCanvas.vibrationEnabled);
        assertTrue(GameDriver.screenText().indexOf("Вибрация") >= 0);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitFor("gameState", 2, 10000);
        // The settings text must be gone once the main menu is back.
        assertFalse(GameDriver.screenText().indexOf("Вибрация") >= 0);
    }
}
