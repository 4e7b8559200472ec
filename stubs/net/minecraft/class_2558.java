package net.minecraft;

import java.net.URI;

/** Stand-in for Minecraft's ClickEvent; class_10608 is OpenUrl. */
public interface class_2558 {
    record class_10608(URI uri) implements class_2558 {}
}
