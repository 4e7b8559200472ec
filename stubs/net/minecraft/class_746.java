package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's client player, which here is also its world and the world's key. */
public record class_746(double method_23317, double method_23318, double method_23321, String method_29177) {
    public class_746 method_37908() { return this; }

    public class_746 method_27983() { return this; }

    public UUID method_5667() { return new UUID(0, 1); }

    public class_2561 method_5477() { return class_2561.method_43470("Player"); }

    public void method_7353(class_2561 message, boolean overlay) { System.out.println("[CHAT] " + message); }
}
