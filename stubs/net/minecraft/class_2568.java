package net.minecraft;

/** Stand-in for Minecraft's HoverEvent; class_10613 is ShowText. */
public interface class_2568 {
    record class_10613(class_2561 value) implements class_2568 {}
}
