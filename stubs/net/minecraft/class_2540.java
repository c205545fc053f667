// Stand-in for Minecraft 1.20.1 PacketByteBuf (intermediary class_2540): the game's encodings over a Netty buffer.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Wraps a Netty buffer instead of extending ByteBuf as the game's class does, so only the methods
 * shown here can be called on it.
 */
public class class_2540 {
    private final ByteBuf parent;

    public class_2540(ByteBuf parent) {
        this.parent = parent;
    }

    /** Host: a copy of the readable bytes, as a packet arrives at the other side. */
    public class_2540 copy() {
        return new class_2540(parent.copy());
    }

    public class_2540 method_10807(class_2338 pos) {
        parent.writeLong(pos.method_10063());
        return this;
    }

    public class_2338 method_10811() {
        return class_2338.method_10092(parent.readLong());
    }

    public class_2540 method_10797(UUID uuid) {
        parent.writeLong(uuid.getMostSignificantBits());
        parent.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() {
        return new UUID(parent.readLong(), parent.readLong());
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            parent.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        parent.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0;; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte b = parent.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public class_2540 method_10814(String string) {
        return method_10788(string, 32767);
    }

    public class_2540 method_10788(String string, int maxLength) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        // An over-long string throws IllegalStateException here, where the game throws Netty's
        // EncoderException.
        if (string.length() > maxLength || bytes.length > maxLength * 3) {
            throw new IllegalStateException("String too big (was " + string.length() + " characters, max " + maxLength + ")");
        }
        method_10804(bytes.length);
        parent.writeBytes(bytes);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = method_10816();
        // A bad length or string throws IllegalStateException here, where the game throws Netty's
        // DecoderException.
        if (length > maxLength * 3 || length < 0) {
            throw new IllegalStateException("The received encoded string buffer length is not valid: " + length);
        }
        String s = parent.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (s.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length()
                    + " > " + maxLength + ")");
        }
        return s;
    }

    public class_2540 writeBoolean(boolean value) {
        parent.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return parent.readBoolean();
    }

    public class_2540 writeByte(int value) {
        parent.writeByte(value);
        return this;
    }

    public byte readByte() {
        return parent.readByte();
    }

    public short readUnsignedByte() {
        return parent.readUnsignedByte();
    }

    public class_2540 writeDouble(double value) {
        parent.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return parent.readDouble();
    }
}
