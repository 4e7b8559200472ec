package net.fabricmc.fabric.api.client.command.v2;

import java.util.function.ToIntFunction;

/** Stand-in for Fabric API's ClientCommandManager, with Brigadier's literal builder. */
public interface ClientCommandManager {
    static Literal literal(String name) { return new Literal(name, null); }

    record Literal(String name, ToIntFunction<Object> command) {
        /**
         * Returns a copy, while Brigadier's builder returns itself.
         */
        public Literal executes(ToIntFunction<Object> command) { return new Literal(name, command); }
    }
}
