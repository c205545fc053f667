// Stand-in for Minecraft 1.20.1 OrderedText (intermediary class_5481): one wrapped line of text.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    String asString();
}
