/*
 * Opens an ELF file and reads it with positional channel reads. parseHeader checks the magic word,
 * then uses the class byte to choose a 32- or 64-bit header object; that object builds the
 * program-header, section-header and dynamic entries by calling back into the read helpers here.
 * parseNeededDependencies finds the dynamic segment and walks its entries until DT_NULL. Along the
 * way it gathers the string offsets of DT_NEEDED entries and the DT_STRTAB address, maps that
 * address to a file offset through a PT_LOAD segment, and reads each name as a zero-terminated
 * string. close releases the channel and the stream.
 */
package elf;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an ELF file: its header, and the names of the libraries it needs (DT_NEEDED).
 */
public class ElfReader implements Closeable {
    private static final int MAGIC = 0x7F454C46;
    private static final int PN_XNUM = 0xFFFF;
    private static final long PT_LOAD = 1;
    private static final long PT_DYNAMIC = 2;
    private static final long DT_NULL = 0;
    private static final long DT_NEEDED = 1;
    private static final long DT_STRTAB = 5;

    private final FileInputStream input;
    private final FileChannel channel;

    public ElfReader(File file) throws IOException {
        input = new FileInputStream(file);
        channel = input.getChannel();
    }

    public ElfHeader parseHeader() throws IOException {
        ByteBuffer b4 = ByteBuffer.allocate(4);
        // MAGIC is compared as a big-endian word, so the check reads the first four bytes in file
        // order whatever the file's own byte order is.
        b4.order(ByteOrder.BIG_ENDIAN);
        if (readUnsignedInt(b4, 0) != MAGIC) {
            throw new IllegalArgumentException("Not an ELF file");
        }
        int wordSize = readByte(b4, 4);
        // Only the value 2 selects big-endian; any other value is treated as little-endian.
        boolean bigEndian = readByte(b4, 5) == 2;
        if (wordSize == 1) {
            return new Elf32Header(bigEndian, this);
        } else if (wordSize == 2) {
            return new Elf64Header(bigEndian, this);
        }
        throw new IllegalStateException("Unknown ELF class " + wordSize);
    }

    public List<String> parseNeededDependencies() throws IOException {
        ElfHeader header = parseHeader();

        long phNum = header.phNum;
        // When the header count is PN_XNUM, the real count is taken from the info word of section
        // header 0.
        if (phNum == PN_XNUM) {
            phNum = header.getSectionHeader(0).info;
        }

        long dynamicOffset = -1;
        for (long i = 0; i < phNum; i++) {
            ProgramHeader ph = header.getProgramHeader(i);
            if (ph.type == PT_DYNAMIC) {
                dynamicOffset = ph.offset;
                break;
            }
        }
        // A file with no PT_DYNAMIC segment yields an empty list instead of an error.
        if (dynamicOffset < 0) {
            return new ArrayList<>();
        }

        List<Long> neededOffsets = new ArrayList<>();
        // If no DT_STRTAB entry appears, the address stays 0 and is mapped like any other address.
        long strtabAddress = 0;
        for (int i = 0; ; i++) {
            DynamicEntry entry = header.getDynamicEntry(dynamicOffset, i);
            if (entry.tag == DT_NULL) {
                break;
            } else if (entry.tag == DT_NEEDED) {
                neededOffsets.add(entry.value);
            } else if (entry.tag == DT_STRTAB) {
                strtabAddress = entry.value;
            }
        }

        // Name offsets are relative to the string table. For example, a table address of 5000
        // inside a PT_LOAD segment at virtual address 4096 with file offset 0 maps to file offset
        // 904, so name offset 10 is read at 914.
        long strtabOffset = fileOffset(header, phNum, strtabAddress);
        List<String> needed = new ArrayList<>();
        // Names keep the order of their DT_NEEDED entries, and duplicates are kept.
        for (long nameOffset : neededOffsets) {
            needed.add(readString(strtabOffset + nameOffset));
        }
        return needed;
    }

    /** Maps a virtual address to its file offset through the PT_LOAD segment holding it. */
    private long fileOffset(ElfHeader header, long phNum, long address) throws IOException {
        for (long i = 0; i < phNum; i++) {
            ProgramHeader ph = header.getProgramHeader(i);
            if (ph.type == PT_LOAD && ph.virtualAddress <= address
                    && address <= ph.virtualAddress + ph.memorySize) {
                // The address's distance into the segment is added to the segment's file offset;
                // the first matching PT_LOAD wins.
                return address - ph.virtualAddress + ph.offset;
            }
        }
        throw new IllegalStateException("No loaded segment holds the string table");
    }

    private String readString(long offset) throws IOException {
        ByteBuffer b1 = ByteBuffer.allocate(1);
        StringBuilder builder = new StringBuilder();
        int c;
        // Each byte becomes one char up to the first zero byte, and reaching the end of the file
        // first throws EOFException.
        while ((c = readByte(b1, offset++)) != 0) {
            builder.append((char) c);
        }
        return builder.toString();
    }

    private int readByte(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 1);
        // Masking keeps the byte in 0..255 instead of a negative value.
        return buffer.get() & 0xFF;
    }

    int readUnsignedShort(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 2);
        return buffer.getShort() & 0xFFFF;
    }

    long readUnsignedInt(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 4);
        // Masking into a long keeps values above 0x7FFFFFFF positive.
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    long readLong(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 8);
        // Unlike the smaller readers, this one returns the 8 bytes as a signed long with no
        // masking.
        return buffer.getLong();
    }

    /** Fills the first length bytes of buffer from offset, leaving them ready to get. */
    private void read(ByteBuffer buffer, long offset, int length) throws IOException {
        // The same buffer is reused between calls, so position and limit are reset first; the
        // buffer's capacity must be at least length.
        buffer.position(0);
        buffer.limit(length);
        while (buffer.hasRemaining()) {
            // A positional read leaves the channel's own position alone, and the loop repeats
            // because one read may return fewer bytes than asked for.
            int n = channel.read(buffer, offset + buffer.position());
            if (n < 0) {
                throw new EOFException("End of file at " + (offset + buffer.position()));
            }
        }
        // Rewinding to 0 lets the caller's get read the bytes just filled.
        buffer.position(0);
    }

    @Override
    public void close() throws IOException {
        channel.close();
        input.close();
    }
}
