// Stand-in for Minecraft 1.20.1 AbstractNbtList (intermediary class_2483): only the type SchemNexus's list extends.
package net.minecraft;

public abstract class class_2483 implements class_2520 {
}
