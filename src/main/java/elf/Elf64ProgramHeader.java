/*
 * Reads the type, file offset, virtual address and memory size of one 64-bit program header,
 * located by index in the table that the ELF header describes.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64ProgramHeader extends ProgramHeader {
    public Elf64ProgramHeader(ElfReader reader, ElfHeader header, long index) throws IOException {
        ByteBuffer b8 = ByteBuffer.allocate(8);
        b8.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Example: phOffset 64, entry size 56 and index 2 give 64 + 112 = 176.
        long off = header.phOffset + index * header.phEntrySize;

        this.type = reader.readUnsignedInt(b8, off);
        this.offset = reader.readLong(b8, off + 8);
        this.virtualAddress = reader.readLong(b8, off + 16);
        this.memorySize = reader.readLong(b8, off + 40);
    }
}
