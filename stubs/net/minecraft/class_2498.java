// Stand-in for Minecraft 1.20.1 BlockSoundGroup (intermediary class_2498): only what SchemNexus calls.
package net.minecraft;

public class class_2498 {
    public static final class_2498 field_11533 = new class_2498(1.0f, 1.5f);
    public final float field_11540;
    public final float field_11536;

    private class_2498(float volume, float pitch) {
        this.field_11540 = volume;
        this.field_11536 = pitch;
    }
}
