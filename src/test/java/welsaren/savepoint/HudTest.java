package welsaren.savepoint;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import welsaren.savepoint.data.SavepointConfig;

/** The coordinates and reminder box, and the pinned-waypoint navigator. */
class HudTest extends HostTest {

    @Test
    void theHudShowsTheBlockCoordinatesUntilTurnedOffOrHidden() {
        // Coordinates are floored: 10.7 gives 10 and -3.2 gives -4.
        assertTrue(run("pos 10.7 64 -3.2", "hud").contains(" X: 10 Y: 64 Z: -4 (Overworld)\n"));
        // F1 hides the box, and the next F1 shows it again.
        assertFalse(run("f1", "hud").contains("X: "));
        run("f1");
        SavepointConfig.getInstance().setHudShowCoords(false);
        assertFalse(run("hud").contains("X: "));
    }

    @Test
    void dimensionNamesDropTheNamespaceAndAreTitleCased() {
        assertTrue(run("pos 5 70 5 minecraft:the_nether", "hud").contains("(The Nether)"));
        // The namespace is dropped for any mod, not only for minecraft.
        assertTrue(run("pos 5 70 5 mod:deep_caves", "hud").contains("(Deep Caves)"));
    }

    @Test
    void aBottomRightBoxIsMeasuredInFromTheCorner() {
        SavepointConfig.getInstance().setHudPosition("BOTTOM_RIGHT");
        // One 27-character line is 162px wide and 9px high, so the 170x17 box starts 5px in from
        // the 480x270 corner and its text 4px inside the box.
        assertTrue(run("hud").startsWith("309,252 X: 0 Y: 64 Z: 0 (Overworld)\n"));
    }

    @Test
    void theNavigatorShowsDistanceHeightArrivalAndOtherDimensions() {
        String hud = run("key j", "pos 30 74 40", "hud");
        assertTrue(hud.contains(" Saved Location\n"), hud);
        // From 0,64,0 to 30,74,40 the distance is sqrt(900 + 100 + 1600) ≈ 51, and the waypoint is
        // 10 blocks lower.
        assertTrue(hud.contains(" 51m (-10m ▼)\n"), hud);
        assertTrue(run("pos 0 65 1", "hud").contains(" Arrived!\n"));
        // In another dimension, the waypoint's dimension is shown in place of the distance.
        assertTrue(run("pos 0 64 0 minecraft:the_nether", "hud").contains(" [Overworld]\n"));
    }
}
