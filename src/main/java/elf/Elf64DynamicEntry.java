/*
 * Reads one 64-bit dynamic entry, its tag and value, from a table at the given offset, in the
 * header's byte order.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64DynamicEntry extends DynamicEntry {
    public Elf64DynamicEntry(ElfReader reader, ElfHeader header, long offset, int index) throws IOException {
        ByteBuffer b8 = ByteBuffer.allocate(8);
        b8.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Each 64-bit entry holds two 8-byte values
        long off = offset + index * 16;
        // For index 3 the tag is read at offset + 48 and the value at offset + 56.
        this.tag = reader.readLong(b8, off);
        this.value = reader.readLong(b8, off + 8);
    }
}
