// Stand-in (stubs/) for Minecraft 1.21.1's FriendlyByteBuf: real bytes in a Netty buffer; reading
// past the end fails.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public void writeInt(int value)         { source.writeInt(value); }
    public int readInt()                    { return source.readInt(); }
    public void writeLong(long value)       { source.writeLong(value); }
    public long readLong()                  { return source.readLong(); }
    public void writeBoolean(boolean value) { source.writeBoolean(value); }
    public boolean readBoolean()            { return source.readBoolean(); }

    /** A length-prefixed UTF-8 string. */
    public void writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // A 4-byte length, no limit; Minecraft writes a VarInt and caps strings at 32767
        // characters.
        source.writeInt(bytes.length);
        source.writeBytes(bytes);
    }

    public String readUtf() {
        return source.readCharSequence(source.readInt(), StandardCharsets.UTF_8).toString();
    }

    public void writeBlockPos(BlockPos pos) {
        // Minecraft packs these into one long instead.
        writeInt(pos.getX());
        writeInt(pos.getY());
        writeInt(pos.getZ());
    }

    public BlockPos readBlockPos() {
        return new BlockPos(readInt(), readInt(), readInt());
    }
}
