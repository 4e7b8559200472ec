/*
 * Callbacks get a list of literals, not Fabric's Brigadier dispatcher.
 */
package net.fabricmc.fabric.api.client.command.v2;

import net.fabricmc.fabric.api.event.Event;

/** Stand-in for Fabric API's ClientCommandRegistrationCallback. */
public interface ClientCommandRegistrationCallback {
    Event<ClientCommandRegistrationCallback> EVENT = new Event<>();

    void register(Event<ClientCommandManager.Literal> dispatcher, Object registryAccess);
}
