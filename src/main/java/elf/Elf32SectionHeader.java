/*
 * Reads only the info word of one 32-bit section header, using the file's byte order and the
 * section table's offset and entry size.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32SectionHeader extends SectionHeader {
    public Elf32SectionHeader(ElfReader reader, ElfHeader header, int index) throws IOException {
        ByteBuffer b4 = ByteBuffer.allocate(4);
        // Casting index to long makes the offset product a long, so a large table position cannot
        // wrap in int.
        b4.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // sh_info is 28 bytes into a 32-bit section header
        this.info = reader.readUnsignedInt(b4, header.shOffset + (long) index * header.shEntrySize + 28);
    }
}
