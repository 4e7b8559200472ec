/*
 * method_10949 drops the hover event, unlike Minecraft, which keeps it.
 */
package net.minecraft;

import java.util.function.UnaryOperator;

/** Stand-in for Minecraft's Text, which here is also its Style. */
public record class_2561(String getString, class_2558 click) {
    public static class_2561 method_43470(String text) { return new class_2561(text, null); }

    public class_2561 method_27694(UnaryOperator<class_2561> style) { return style.apply(this); }

    public class_2561 method_10958(class_2558 click) { return new class_2561(getString, click); }

    public class_2561 method_10949(class_2568 hover) { return this; }

    public String toString() {
        return click instanceof class_2558.class_10608 link ? getString + " <" + link.uri() + ">" : getString;
    }
}
