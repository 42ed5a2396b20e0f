/*
 * Tests the scope view of story stage 0: hits and misses decided by where the aim sits relative to
 * a target, enemy fire and the fall of the alert level in cover, and pausing the scope. openScope
 * brings each test from the map (gameState 8) to the scope (25). aim() places the aim exactly by
 * clearing sway and breathing. waitDead polls for up to 5 s until a hit target is inactive, since
 * that does not happen within the press.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ScopeTest {
    // story stage 0 without the training, the aim over the first targets, then key 1
    private static void openScope() throws Exception {
        GameDriver.loadLevel(0, 0);
        GameDriver.set("tutorialPromptPending", Boolean.FALSE);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.player().posX = 72;
        GameDriver.player().posY = 168;
        // Key 1 is pressed only once mapId reads 3 at this position; waitFor fails after 10 s
        // otherwise.
        GameDriver.waitFor("mapId", 3, 10000);
        GameDriver.press(GameDriver.KEY1);
        GameDriver.waitFor("gameState", 25, 10000);
    }

    // once the last shot's recoil is over, the aim on x, y without sway
    private static void aim(int x, int y) throws Exception {
        for (int i = 0; i < 100 && ((Boolean) GameDriver.get("attacking")).booleanValue(); i++) {
            Thread.sleep(20);
        }
        GameDriver.set("swayX", new Integer(0));
        GameDriver.set("swayY", new Integer(0));
        GameDriver.set("breathing", Boolean.FALSE);
        GameDriver.player().posX = x;
        GameDriver.player().posY = y;
    }

    private static void waitDead(Unit target) throws Exception {
        for (int i = 0; i < 100 && target.isActive; i++) {
            Thread.sleep(50);
        }
        assertFalse(target.isActive);
    }

    @Test
    public void shotsHitHeadsAndBodiesByTheirBoxesAndMissElsewhere() throws Exception {
        openScope();
        // Three active units of kind 6 are expected, and each shot below takes the first one still
        // active.
        assertEquals(3, GameDriver.count(6));
        GameDriver.set("musicEnabled", Boolean.TRUE);
        GameCanvas.vibrationEnabled = true;
        int hits = GameDriver.num("headshotCount");
        int kills = GameDriver.num("enemiesKilled");
        Unit target = GameDriver.unit(6);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is captured to catch the vibrate call's printed line, and it is restored in
        // finally even if the press throws.
        System.setOut(new PrintStream(printed, true));
        try {
            // 29 pixels above the target's position must be a head hit: the headshot count rises
            // by one, sound 2 plays, one round is used (4 left), the first effect is of kind 13,
            // and the target dies.
            aim(target.posX, target.posY - 29);
            GameDriver.press(GameDriver.FIRE);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().indexOf("vibra") >= 0);
        assertEquals(2, GameDriver.num("currentSound"));
        assertEquals(hits + 1, GameDriver.num("headshotCount"));
        assertEquals(4, GameDriver.num("roundsLeft"));
        Effect[] effects = (Effect[]) GameDriver.get("activeEffects");
        assertEquals(13, effects[0].kind);
        waitDead(target);
        assertEquals(kills + 1, GameDriver.num("enemiesKilled"));

        target = GameDriver.unit(6);
        // A shot 15 pixels up hits the body. The target must keep 3 minus the rifle's damageTable
        // entry, for example 1 with damage 2, and still be active a second later; a second body
        // shot then kills it.
        int damage = ((int[]) GameDriver.get("damageTable"))[GameDriver.num("rifleIndex")];
        aim(target.posX, target.posY - 15);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(3 - damage, target.hitPoints);
        assertEquals(hits + 1, GameDriver.num("headshotCount"));
        Thread.sleep(1000);
        assertTrue(target.isActive);
        aim(target.posX, target.posY - 15);
        GameDriver.press(GameDriver.FIRE);
        waitDead(target);
        assertEquals(kills + 2, GameDriver.num("enemiesKilled"));

        // A shot at 5,5, away from every target, uses the fourth round (1 left) and changes
        // neither the headshot nor the kill count.
        aim(5, 5);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(hits + 1, GameDriver.num("headshotCount"));
        assertEquals(1, GameDriver.num("roundsLeft"));
        assertEquals(kills + 2, GameDriver.num("enemiesKilled"));
    }

    @Test
    public void enemiesShootBackAndCoverLowersTheirAttention() throws Exception {
        openScope();
        // With the alert level raised to 70, the loop waits up to 400 × 50 ms (20 s) for the first
        // wound.
        GameDriver.set("alertLevel", new Integer(70));
        for (int i = 0; i < 400 && GameDriver.num("wounds") == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(GameDriver.num("wounds") > 0);
        // Key 3 leaves the scope for the map (8). Once inCover is set, the alert level must fall
        // below its value at that moment.
        GameDriver.press(GameDriver.KEY3);
        GameDriver.waitFor("gameState", 8, 10000);
        for (int i = 0; i < 500 && !GameCanvas.inCover; i++) {
            Thread.sleep(20);
        }
        assertTrue(GameCanvas.inCover);
        int attention = GameDriver.num("alertLevel");
        for (int i = 0; i < 500 && GameDriver.num("alertLevel") >= attention; i++) {
            Thread.sleep(20);
        }
        assertTrue(GameDriver.num("alertLevel") < attention);
    }

    @Test
    public void scopeViewPausesAndResumes() throws Exception {
        openScope();
        // The right soft key pauses and shows the pause text, the left soft key resumes, and key 1
        // leaves the scope for the map.
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(Boolean.TRUE, GameDriver.get("scopePaused"));
        assertTrue(GameDriver.shows("Пауза", 500));
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(Boolean.FALSE, GameDriver.get("scopePaused"));
        GameDriver.press(GameDriver.KEY1);
        GameDriver.waitFor("gameState", 8, 10000);
    }
}
