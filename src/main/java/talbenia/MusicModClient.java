/*
 * Runs a local MusicServer on port 8080 from the client, switched on and off by a client-side
 * /talbenia command. The toggle, the per-tick listener and the shutdown hook all share the
 * localServer and serverStarted fields, and stopServerIfRunning is the one place that clears both.
 * Zones added through the server are copied into the static MusicManager registry by a callback.
 * Each client tick pushes coordinates, an id and a dimension string to the running server. The
 * server is stopped when class_310.method_1551().field_1724 becomes null or the client stops.
 */
package talbenia;

import java.net.URI;

import talbenia.server.MusicServer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class MusicModClient implements ClientModInitializer {
    /**
     * Holds a new MusicServer from each start attempt until stopServerIfRunning sets it back to
     * null.
     */
    private MusicServer localServer;
    /**
     * Set true only after startServer returns without throwing, so a failed start leaves it false
     * and the next command tries again.
     */
    private boolean serverStarted = false;
    private static MusicModClient instance;

    /**
     * Returns null until onInitializeClient has run.
     */
    public static MusicModClient getInstance() {
        return instance;
    }

    @Override
    public void onInitializeClient() {
        instance = this;

        // Register /talbenia command (client-side)
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // The command's result is toggleServerClient's return value, 0 or 1.
            dispatcher.register(ClientCommandManager.literal("talbenia")
                .executes(context -> toggleServerClient()));
        });

        // Tick listener for player info
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // push player coordinates to the local server
            onClientTick();

            // Stop the server once the player has left the world
            if (serverStarted && class_310.method_1551().field_1724 == null) {
                // On this tick onClientTick has already returned early because field_1724 is null,
                // so nothing is broadcast before the stop.
                stopServerIfRunning();
            }
        });

        // Cleanly stop the server when the client exits
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> stopServerIfRunning());
    }

    /** Toggles the local server; returns 0 on failure, 1 on success */
    public int toggleServerClient() {
        if (!serverStarted) {
            try {
                // The port is fixed and matches the link in the chat message below.
                localServer = new MusicServer(8080);

                // This ensures zones created in the web UI appear in-game immediately
                localServer.setOnZoneAdded(zone -> {
                    // Registered before startServer, so the callback is already in place once the
                    // server is running.
                    MusicManager.addRegion(zone);
                    System.out.println("[TalbeNia][client] Zone dynamically added: " + zone.getName());
                });

                localServer.startServer();
                serverStarted = true;

                // The launch message is sent only when field_1724 is non-null, and the start still
                // returns 1 without it.
                if (class_310.method_1551().field_1724 != null) {
                    class_2561 clickableText = class_2561.method_43470("TalbeNia (client) launched! Click here to open web UI")
                        .method_27694(style -> style
                            .method_10958(new class_2558.class_10608(URI.create("http://localhost:8080")))
                            .method_10949(new class_2568.class_10613(
                                class_2561.method_43470("Open TalbeNia in your browser")
                            ))
                        );
                    class_310.method_1551().field_1724.method_7353(clickableText, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (class_310.method_1551().field_1724 != null) {
                    class_310.method_1551().field_1724.method_7353(
                        class_2561.method_43470("Failed to start TalbeNia (client): " + e.getMessage()),
                        false
                    );
                }
                // Only a failed start returns 0. The stop branch always reaches the final return
                // 1, because stopServerIfRunning catches its own exceptions.
                return 0; // failure
            }
        } else {
            stopServerIfRunning();
        }

        return 1; // success
    }

    private void stopServerIfRunning() {
        try {
            if (localServer != null) {
                localServer.stopServer();
            }
            // Reached only if stopServer returns normally; otherwise the catch below runs with
            // both fields unchanged.
            localServer = null;
            serverStarted = false;

            if (class_310.method_1551().field_1724 != null) {
                class_310.method_1551().field_1724.method_7353(
                    class_2561.method_43470("TalbeNia (client) stopped."),
                    false
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Called every client tick to push coordinates
    private void onClientTick() {
        // Checks both fields, so ticks before any start and after a stop do nothing.
        if (!serverStarted || localServer == null) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        double x = mc.field_1724.method_23317();
        double y = mc.field_1724.method_23318();
        double z = mc.field_1724.method_23321();
        // Falls back to method_5477().getString() when method_5667() returns null.
        String playerId = mc.field_1724.method_5667() != null ? mc.field_1724.method_5667().toString() : mc.field_1724.method_5477().getString();
        String dimension = mc.field_1724.method_37908().method_27983().method_29177().toString();

        // Catches Throwable so an error in broadcastCoords is logged and does not leave the tick
        // listener.
        try {
            localServer.broadcastCoords(x, y, z, playerId, dimension);
        } catch (Throwable t) {
            System.err.println("[TalbeNia] broadcastCoords (client) failed: " + t);
            t.printStackTrace();
        }
    }
}
