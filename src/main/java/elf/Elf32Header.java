/*
 * Reads the fields of a 32-bit ELF file header at their fixed byte offsets, in the given byte
 * order, through the shared ElfReader. It then creates 32-bit program header, dynamic entry and
 * section header readers that use this header's offsets and sizes.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32Header extends ElfHeader {
    public final ElfReader reader;

    public Elf32Header(boolean bigEndian, ElfReader reader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = reader;

        // Four bytes hold the widest field here, because ELF32 offsets are 32-bit.
        ByteBuffer b4 = ByteBuffer.allocate(4);
        b4.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        type = reader.readUnsignedShort(b4, 16);
        // Program and section header table offsets sit at bytes 28 and 32; the 2-byte sizes and
        // counts follow from 42.
        phOffset = reader.readUnsignedInt(b4, 28);
        shOffset = reader.readUnsignedInt(b4, 32);
        phEntrySize = reader.readUnsignedShort(b4, 42);
        phNum = reader.readUnsignedShort(b4, 44);
        shEntrySize = reader.readUnsignedShort(b4, 46);
        shNum = reader.readUnsignedShort(b4, 48);
        shStrIndex = reader.readUnsignedShort(b4, 50);
    }

    @Override
    public ProgramHeader getProgramHeader(long index) throws IOException {
        return new Elf32ProgramHeader(reader, this, index);
    }

    @Override
    public DynamicEntry getDynamicEntry(long offset, int index) throws IOException {
        return new Elf32DynamicEntry(reader, this, offset, index);
    }

    @Override
    public SectionHeader getSectionHeader(int index) throws IOException {
        return new Elf32SectionHeader(reader, this, index);
    }
}
