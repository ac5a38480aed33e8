// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The binary form of tags: a root compound is its type id (10), an empty name and its payload; files
 * hold it gzip-compressed.
 */
public final class CompressedStreamTools {
    private static final int MAX_DEPTH = 512;

    private CompressedStreamTools() {
    }

    public static CompoundNBT readCompressed(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return read(new DataInputStream(new BufferedInputStream(new GZIPInputStream(in))));
        }
    }

    /** Writes to a temporary file next to the target, then moves it into place. */
    public static void writeCompressed(CompoundNBT nbt, File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        File tmp = new File(parent, file.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)));
            write(nbt, data);
            data.close();
        }
        java.nio.file.Files.move(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    public static void write(CompoundNBT nbt, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        nbt.func_74734_a(out);
    }

    public static CompoundNBT read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != 10) {
            throw new IOException("Root tag must be a compound, got type " + type);
        }
        in.readUTF();
        return (CompoundNBT) readPayload(type, in, 0);
    }

    /** Reads one payload of the given type. */
    public static INBT readPayload(byte type, DataInput in, int depth) throws IOException {
        // Nesting deeper than the limit throws IOException in this stub, while Minecraft throws a
        // RuntimeException.
        if (depth > MAX_DEPTH) {
            throw new IOException("Tag nested deeper than " + MAX_DEPTH);
        }
        // Only types 1, 3, 4, 7, 8, 9, 10 and 11 are read here. Minecraft also reads short, float,
        // double and long array tags, which this stub rejects as unknown types.
        switch (type) {
            case 1:
                return new ByteNBT(in.readByte());
            case 3:
                return new IntNBT(in.readInt());
            case 4:
                return new LongNBT(in.readLong());
            case 7: {
                byte[] a = new byte[length(in)];
                in.readFully(a);
                return new ByteArrayNBT(a);
            }
            case 8:
                return new StringNBT(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int size = length(in);
                if (elementType == 0 && size > 0) {
                    throw new IOException("List of end tags");
                }
                ListNBT list = new ListNBT();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(elementType, in, depth + 1));
                }
                return list;
            }
            case 10: {
                CompoundNBT compound = new CompoundNBT();
                byte entryType;
                while ((entryType = in.readByte()) != 0) {
                    String key = in.readUTF();
                    compound.func_218657_a(key, readPayload(entryType, in, depth + 1));
                }
                return compound;
            }
            case 11: {
                int[] a = new int[length(in)];
                for (int i = 0; i < a.length; i++) {
                    a[i] = in.readInt();
                }
                return new IntArrayNBT(a);
            }
            default:
                throw new IOException("Unknown tag type " + type);
        }
    }

    private static int length(DataInput in) throws IOException {
        int n = in.readInt();
        if (n < 0 || n > 64 * 1024 * 1024) {
            throw new IOException("Bad tag length " + n);
        }
        return n;
    }
}
