/*
 * Checks ElfReader on the running JDK's own 64-bit little-endian library, on a small big-endian
 * 32-bit file built byte by byte, and on a text file it must refuse. Each case parses the header
 * before asking for the needed libraries.
 */
package elf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;

public class ElfReaderTest {

    @Test
    public void readsNeededLibrariesOfJdkLibrary() throws Exception {
        // Relies on a Linux JDK, whose lib/libjava.so links against libc.so.6.
        File lib = new File(System.getProperty("java.home"), "lib/libjava.so");
        try (ElfReader reader = new ElfReader(lib)) {
            ElfHeader header = reader.parseHeader();
            assertTrue(header instanceof Elf64Header);
            assertFalse(header.bigEndian);
            assertTrue(reader.parseNeededDependencies().contains("libc.so.6"));
        }
    }

    @Test
    public void readsBigEndian32BitFile() throws Exception {
        // Header, PT_LOAD at vaddr 0x1000 from offset 0, PT_DYNAMIC at 116, dynamic table, strtab at 140
        ByteBuffer b = ByteBuffer.allocate(152).order(ByteOrder.BIG_ENDIAN);
        // The ELF magic, then class 1, which marks a 32-bit file, and data encoding 2, which marks
        // big-endian.
        b.putInt(0x7F454C46).put((byte) 1).put((byte) 2);
        // Program headers start at offset 52, right after the 52-byte header; each entry is 32
        // bytes and there are two.
        b.putInt(28, 52).putShort(42, (short) 32).putShort(44, (short) 2);
        // First entry: type 1 (PT_LOAD), file offset 0, virtual address 0x1000, memory size 0x200,
        // so address 0x1000 + n maps to file offset n.
        b.putInt(52, 1).putInt(56, 0).putInt(60, 0x1000).putInt(72, 0x200);
        b.putInt(84, 2).putInt(88, 116);
        // Dynamic table: DT_NEEDED with string offset 1, then DT_STRTAB at address 0x1000 + 140,
        // which the load entry maps to file offset 140; the zeroed bytes after it form the
        // terminating entry.
        b.putInt(116, 1).putInt(120, 1).putInt(124, 5).putInt(128, 0x1000 + 140);
        // The string table begins at 140 with a zero byte, so offset 1 lands at 141; the zeroed
        // buffer ends the name.
        b.position(141);
        b.put("libfoo.so".getBytes());
        File file = File.createTempFile("elf32", ".so");
        file.deleteOnExit();
        Files.write(file.toPath(), b.array());
        try (ElfReader reader = new ElfReader(file)) {
            assertTrue(reader.parseHeader().bigEndian);
            assertEquals(List.of("libfoo.so"), reader.parseNeededDependencies());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesNonElfFile() throws Exception {
        File file = File.createTempFile("plain", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "not elf".getBytes());
        try (ElfReader reader = new ElfReader(file)) {
            reader.parseHeader();
        }
    }
}
