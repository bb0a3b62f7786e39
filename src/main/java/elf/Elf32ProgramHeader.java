/*
 * Reads the four fields a 32-bit program header needs, as unsigned 4-byte words in the file's byte
 * order, from the header's phOffset and phEntrySize.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32ProgramHeader extends ProgramHeader {
    public Elf32ProgramHeader(ElfReader reader, ElfHeader header, long index) throws IOException {
        ByteBuffer b4 = ByteBuffer.allocate(4);
        b4.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        long off = header.phOffset + index * header.phEntrySize;

        this.type = reader.readUnsignedInt(b4, off);
        this.offset = reader.readUnsignedInt(b4, off + 4);
        this.virtualAddress = reader.readUnsignedInt(b4, off + 8);
        // memorySize is read at 20, which skips the two 4-byte fields between it and
        // virtualAddress.
        this.memorySize = reader.readUnsignedInt(b4, off + 20);
    }
}
