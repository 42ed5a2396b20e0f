/*
 * Tests the menus around play: the location screen, buying and equipping rifles, trials, new games
 * with the training prompt, story playback and saved progress. The helpers start from the main
 * menu through GameDriver.toMenu, pick an item by page and row, and set rifle flags directly
 * before pressing FIRE. Tests share state through GameDriver's named fields and the GameCanvas
 * statics stage and savedStage, which they also write directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ZoneTest {
    // from the main menu's page of game modes, item: 0 story, 1 timed, 2 trial
    private static void chooseMode(int item) throws Exception {
        GameDriver.toMenu();
        // Page 1 of the main menu lists the modes; every mode lands on state 6.
        GameDriver.choose(1, item);
        GameDriver.waitFor("gameState", 6, 10000);
    }

    // the trial from the game modes page, with the first rifle
    private static void startTrial() throws Exception {
        chooseMode(2);
        // Only rifle 0 is equipped, so the trial starts with a known weapon; if the trial stalls
        // on loading, the wait for state 8 times out.
        GameDriver.set("rifleEquipped", new boolean[]{true, false, false});
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitFor("gameState", 8, 10000);
    }

    // "Новая игра" with the first rifle, the story skipped, up to the answer "Да" at the training prompt
    private static void newGameWithTraining() throws Exception {
        GameDriver.toMenu();
        // Page 2 row 0 is the new game. State 31 is the story, which KEY0 skips; after state 8 and
        // screen state 30, FIRE brings up the training question, and the left soft key answers it.
        GameDriver.choose(2, 0);
        GameDriver.waitFor("gameState", 6, 10000);
        GameDriver.set("rifleIndex", new Integer(0));
        GameDriver.set("rifleEquipped", new boolean[]{true, false, false});
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitFor("gameState", 31, 10000);
        GameDriver.press(GameDriver.KEY0);
        GameDriver.waitFor("gameState", 8, 10000);
        GameDriver.waitFor("screenState", 30, 5000);
        GameDriver.press(GameDriver.FIRE);
        assertTrue(GameDriver.shows("Нужен режим обучения?", 1000));
        GameDriver.press(GameDriver.LEFT_SOFT);
    }

    private static boolean[] flags(String name) throws Exception {
        return (boolean[]) GameDriver.get(name);
    }

    @Test
    public void locationScreenOpensOnlyOpenLocations() throws Exception {
        chooseMode(1);
        assertEquals(0, GameDriver.num("zoneMenuPage"));
        // Row 1 is a locked zone: the "Зона не" note shows and FIRE leaves page 0 unchanged. Row 0
        // opens page 1, and each right soft key press steps back one page, from 1 to 0 and then
        // out to state 2.
        GameDriver.press(GameDriver.DOWN);
        assertEquals(1, GameDriver.num("cursorRow"));
        assertTrue(GameDriver.shows("Зона не", 500));
        GameDriver.press(GameDriver.FIRE);
        assertEquals(0, GameDriver.num("zoneMenuPage"));
        GameDriver.press(GameDriver.UP);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(1, GameDriver.num("zoneMenuPage"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(0, GameDriver.num("zoneMenuPage"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitFor("gameState", 2, 10000);
    }

    @Test
    public void rifleIsBoughtWhenThePointsAreEnoughThenEquippedAndStartsTheStage() throws Exception {
        chooseMode(1);
        GameDriver.set("rifleOwned", new boolean[]{true, false, false});
        GameDriver.set("rifleEquipped", new boolean[]{true, false, false});
        GameDriver.press(GameDriver.FIRE);
        GameDriver.press(GameDriver.RIGHT);
        assertEquals(1, GameDriver.num("rifleIndex"));
        assertTrue(GameDriver.shows("СВ-2", 500));
        // At 100 points FIRE opens page 2 with the price 8000; confirming goes to page 4, the
        // refusal, which falls back to page 1 by itself within 3 s, and the rifle stays unowned.
        GameDriver.set("score", new Integer(100));
        GameDriver.press(GameDriver.FIRE);
        assertEquals(2, GameDriver.num("zoneMenuPage"));
        assertTrue(GameDriver.shows("Цена оружия 8000", 500));
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(4, GameDriver.num("zoneMenuPage"));
        assertTrue(GameDriver.shows("Извините. Вам не по карману.", 500));
        GameDriver.waitFor("zoneMenuPage", 1, 3000);
        assertFalse(flags("rifleOwned")[1]);

        // With 9000 points the same steps buy the rifle and leave 9000 − 8000 = 1000. FIRE on the
        // owned rifle then opens page 3, where the left soft key equips it and unequips rifle 0.
        GameDriver.set("score", new Integer(9000));
        GameDriver.press(GameDriver.FIRE);
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertTrue(flags("rifleOwned")[1]);
        assertEquals(1000, GameDriver.num("score"));
        GameDriver.press(GameDriver.FIRE);
        assertEquals(3, GameDriver.num("zoneMenuPage"));
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertTrue(flags("rifleEquipped")[1]);
        assertFalse(flags("rifleEquipped")[0]);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitFor("gameState", 8, 10000);
        assertEquals(0, GameCanvas.stage);
    }

    @Test
    public void aTrialStartsAgainAfterATimedStage() throws Exception {
        startTrial();
        // A timed level between two trials is the case under test; the second startTrial must
        // reach state 8 again.
        GameDriver.loadLevel(1, 1);
        // the trial sets its targets up again: it does not hang on the loading screen
        startTrial();
    }

    @Test
    public void aSecondNewGameTakesTheTutorialFromItsFirstHint() throws Exception {
        // Both passes must show the first hint, "Это карта.", after UP; menuIndex 4 selects the
        // pause menu entry that returns to state 2.
        for (int i = 0; i < 2; i++) {
            newGameWithTraining();
            GameDriver.press(GameDriver.UP);
            assertTrue(GameDriver.shows("Это карта.", 1000));
            GameDriver.press(GameDriver.FIRE);
            // back to the main menu from the pause menu
            GameDriver.press(GameDriver.LEFT_SOFT);
            GameDriver.set("menuIndex", new Integer(4));
            GameDriver.press(GameDriver.FIRE);
            GameDriver.waitFor("gameState", 2, 10000);
        }
    }

    @Test
    public void storiesPlayLineByLineAndZeroSkipsThem() throws Exception {
        GameDriver.toMenu();
        GameCanvas.stage = 1;
        // enterState is called by reflection with 40 after stage is set to 1, which opens that
        // stage's story in state 31; setting storyLine jumps to a line, and each line's portrait
        // is found by its image mark.
        GameDriver.call("enterState", new Class[]{int.class}, new Object[]{new Integer(40)});
        GameDriver.waitFor("gameState", 31, 5000);
        assertTrue(GameDriver.shows("Деревня у реки.", 1000));
        GameDriver.set("storyLine", new Integer(5));
        assertTrue(GameDriver.shows("Командир: Снайпер, вы на месте?", 1000));
        assertTrue(GameDriver.shows(GameDriver.mark(GameDriver.get("commanderPortrait")), 500));
        GameDriver.set("storyLine", new Integer(6));
        assertTrue(GameDriver.shows(GameDriver.mark(GameDriver.get("heroImage")), 500));
        GameDriver.press(GameDriver.KEY0);
        GameDriver.waitFor("gameState", 8, 10000);

        GameDriver.toMenu();
        GameCanvas.stage = 1;
        // State 41 plays the closing story in state 32; leaving it advances stage and savedStage
        // to 2, unlocks zone 2 and writes the save.
        GameDriver.call("enterState", new Class[]{int.class}, new Object[]{new Integer(41)});
        GameDriver.waitFor("gameState", 32, 5000);
        assertTrue(GameDriver.shows("Командир: Пленные спасены.", 1000));
        GameDriver.press(GameDriver.KEY0);
        GameDriver.waitFor("gameState", 6, 10000);
        assertEquals(2, GameCanvas.stage);
        assertEquals(2, GameCanvas.savedStage);
        assertTrue(flags("zoneUnlocked")[2]);
        RecordStore store = RecordStore.openRecordStore("wwtw", false);
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        // In record 1 of "wwtw", a boolean and an int are read only to skip them; the second int
        // is the saved stage.
        saved.readBoolean();
        saved.readInt();
        assertEquals(2, saved.readInt());
        store.closeRecordStore();

        GameCanvas.stage = 3;
        GameDriver.call("enterState", new Class[]{int.class}, new Object[]{new Integer(41)});
        GameDriver.waitFor("gameState", 32, 5000);
        GameDriver.press(GameDriver.KEY0);
        GameDriver.waitFor("gameState", 36, 5000);
        assertTrue(GameDriver.shows("Война окончена.", 1000));
        GameDriver.press(GameDriver.KEY0);
        GameDriver.waitFor("gameState", 2, 10000);
    }

    @Test
    public void savedProgressComesBackAndContinueStartsFromTheReachedChapter() throws Exception {
        GameDriver.toMenu();
        GameDriver.set("score", new Integer(1234));
        GameCanvas.savedStage = 2;
        flags("zoneUnlocked")[2] = true;
        flags("rifleOwned")[1] = true;
        GameDriver.call("saveProgress", new Class[0], new Object[0]);
        // Each value is changed after saving, so only loadProgress can bring back the score,
        // savedStage and the two flags.
        GameDriver.set("score", new Integer(0));
        GameCanvas.savedStage = 0;
        flags("zoneUnlocked")[2] = false;
        flags("rifleOwned")[1] = false;
        GameDriver.call("loadProgress", new Class[0], new Object[0]);
        assertEquals(1234, GameDriver.num("score"));
        assertEquals(2, GameCanvas.savedStage);
        assertTrue(flags("zoneUnlocked")[2]);
        assertTrue(flags("rifleOwned")[1]);

        // Page 2 row 1 continues at savedStage 2, while row 0 starts a new game at stage 0.
        GameDriver.choose(2, 1);
        GameDriver.waitFor("gameState", 6, 10000);
        assertEquals(2, GameCanvas.stage);

        GameDriver.toMenu();
        GameDriver.choose(2, 0);
        GameDriver.waitFor("gameState", 6, 10000);
        assertEquals(0, GameCanvas.stage);
        // a new game keeps the points
        assertEquals(1234, GameDriver.num("score"));
    }
}
