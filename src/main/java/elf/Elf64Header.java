/*
 * Reads the fields of a 64-bit ELF file header at their fixed byte offsets, in the given byte
 * order, through the shared ElfReader. It then creates 64-bit program header, dynamic entry and
 * section header readers that use this header's table offsets and entry sizes.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Header extends ElfHeader {
    public final ElfReader reader;

    public Elf64Header(boolean bigEndian, ElfReader reader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = reader;

        ByteBuffer b8 = ByteBuffer.allocate(8);
        b8.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        type = reader.readUnsignedShort(b8, 16);
        // The table offsets are 8-byte values at 32 and 40, so the later 2-byte fields sit at
        // 54–62 rather than 42–50 as in the 32-bit header.
        phOffset = reader.readLong(b8, 32);
        shOffset = reader.readLong(b8, 40);
        phEntrySize = reader.readUnsignedShort(b8, 54);
        phNum = reader.readUnsignedShort(b8, 56);
        shEntrySize = reader.readUnsignedShort(b8, 58);
        shNum = reader.readUnsignedShort(b8, 60);
        shStrIndex = reader.readUnsignedShort(b8, 62);
    }

    @Override
    public ProgramHeader getProgramHeader(long index) throws IOException {
        return new Elf64ProgramHeader(reader, this, index);
    }

    @Override
    public DynamicEntry getDynamicEntry(long offset, int index) throws IOException {
        return new Elf64DynamicEntry(reader, this, offset, index);
    }

    @Override
    public SectionHeader getSectionHeader(int index) throws IOException {
        return new Elf64SectionHeader(reader, this, index);
    }
}
