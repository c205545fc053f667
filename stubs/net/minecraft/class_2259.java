// Stand-in for Minecraft 1.20.1 BlockArgumentParser (intermediary class_2259): only what SchemNexus calls.
package net.minecraft;

import java.util.Map;
import java.util.StringJoiner;

public final class class_2259 {
    private class_2259() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String method_9685(class_2680 state) {
        StringBuilder sb = new StringBuilder(String.valueOf(class_7923.field_41175.method_10221(state.method_26204())));
        if (!state.method_11656().isEmpty()) {
            StringJoiner props = new StringJoiner(",", "[", "]");
            for (Map.Entry<class_2769<?>, Comparable<?>> e : state.method_11656().entrySet()) {
                props.add(e.getKey().method_11899() + "=" + ((class_2769) e.getKey()).method_11901(e.getValue()));
            }
            sb.append(props);
        }
        return sb.toString();
    }
}
