/*
 * Reads one 32-bit dynamic-section entry, as two unsigned 4-byte words in the file's byte order,
 * at offset plus eight bytes per index.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32DynamicEntry extends DynamicEntry {
    public Elf32DynamicEntry(ElfReader reader, ElfHeader header, long offset, int index) throws IOException {
        ByteBuffer b4 = ByteBuffer.allocate(4);
        b4.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Each 32-bit entry holds two 4-byte values
        long off = offset + index * 8;
        this.tag = reader.readUnsignedInt(b4, off);
        this.value = reader.readUnsignedInt(b4, off + 4);
    }
}
