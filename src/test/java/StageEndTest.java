/*
 * Tests how stages end by driving the game through GameDriver, which reads and writes named game
 * fields, presses keys and waits on states, while the GameCanvas statics expose the screen and the
 * stage. The clearTargets helper brings a running stage to its result screen. The tests then check
 * what follows for story, timed, trial and final stages.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StageEndTest {
    // the targets all down: to the scope and back, and the stage checks them again
    private static void clearTargets() throws Exception {
        boolean[] targets = (boolean[]) GameDriver.get("targetAlive");
        for (int i = 0; i < targets.length; i++) {
            targets[i] = false;
        }
        // The objective index is set to 1 before the move, so the check at the end proves the
        // stage itself advanced it to 2.
        GameDriver.set("objectiveIndex", new Integer(1));
        GameDriver.player().posX = 72;
        GameDriver.player().posY = 168;
        GameDriver.waitFor("mapId", 3, 10000);
        GameDriver.press(GameDriver.KEY1);
        GameDriver.waitFor("gameState", 25, 10000);
        GameDriver.press(GameDriver.KEY1);
        GameDriver.waitFor("gameState", 8, 10000);
        // The poll is bounded to 100 sleeps of 20 ms, about 2 s, and does not fail on its own; the
        // assertion after it catches a stage that never reaches screen state 30.
        for (int i = 0; i < 100 && GameCanvas.screenState != 30; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, GameDriver.num("objectiveIndex"));
    }

    @Test
    public void storyStageGoalReachedOpensTheNextLocation() throws Exception {
        GameDriver.loadLevel(0, 0);
        GameDriver.set("tutorialPromptPending", Boolean.FALSE);
        GameDriver.press(GameDriver.FIRE);
        clearTargets();
        GameDriver.press(GameDriver.FIRE);
        // Confirming the result leads to state 6; stage and savedStage both go from 0 to 1, and
        // zone 1 is unlocked.
        GameDriver.waitFor("gameState", 6, 10000);
        assertEquals(1, GameCanvas.stage);
        assertEquals(1, GameCanvas.savedStage);
        assertTrue(((boolean[]) GameDriver.get("zoneUnlocked"))[1]);
    }

    @Test
    public void timeRunningOutEndsATimedStage() throws Exception {
        GameDriver.loadLevel(0, 1);
        GameDriver.press(GameDriver.KEY0);
        assertEquals(11, GameCanvas.screenState);
        // With one unit left, the loop gives the clock about 4 s (200 × 20 ms) to reach 0 and end
        // the stage as failed.
        GameDriver.set("timeRemaining", new Integer(1));
        for (int i = 0; i < 200 && GameCanvas.screenState != 30; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, GameDriver.num("timeRemaining"));
        assertEquals(Boolean.TRUE, GameDriver.get("missionFailed"));
        assertTrue(GameDriver.shows(GameDriver.mark(GameDriver.get("stageEndImage")), 1000));
        GameDriver.press(GameDriver.KEY0);
        GameDriver.waitFor("gameState", 2, 10000);
    }

    @Test
    public void timedStageResultShowsItsOwnShotsAndGivesThePoints() throws Exception {
        GameDriver.loadLevel(0, 1);
        GameDriver.press(GameDriver.KEY0);
        clearTargets();
        // These values are written while the result screen is up and are read from it: 2 headshots
        // show as "2 X 160", and from a score of 0 the total is 880.
        GameDriver.set("headshotCount", new Integer(2));
        GameDriver.set("enemiesKilled", new Integer(3));
        GameDriver.set("timeRemaining", new Integer(50));
        GameDriver.set("score", new Integer(0));
        assertTrue(GameDriver.shows("Выстрел 2 X 160", 1000));
        assertTrue(GameDriver.shows("Общая оценка 880", 1000));
        GameDriver.press(GameDriver.KEY0);
        GameDriver.waitFor("gameState", 6, 10000);
        assertEquals(880, GameDriver.num("score"));
        assertEquals(0, GameDriver.num("zoneMenuPage"));
        // the next stage of the session counts from 0
        GameDriver.loadLevel(0, 1);
        GameDriver.press(GameDriver.KEY0);
        clearTargets();
        assertTrue(GameDriver.shows("Выстрел 0 X 160", 1000));
        assertTrue(GameDriver.shows("Общие убийства 0 X 50", 1000));
    }

    @Test
    public void trialEndsAtTheFirstWound() throws Exception {
        GameDriver.loadLevel(1, 2);
        GameDriver.press(GameDriver.KEY0);
        GameDriver.set("headshotCount", new Integer(1));
        GameDriver.set("enemiesKilled", new Integer(2));
        GameDriver.set("score", new Integer(0));
        GameDriver.set("wounds", new Integer(1));
        assertTrue(GameDriver.shows("Конец игры", 2000));
        assertTrue(GameDriver.shows("Общая оценка 220", 500));
        GameDriver.press(GameDriver.KEY0);
        GameDriver.waitFor("gameState", 2, 10000);
    }

    @Test
    public void theLastStageEndsWithTheEnding() throws Exception {
        GameDriver.loadLevel(3, 0);
        // the briefing, then the second task of the first phase
        for (int i = 0; i < 10 && GameDriver.num("phase") != 2; i++) {
            GameDriver.press(GameDriver.FIRE);
            Thread.sleep(200);
        }
        assertEquals(2, GameDriver.num("phase"));
        // five soldiers down: each one down brings on the next
        for (int kills = 0; kills < 5; kills++) {
            // Unit 22 is polled for up to 5 s, because each soldier appears only after the
            // previous one is down; zero hit points plus wasHit take it down, and the inner loop
            // waits until it is inactive.
            Unit soldier = null;
            for (int i = 0; i < 250 && (soldier = GameDriver.unit(22)) == null; i++) {
                Thread.sleep(20);
            }
            assertNotNull(soldier);
            soldier.hitPoints = 0;
            soldier.wasHit = true;
            for (int i = 0; i < 250 && soldier.isActive; i++) {
                Thread.sleep(20);
            }
        }
        for (int i = 0; i < 100 && GameDriver.num("objectiveIndex") != 1; i++) {
            Thread.sleep(20);
        }
        GameDriver.press(GameDriver.FIRE);
        // Unit 23 is fetched without a wait, so it must already exist once objective 1 is reached.
        Unit boss = GameDriver.unit(23);
        boss.hitPoints = 0;
        boss.wasHit = true;
        for (int i = 0; i < 200 && GameDriver.num("objectiveIndex") != 2; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 100 && GameCanvas.screenState != 30; i++) {
            Thread.sleep(20);
        }
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitFor("gameState", 32, 10000);
        GameDriver.press(GameDriver.KEY0);
        GameDriver.waitFor("gameState", 36, 10000);
    }
}
