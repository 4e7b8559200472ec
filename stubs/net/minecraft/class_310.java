/*
 * Loads the class named under "client" in fabric.mod.json and then drives it by hand: run, tick
 * and stop call its registered commands and listeners.
 */
package net.minecraft;

import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.Literal;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.Event;

/** Stand-in for Minecraft's game client, and the host that loads the mod (README). */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    private final Event<Literal> commands = new Event<>();
    public class_746 field_1724 = new class_746(0, 0, 0, "minecraft:overworld");

    public static class_310 method_1551() { return INSTANCE; }

    public void load() throws Exception {
        var manifest = new Scanner(getClass().getResourceAsStream("/fabric.mod.json"));
        String entrypoint = manifest.findWithinHorizon("(?<=\"client\": \\[\")[\\w.]+", 0);
        ((ClientModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitializeClient();
        ClientCommandRegistrationCallback.EVENT.forEach(callback -> callback.register(commands, null));
    }

    public int run(String line) {
        String[] w = (line + " minecraft:overworld").split(" ");
        // A line that is not a command sets the player from "x y z [dimension]" (overworld by
        // default), or to null on "leave".
        for (Literal command : commands) if (w[0].equals("/" + command.name())) return command.command().applyAsInt(null);
        field_1724 = w[0].equals("leave") ? null : new class_746(Double.parseDouble(w[0]),
            Double.parseDouble(w[1]), Double.parseDouble(w[2]), w[3]);
        return 1;
    }

    public void tick() { ClientTickEvents.END_CLIENT_TICK.forEach(listener -> listener.accept(this)); }

    public void stop() { ClientLifecycleEvents.CLIENT_STOPPING.forEach(listener -> listener.accept(this)); }

    public static void main(String[] args) throws Exception {
        INSTANCE.load();
        var thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(INSTANCE::tick, 0, 50, TimeUnit.MILLISECONDS);
        for (var console = new Scanner(System.in); console.hasNextLine(); ) {
            String line = console.nextLine();
            thread.execute(() -> INSTANCE.run(line));
        }
        thread.submit(INSTANCE::stop).get();
        System.exit(0);
    }
}
