// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.util.ResourceLocation;

/**
 * A growable byte buffer with a read and a write position, big-endian like the wire. Reading past
 * the written bytes throws IndexOutOfBoundsException; a value that breaks a length limit throws
 * IllegalArgumentException when written and IllegalStateException when read.
 */
public class PacketBuffer {
    private static final int DEFAULT_MAX_STRING = 32767;

    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public PacketBuffer() {
        this.data = new byte[64];
    }

    /** A buffer holding these bytes, ready to be read. */
    public PacketBuffer(byte[] bytes) {
        this.data = bytes.clone();
        this.writerIndex = bytes.length;
    }

    public int writerIndex() {
        return writerIndex;
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    /** A copy of every written byte, from the start. */
    public byte[] array() {
        return Arrays.copyOf(data, writerIndex);
    }

    private void ensureWritable(int n) {
        if (writerIndex + n > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + n));
        }
    }

    private void ensureReadable(int n) {
        if (n < 0 || readerIndex + n > writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n
                    + ") exceeds writerIndex(" + writerIndex + ")");
        }
    }

    // Plain values

    public PacketBuffer writeByte(int value) {
        ensureWritable(1);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        ensureReadable(1);
        return data[readerIndex++];
    }

    public PacketBuffer writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public PacketBuffer writeShort(int value) {
        writeByte(value >> 8);
        return writeByte(value);
    }

    public short readShort() {
        return (short) ((readByte() & 0xFF) << 8 | readByte() & 0xFF);
    }

    public PacketBuffer writeInt(int value) {
        writeShort(value >> 16);
        return writeShort(value);
    }

    public int readInt() {
        return (readShort() & 0xFFFF) << 16 | readShort() & 0xFFFF;
    }

    public PacketBuffer writeLong(long value) {
        writeInt((int) (value >> 32));
        return writeInt((int) value);
    }

    public long readLong() {
        return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL;
    }

    public PacketBuffer writeBytes(byte[] bytes) {
        ensureWritable(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    /** Reads the next length bytes into a new array. */
    public byte[] readBytes(int length) {
        ensureReadable(length);
        byte[] out = Arrays.copyOfRange(data, readerIndex, readerIndex + length);
        readerIndex += length;
        return out;
    }

    // Minecraft's encodings

    /** writeVarInt: 7 bits a byte, low bits first, 1 to 5 bytes. */
    public PacketBuffer func_150787_b(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    /** readVarInt */
    public int func_150792_a() {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    /**
     * writeString: a VarInt byte count and the UTF-8 bytes. Throws when the text is longer than
     * maxLength characters.
     */
    public PacketBuffer func_211400_a(String s, int maxLength) {
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        func_150787_b(bytes.length);
        return writeBytes(bytes);
    }

    /** writeString with the default limit of 32767 characters. */
    public PacketBuffer func_180714_a(String s) {
        return func_211400_a(s, DEFAULT_MAX_STRING);
    }

    /**
     * readString: throws when the encoded form is longer than maxLength * 3 bytes or the text longer
     * than maxLength characters.
     */
    public String func_150789_c(int maxLength) {
        int length = func_150792_a();
        if (length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        }
        if (length < 0) {
            throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        }
        String s = new String(readBytes(length), StandardCharsets.UTF_8);
        if (s.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    /** readString with the default limit of 32767 characters. */
    public String func_218666_n() {
        return func_150789_c(DEFAULT_MAX_STRING);
    }

    /** writeUniqueId: two longs. */
    public PacketBuffer func_179252_a(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }

    /** readUniqueId */
    public UUID func_179253_g() {
        return new UUID(readLong(), readLong());
    }

    /** writeEnumValue: the ordinal as a VarInt. */
    public PacketBuffer func_179249_a(Enum<?> value) {
        return func_150787_b(value.ordinal());
    }

    /** readEnumValue: throws IllegalStateException for an ordinal the enum lacks. */
    public <T extends Enum<T>> T func_179257_a(Class<T> enumClass) {
        int ordinal = func_150792_a();
        T[] values = enumClass.getEnumConstants();
        if (ordinal < 0 || ordinal >= values.length) {
            throw new IllegalStateException("Bad ordinal " + ordinal + " for " + enumClass.getSimpleName());
        }
        return values[ordinal];
    }

    /** writeByteArray: a VarInt length and the bytes. */
    public PacketBuffer func_179250_a(byte[] bytes) {
        func_150787_b(bytes.length);
        return writeBytes(bytes);
    }

    /** readByteArray: throws when the length is over maxLength. */
    public byte[] func_189425_b(int maxLength) {
        int length = func_150792_a();
        if (length > maxLength) {
            throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        }
        return readBytes(length);
    }

    /** writeResourceLocation */
    public PacketBuffer func_192572_a(ResourceLocation id) {
        return func_180714_a(id.toString());
    }

    /** readResourceLocation */
    public ResourceLocation func_192575_l() {
        return new ResourceLocation(func_218666_n());
    }

    /** writeCompoundTag: a zero byte for null, else the tag's binary form. */
    public PacketBuffer func_150786_a(CompoundNBT nbt) {
        if (nbt == null) {
            return writeByte(0);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CompressedStreamTools.write(nbt, new DataOutputStream(bytes));
            return writeBytes(bytes.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** readCompoundTag: null for a zero byte. */
    public CompoundNBT func_150793_b() {
        ensureReadable(1);
        if (data[readerIndex] == 0) {
            readerIndex++;
            return null;
        }
        ByteArrayInputStream in = new ByteArrayInputStream(data, readerIndex, readableBytes());
        try {
            CompoundNBT nbt = CompressedStreamTools.read(new DataInputStream(in));
            readerIndex = writerIndex - in.available();
            return nbt;
        } catch (IOException e) {
            throw new IllegalStateException("Bad compound tag", e);
        }
    }

    /** writeItemStack: a presence flag, then the stack's saved form. */
    public PacketBuffer func_150788_a(ItemStack stack) {
        if (stack.func_190926_b()) {
            return writeBoolean(false);
        }
        writeBoolean(true);
        return func_150786_a(stack.func_77955_b(new CompoundNBT()));
    }

    /** readItemStack */
    public ItemStack func_150791_c() {
        if (!readBoolean()) {
            return ItemStack.field_190927_a;
        }
        CompoundNBT nbt = func_150793_b();
        return nbt == null ? ItemStack.field_190927_a : ItemStack.func_199557_a(nbt);
    }
}
