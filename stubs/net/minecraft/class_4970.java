// Stand-in for Minecraft 1.20.1 AbstractBlock (intermediary class_4970): only what SchemNexus calls.
package net.minecraft;

import java.util.Map;

/**
 * Settings here only record map color, strength, sounds and the tool flag, while Minecraft's block
 * settings carry many more properties.
 */
public abstract class class_4970 {
    protected final class_2251 field_23155;

    protected class_4970(class_2251 settings) {
        this.field_23155 = settings;
    }

    @Deprecated
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand,
            class_3965 hit) {
        return class_1269.field_5811;
    }

    public static class class_2251 {
        class_3620 mapColor;
        float hardness;
        float resistance;
        class_2498 sounds;
        boolean toolRequired;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_31710(class_3620 color) {
            this.mapColor = color;
            return this;
        }

        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = resistance;
            return this;
        }

        public class_2251 method_9626(class_2498 sounds) {
            this.sounds = sounds;
            return this;
        }

        public class_2251 method_29292() {
            this.toolRequired = true;
            return this;
        }
    }

    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
            super(block, entries);
        }

        public class_2248 method_26204() {
            return field_24739;
        }
    }
}
