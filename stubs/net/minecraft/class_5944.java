// Stand-in for Minecraft 1.20.1 ShaderProgram (intermediary class_5944): only the type SchemNexus names.
package net.minecraft;

public class class_5944 {
}
