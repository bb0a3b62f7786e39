/*
 * Reads only the sh_info field of one 64-bit section header, located by index in the section
 * header table.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64SectionHeader extends SectionHeader {
    /**
     * The index is widened to long before it is multiplied by the entry size, so the whole offset
     * is computed in long.
     */
    public Elf64SectionHeader(ElfReader reader, ElfHeader header, int index) throws IOException {
        ByteBuffer b8 = ByteBuffer.allocate(8);
        b8.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // sh_info is 44 bytes into a 64-bit section header
        this.info = reader.readUnsignedInt(b8, header.shOffset + (long) index * header.shEntrySize + 44);
    }
}
