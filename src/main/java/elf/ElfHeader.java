package elf;

import java.io.IOException;

/**
 * Fields of an ELF file header common to both word sizes. Subclasses fill them in and build the
 * entry readers of their layout.
 */
public abstract class ElfHeader {
    public boolean bigEndian;
    public int type;
    public long phOffset;
    public long shOffset;
    public int phEntrySize;
    public int phNum;
    public int shEntrySize;
    public int shNum;
    public int shStrIndex;

    public abstract ProgramHeader getProgramHeader(long index) throws IOException;

    public abstract DynamicEntry getDynamicEntry(long offset, int index) throws IOException;

    public abstract SectionHeader getSectionHeader(int index) throws IOException;
}
