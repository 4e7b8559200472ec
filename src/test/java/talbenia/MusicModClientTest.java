/*
 * Drives the mod through the stub client: loadMod runs its entrypoint once for all tests, which
 * then toggle the web server with /talbenia, post zones to port 8080, read the event stream and
 * check that the port is freed. All tests share one client instance and the zones in MusicManager.
 */
package talbenia;

import static org.junit.Assert.*;
import static talbenia.MusicManager.*;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

import net.minecraft.class_310;
import talbenia.server.MusicZone;

public class MusicModClientTest {
    static final class_310 game = class_310.method_1551();

    @BeforeClass
    public static void loadMod() throws Exception {
        game.load();
    }

    static int post(String form) throws Exception {
        var zones = (HttpURLConnection) new URL("http://localhost:8080/zones").openConnection();
        zones.setDoOutput(true);
        zones.getOutputStream().write(form.getBytes());
        // Reading the response code is what sends the request.
        return zones.getResponseCode();
    }

    @Test
    public void webUiAddsZonesAndFollowsThePlayer() throws Exception {
        assertEquals(1, game.run("/talbenia"));
        assertTrue(new String(new URL("http://localhost:8080").openStream().readAllBytes()).contains("<form"));
        String zone = "&dimension=minecraft:overworld&y=0&z=0&range=5&music=cave.ogg";
        assertEquals(200, post("name=Cave&x=1" + zone));
        // An empty x makes parseDouble fail, so the server answers 400.
        assertEquals(400, post("name=Bad&x=" + zone));

        var events = new URL("http://localhost:8080/events").openStream();
        // Ticks at most 40 times, 50 ms apart, until the first event arrives.
        for (int i = 0; i < 40 && events.available() == 0; i++, Thread.sleep(50)) game.tick();
        // The player starts at 0 0 0 in the overworld, 1 block from Cave's centre with range 5, so
        // the event lists exactly that zone.
        assertTrue(new Scanner(events).nextLine().endsWith("[{\"name\":\"Cave\",\"music\":\"cave.ogg\"}]}"));
        assertEquals(1, game.run("/talbenia"));
        // Binding 8080 throws unless the second /talbenia has released the port.
        new ServerSocket(8080).close();
    }

    @Test
    public void leavingTheWorldOrClosingTheGameStopsTheServer() throws Exception {
        assertEquals(1, game.run("/talbenia"));
        // leave sets the player to null, and the next tick lets the mod react.
        game.run("leave");
        game.tick();
        new ServerSocket(8080).close();
        game.run("0 0 0");
        assertEquals(1, game.run("/talbenia"));
        game.stop();
        // Holding the port makes the start fail, so /talbenia returns 0.
        try (ServerSocket taken = new ServerSocket(8080)) {
            assertEquals(0, game.run("/talbenia"));
        }
    }

    @Test
    public void zonesNearMatchDimensionAndRange() {
        MusicZone zone = new MusicZone("Edge", "the_end", 0, 50, 0, 5, "edge.ogg");
        addRegion(zone);
        // (3, 54, 0) lies exactly 5 from (0, 50, 0), since 3² + 4² = 25, so the range is
        // inclusive; 54.1 falls just outside.
        assertEquals(1, getZonesNear(3, 54, 0, "the_end").size());
        assertEquals(0, getZonesNear(3, 54.1, 0, "the_end").size());
        assertEquals(0, getZonesNear(0, 50, 0, "nether").size());
        removeRegion(zone);
        assertEquals(0, getZonesNear(3, 54, 0, "the_end").size());
    }
}
